/*
 * A Kodein TypeReference subclass that keeps InspirationLibraryViewModel as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.presentation.InspirationLibraryViewModel

import org.kodein.di.TypeReference

internal class InspirationLibraryViewModelRef : TypeReference<InspirationLibraryViewModel>()
