/*
 * A Kodein TypeReference subclass that keeps InspirationDetailsViewModel as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.details.InspirationDetailsViewModel

import org.kodein.di.TypeReference

internal class InspirationDetailsViewModelRef : TypeReference<InspirationDetailsViewModel>()
