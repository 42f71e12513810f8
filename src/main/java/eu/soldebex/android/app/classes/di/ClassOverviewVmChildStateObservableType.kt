/*
 * Kodein type token that resolves IChildStateObservable for the class overview.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.children.IChildStateObservable

import org.kodein.di.TypeReference

class ClassOverviewVmChildStateObservableType : TypeReference<IChildStateObservable>()
