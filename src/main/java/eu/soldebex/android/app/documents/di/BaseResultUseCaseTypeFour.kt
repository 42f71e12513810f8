/*
 * Another Kodein type token that captures the same BaseSingleUseCase<BaseResult> type as
 * BaseResultUseCaseType.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class BaseResultUseCaseTypeFour:
        TypeReference<BaseSingleUseCase<BaseResult>>()
