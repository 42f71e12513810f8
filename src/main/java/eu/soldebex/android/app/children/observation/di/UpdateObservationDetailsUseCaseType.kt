package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.AddPostResult

import org.kodein.di.TypeReference

/**
 * Same reified type as AddPendingObservationUseCaseType and AddPublishedObservationUseCaseType; all
 * share one binding key.
 */
class UpdateObservationDetailsUseCaseType : TypeReference<SingleUseCase<AddPostResult>>()
