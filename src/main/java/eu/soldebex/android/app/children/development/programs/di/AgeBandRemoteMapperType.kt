/*
 * Captures the same mapper type as AgeBandMapperType, so either token names one mapper;
 * CurriculumExamplesRemoteMapperProvider resolves its age band mapper through this one.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AgeBand

import eu.soldebex.data.entities.AgeBandRemote

import org.kodein.di.TypeReference

class AgeBandRemoteMapperType : TypeReference<ModelMapper<AgeBandRemote, AgeBand>>()
