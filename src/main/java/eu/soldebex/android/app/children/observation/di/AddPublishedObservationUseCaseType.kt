package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.AddPostResult

import org.kodein.di.TypeReference

/**
 * Same reified type as AddPendingObservationUseCaseType, so both resolve one binding key.
 */
class AddPublishedObservationUseCaseType : TypeReference<SingleUseCase<AddPostResult>>()
