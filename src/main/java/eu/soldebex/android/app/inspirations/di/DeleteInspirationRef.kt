/*
 * Captures the DeleteInspiration type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.DeleteInspiration
import org.kodein.di.TypeReference

internal class DeleteInspirationRef : TypeReference<DeleteInspiration>()
