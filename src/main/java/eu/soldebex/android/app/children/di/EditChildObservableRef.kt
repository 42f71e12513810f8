/*
 * Type reference that lets Kodein resolve the IEditChildObservable binding.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.IEditChildObservable
import org.kodein.di.TypeReference

class EditChildObservableRef : TypeReference<IEditChildObservable>()
