/*
 * Kodein type token for ICOELLinksStateObserver, resolved as the add-COEL view model's state
 * observer.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import org.kodein.di.TypeReference

class AddCOELinksStateObserverType : TypeReference<ICOELLinksStateObserver>()
