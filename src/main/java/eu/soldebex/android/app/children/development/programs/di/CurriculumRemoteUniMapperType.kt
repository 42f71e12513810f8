/*
 * Captures the projected type UniModelMapper<in CurriculumProgramRemote, out CurriculumProgram>,
 * and lookups through this token use these in and out projections as written.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.CurriculumProgram

import eu.soldebex.data.entities.CurriculumProgramRemote

import org.kodein.di.TypeReference

class CurriculumRemoteUniMapperType : TypeReference<UniModelMapper<in CurriculumProgramRemote, out CurriculumProgram>>()
