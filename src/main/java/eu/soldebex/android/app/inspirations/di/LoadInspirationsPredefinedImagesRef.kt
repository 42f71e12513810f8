/*
 * Captures the LoadInspirationsPredefinedImages type so Kodein can bind and resolve it.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirationsPredefinedImages
import org.kodein.di.TypeReference

internal class LoadInspirationsPredefinedImagesRef :
        TypeReference<LoadInspirationsPredefinedImages>()
