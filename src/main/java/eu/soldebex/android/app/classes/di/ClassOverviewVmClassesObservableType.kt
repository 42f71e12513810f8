/*
 * Kodein type token that resolves IClassesObservable for the class overview.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.classes.IClassesObservable

import org.kodein.di.TypeReference

class ClassOverviewVmClassesObservableType : TypeReference<IClassesObservable>()
