/*
 * Kodein type token for ICOELLinksStateObserver. AddCOELinksStateObserverType names the same
 * interface.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import org.kodein.di.TypeReference

class BindCOELLinksStateObserverType : TypeReference<ICOELLinksStateObserver>()
