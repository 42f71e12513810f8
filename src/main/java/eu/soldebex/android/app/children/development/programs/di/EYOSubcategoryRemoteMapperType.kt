/*
 * Captures the same ModelMapper<EYOSubcategoryRemote, EYOSubcategory> type as
 * EYOSubcategoryMapperType; CurriculumExamplesRemoteMapperProvider uses this token for its
 * subcategory mapper.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOSubcategory

import eu.soldebex.data.entities.EYOSubcategoryRemote

import org.kodein.di.TypeReference

class EYOSubcategoryRemoteMapperType : TypeReference<ModelMapper<EYOSubcategoryRemote, EYOSubcategory>>()
