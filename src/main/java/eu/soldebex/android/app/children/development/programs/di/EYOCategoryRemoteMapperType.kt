/*
 * Captures the same ModelMapper<EYOCategoryRemote, EYOCategory> type as EYOCategoryMapperType;
 * CurriculumExamplesRemoteMapperProvider uses this token for its category mapper.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.data.entities.EYOCategoryRemote

import org.kodein.di.TypeReference

class EYOCategoryRemoteMapperType : TypeReference<ModelMapper<EYOCategoryRemote, EYOCategory>>()
