/*
 * A Kodein TypeReference that keeps the full ModelMapper<InspirationModel, InspirationModelView>
 * type, generic arguments included, which erasure would drop at runtime.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InspirationModel

import eu.soldebex.android.app.entities.InspirationModelView

import org.kodein.di.TypeReference

internal class InspirationModelMapperRef : TypeReference<ModelMapper<InspirationModel, InspirationModelView>>()
