/*
 * Captures ModelMapper<AgeBandRemote, AgeBand> as a Kodein type token for binding or looking up
 * the age band mapper.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AgeBand

import eu.soldebex.data.entities.AgeBandRemote

import org.kodein.di.TypeReference

class AgeBandMapperType : TypeReference<ModelMapper<AgeBandRemote, AgeBand>>()
