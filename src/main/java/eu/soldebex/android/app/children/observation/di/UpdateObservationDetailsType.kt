/*
 * Kodein type token for UpdateObservationDetails, bound and resolved by this exact type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.UpdateObservationDetails

import org.kodein.di.TypeReference

class UpdateObservationDetailsType : TypeReference<UpdateObservationDetails>()
