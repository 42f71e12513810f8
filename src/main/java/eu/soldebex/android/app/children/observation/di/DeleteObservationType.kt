/*
 * Kodein type token for DeleteObservation, keyed by the captured type argument.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.DeleteObservation

import org.kodein.di.TypeReference

class DeleteObservationType : TypeReference<DeleteObservation>()
