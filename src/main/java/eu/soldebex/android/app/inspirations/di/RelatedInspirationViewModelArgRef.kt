/*
 * Argument token of the related inspiration view model factory, which receives a BaseFragment.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

import org.kodein.di.TypeReference

internal class RelatedInspirationViewModelArgRef : TypeReference<BaseFragment>()
