/*
 * Kodein type token naming IEYOLinksStateObserver, so that interface can be bound and resolved by
 * type.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import org.kodein.di.TypeReference

class BindEYOLinksStateObserverType : TypeReference<IEYOLinksStateObserver>()
