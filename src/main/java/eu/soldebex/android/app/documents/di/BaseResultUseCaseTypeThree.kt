/*
 * Kodein type token that names the same BaseSingleUseCase<BaseResult> type as
 * BaseResultUseCaseType and its siblings.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class BaseResultUseCaseTypeThree:
        TypeReference<BaseSingleUseCase<BaseResult>>()
