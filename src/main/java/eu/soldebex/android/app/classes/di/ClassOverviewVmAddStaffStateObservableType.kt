/*
 * Kodein type token that resolves IAddStaffStateObservable for the class overview view model.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.employee.statemanager.IAddStaffStateObservable

import org.kodein.di.TypeReference

class ClassOverviewVmAddStaffStateObservableType : TypeReference<IAddStaffStateObservable>()
