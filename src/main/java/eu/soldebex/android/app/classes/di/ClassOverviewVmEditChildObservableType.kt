/*
 * Kodein type token that resolves IEditChildObservable for the class overview.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.children.IEditChildObservable

import org.kodein.di.TypeReference

class ClassOverviewVmEditChildObservableType : TypeReference<IEditChildObservable>()
