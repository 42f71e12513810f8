/*
 * Kodein type token that resolves IChildDevelopmentStatusObservable for the class overview view
 * model.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable

import org.kodein.di.TypeReference

class ClassOverviewVmChildDevelopmentStatusObservableType : TypeReference<IChildDevelopmentStatusObservable>()
