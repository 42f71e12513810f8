/*
 * Captures the CreateInspiration type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.CreateInspiration
import org.kodein.di.TypeReference

internal class CreateInspirationRef : TypeReference<CreateInspiration>()
