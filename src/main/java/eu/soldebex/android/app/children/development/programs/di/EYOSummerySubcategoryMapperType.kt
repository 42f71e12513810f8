/*
 * Captures ModelMapper<EYOSummerySubcategoryRemote, EYOSummerySubcategory> as a type token;
 * EYOSummeryCategoryRemoteModelMapperProvider resolves its subcategory mapper through it.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOSummerySubcategory

import eu.soldebex.data.entities.EYOSummerySubcategoryRemote

import org.kodein.di.TypeReference

class EYOSummerySubcategoryMapperType : TypeReference<ModelMapper<EYOSummerySubcategoryRemote, EYOSummerySubcategory>>()
