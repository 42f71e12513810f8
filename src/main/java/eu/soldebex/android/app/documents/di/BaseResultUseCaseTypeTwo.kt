/*
 * Kodein type token for BaseSingleUseCase<BaseResult>, with the same captured type as the other
 * BaseResult tokens.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class BaseResultUseCaseTypeTwo:
        TypeReference<BaseSingleUseCase<BaseResult>>()
