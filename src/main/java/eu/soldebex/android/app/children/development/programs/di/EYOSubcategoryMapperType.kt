/*
 * Captures ModelMapper<EYOSubcategoryRemote, EYOSubcategory> as a type token;
 * EYOCategoryRemoteModelMapperProvider resolves its subcategory mapper through it.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOSubcategory

import eu.soldebex.data.entities.EYOSubcategoryRemote

import org.kodein.di.TypeReference

class EYOSubcategoryMapperType : TypeReference<ModelMapper<EYOSubcategoryRemote, EYOSubcategory>>()
