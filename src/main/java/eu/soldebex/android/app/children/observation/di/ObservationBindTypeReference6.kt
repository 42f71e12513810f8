package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.AddPostResult

import org.kodein.di.TypeReference

/**
 * Captures SingleUseCase of AddPostResult; ObservationBindTypeReference7 and 14 denote the same
 * type.
 */
class ObservationBindTypeReference6 : TypeReference<SingleUseCase<AddPostResult>>()
