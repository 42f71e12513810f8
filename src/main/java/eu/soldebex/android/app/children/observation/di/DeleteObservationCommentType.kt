/*
 * Type token capturing DeleteObservationComment so that Kodein can bind it and look it up.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.DeleteObservationComment

import org.kodein.di.TypeReference

class DeleteObservationCommentType : TypeReference<DeleteObservationComment>()
