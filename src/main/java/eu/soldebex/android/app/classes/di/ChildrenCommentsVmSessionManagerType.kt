/*
 * Kodein type key for the session manager of the children comments view model.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

class ChildrenCommentsVmSessionManagerType : TypeReference<ISessionManager>()
