/*
 * Kodein type token for ICOELLinksStatePublisher. AddCOELinksStatePublisherType and
 * SelectCOELLinksStatePublisherType name the same interface.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.children.development.programs.ICOELLinksStatePublisher
import org.kodein.di.TypeReference

class BindCOELLinksStatePublisherType : TypeReference<ICOELLinksStatePublisher>()
