/*
 * Type token capturing LoadManageObservations, so that Kodein can bind and resolve it by type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.manage.LoadManageObservations

import org.kodein.di.TypeReference

class LoadManageObservationsType : TypeReference<LoadManageObservations>()
