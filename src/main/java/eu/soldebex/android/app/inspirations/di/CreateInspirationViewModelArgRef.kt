/*
 * A Kodein TypeReference subclass that keeps BaseFragment as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

import org.kodein.di.TypeReference

internal class CreateInspirationViewModelArgRef : TypeReference<BaseFragment>()
