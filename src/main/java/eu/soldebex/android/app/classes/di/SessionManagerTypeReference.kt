/*
 * Gives Kodein a reusable reference to the ISessionManager type.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

class SessionManagerTypeReference : TypeReference<ISessionManager>()
