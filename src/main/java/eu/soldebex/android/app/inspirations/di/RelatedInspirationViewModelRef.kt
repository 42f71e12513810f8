/*
 * Token under which the related inspiration view model factory is bound.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.related.RelatedInspirationViewModel

import org.kodein.di.TypeReference

internal class RelatedInspirationViewModelRef : TypeReference<RelatedInspirationViewModel>()
