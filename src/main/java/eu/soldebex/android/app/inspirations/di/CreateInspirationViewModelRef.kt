/*
 * A Kodein TypeReference subclass that keeps CreateInspirationViewModel as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.create.CreateInspirationViewModel

import org.kodein.di.TypeReference

internal class CreateInspirationViewModelRef : TypeReference<CreateInspirationViewModel>()
