package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

/**
 * Reusable type token for resolving the cancel child vacation use case.
 */
class CancelChildVacationTypeReference : TypeReference<BaseSingleUseCase<BaseResult, CancelVacationParams>>()
