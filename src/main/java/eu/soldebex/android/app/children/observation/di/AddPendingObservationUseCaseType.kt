package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.AddPostResult

import org.kodein.di.TypeReference

/**
 * Captures SingleUseCase of AddPostResult; AddPublishedObservationUseCaseType and
 * UpdateObservationDetailsUseCaseType denote the same type.
 */
class AddPendingObservationUseCaseType : TypeReference<SingleUseCase<AddPostResult>>()
