/*
 * Captures the LikeInspiration type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LikeInspiration
import org.kodein.di.TypeReference

internal class LikeInspirationRef : TypeReference<LikeInspiration>()
