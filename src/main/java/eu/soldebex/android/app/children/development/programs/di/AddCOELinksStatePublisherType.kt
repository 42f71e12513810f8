/*
 * Kodein type token for ICOELLinksStatePublisher, resolved as the add-COEL view model's state
 * publisher.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.children.development.programs.ICOELLinksStatePublisher
import org.kodein.di.TypeReference

class AddCOELinksStatePublisherType : TypeReference<ICOELLinksStatePublisher>()
