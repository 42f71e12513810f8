/*
 * A Kodein TypeReference subclass that keeps InspirationViewModelMapper as a type token.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.entities.mappers.InspirationViewModelMapper

import org.kodein.di.TypeReference

internal class InspirationViewModelMapperRef : TypeReference<InspirationViewModelMapper>()
