/*
 * Type key for the use case producing one InspirationModel from LoadInspirationDetailsParams, kept
 * generic at runtime by subclassing.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.inspirations.LoadInspirationDetailsParams
import org.kodein.di.TypeReference

internal class LoadInspirationDetailsUseCaseRef :
        TypeReference<BaseSingleUseCase<InspirationModel, LoadInspirationDetailsParams>>()
