/*
 * Kodein type token naming IEYOLinksStatePublisher, so that interface can be bound and resolved by
 * type.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.children.development.programs.IEYOLinksStatePublisher
import org.kodein.di.TypeReference

class BindEYOLinksStatePublisherType : TypeReference<IEYOLinksStatePublisher>()
