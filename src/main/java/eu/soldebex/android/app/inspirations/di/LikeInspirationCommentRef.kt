/*
 * Captures the LikeInspirationComment type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LikeInspirationComment
import org.kodein.di.TypeReference

internal class LikeInspirationCommentRef : TypeReference<LikeInspirationComment>()
