/*
 * Type reference that lets Kodein resolve the IEditChildViewPublisher binding.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.IEditChildViewPublisher
import org.kodein.di.TypeReference

class EditChildViewPublisherRef : TypeReference<IEditChildViewPublisher>()
