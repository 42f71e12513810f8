package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

/**
 * Type token for the session manager LoadRelatedInspirations reads the current institute from.
 */
internal class RelatedSessionManagerRef : TypeReference<ISessionManager>()
