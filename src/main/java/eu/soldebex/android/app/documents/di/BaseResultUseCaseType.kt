/*
 * Kodein type token capturing the full generic type BaseSingleUseCase<BaseResult> for binding
 * lookups.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class BaseResultUseCaseType:
        TypeReference<BaseSingleUseCase<BaseResult>>()
