/*
 * Kodein type token for ISessionManager, resolved when building the select-COEL view model.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

class SelectCOELLinksSessionManagerType : TypeReference<ISessionManager>()
