package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

/**
 * Same reified type as ObservationBindTypeReference1, 2, 15 and 25; one key.
 */
class ObservationBindTypeReference16 : TypeReference<SingleUseCase<BaseResult>>()
