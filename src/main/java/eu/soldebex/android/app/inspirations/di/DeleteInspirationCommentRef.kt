/*
 * Captures the DeleteInspirationComment type so Kodein can bind and find it.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.DeleteInspirationComment
import org.kodein.di.TypeReference

internal class DeleteInspirationCommentRef : TypeReference<DeleteInspirationComment>()
