/*
 * Captures ModelMapper<CurriculumProgramRealm, CurriculumProgram> as a type token;
 * CurriculumRealmModelMapperProvider resolves its single dependency through it.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CurriculumProgram

import eu.soldebex.data.realm.entities.CurriculumProgramRealm

import org.kodein.di.TypeReference

class CurriculumRealmMapperType: TypeReference<ModelMapper<CurriculumProgramRealm, CurriculumProgram>>()
