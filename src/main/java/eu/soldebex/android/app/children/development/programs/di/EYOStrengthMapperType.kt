/*
 * Captures ModelMapper<EYOStrengthRemote, EYOStrength> as a type token;
 * EYOProgramRemoteModelMapperProvider resolves its strength mapper through it.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOStrength

import eu.soldebex.data.entities.EYOStrengthRemote

import org.kodein.di.TypeReference

class EYOStrengthMapperType : TypeReference<ModelMapper<EYOStrengthRemote, EYOStrength>>()
