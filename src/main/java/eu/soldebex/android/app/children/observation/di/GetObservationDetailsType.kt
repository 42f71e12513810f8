/*
 * Kodein type token capturing GetObservationDetails, used for binding and lookup by exact type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.GetObservationDetails

import org.kodein.di.TypeReference

class GetObservationDetailsType : TypeReference<GetObservationDetails>()
