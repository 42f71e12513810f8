/*
 * Kodein type token that resolves IEditeEmployeeViewObservable, under that exact name, for the
 * class overview.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable

import org.kodein.di.TypeReference

class ClassOverviewVmEditEmployeeObservableType : TypeReference<IEditeEmployeeViewObservable>()
