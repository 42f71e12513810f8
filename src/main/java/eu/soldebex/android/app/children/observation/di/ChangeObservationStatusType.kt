/*
 * Kodein type token capturing ChangeObservationStatus, so it can be bound and retrieved by that
 * type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.ChangeObservationStatus

import org.kodein.di.TypeReference

class ChangeObservationStatusType : TypeReference<ChangeObservationStatus>()
