/*
 * A Kodein TypeReference subclass that keeps AreasSearchViewModel as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.create.AreasSearchViewModel

import org.kodein.di.TypeReference

internal class AreasSearchViewModelResultRef : TypeReference<AreasSearchViewModel>()
