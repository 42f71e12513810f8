/*
 * Type token capturing TakeObservationOwnership, so that Kodein can bind and resolve it by type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.TakeObservationOwnership

import org.kodein.di.TypeReference

class TakeObservationOwnershipType : TypeReference<TakeObservationOwnership>()
