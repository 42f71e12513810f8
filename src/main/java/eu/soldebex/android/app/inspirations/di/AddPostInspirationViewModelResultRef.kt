/*
 * A Kodein TypeReference subclass that keeps AddPostInspirationViewModel as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.newsfeed.AddPostInspirationViewModel

import org.kodein.di.TypeReference

internal class AddPostInspirationViewModelResultRef : TypeReference<AddPostInspirationViewModel>()
