/*
 * Captures the AddInspirationComment type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.AddInspirationComment
import org.kodein.di.TypeReference

internal class AddInspirationCommentRef : TypeReference<AddInspirationComment>()
