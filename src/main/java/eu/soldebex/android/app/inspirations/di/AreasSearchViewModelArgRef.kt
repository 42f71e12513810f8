/*
 * A Kodein TypeReference subclass that keeps BaseActivity as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

import org.kodein.di.TypeReference

internal class AreasSearchViewModelArgRef : TypeReference<BaseActivity>()
