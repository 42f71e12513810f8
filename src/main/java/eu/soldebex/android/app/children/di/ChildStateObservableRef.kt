/*
 * Type reference that lets Kodein resolve the IChildStateObservable binding.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.IChildStateObservable
import org.kodein.di.TypeReference

class ChildStateObservableRef : TypeReference<IChildStateObservable>()
