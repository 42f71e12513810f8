/*
 * Type reference that lets Kodein resolve the IChildStatePublisher binding.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.IChildStatePublisher
import org.kodein.di.TypeReference

class ChildStatePublisherRef : TypeReference<IChildStatePublisher>()
