/*
 * Captures ModelMapper<ProgramGroupLinkRemote, ProgramGroupLink> as a type token;
 * CurriculumExamplesRemoteMapperProvider resolves its fourth dependency, the group link mapper,
 * through it.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.data.entities.ProgramGroupLinkRemote

import org.kodein.di.TypeReference

class ProgramGroupLinkRemoteMapperType : TypeReference<ModelMapper<ProgramGroupLinkRemote, ProgramGroupLink>>()
