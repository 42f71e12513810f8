/*
 * Token for the type that the related inspiration view model factory creates.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.related.RelatedInspirationViewModel

import org.kodein.di.TypeReference

internal class RelatedInspirationViewModelResultRef : TypeReference<RelatedInspirationViewModel>()
