/*
 * Captures ModelMapper<EYOCategoryRemote, EYOCategory> as a type token;
 * EYOProgramRemoteModelMapperProvider resolves its category mapper through it.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.data.entities.EYOCategoryRemote

import org.kodein.di.TypeReference

class EYOCategoryMapperType : TypeReference<ModelMapper<EYOCategoryRemote, EYOCategory>>()
