/*
 * Captures the one-argument BaseSingleUseCase of BaseResult from the base package as a Kodein type
 * reference.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class BaseSingleUseCaseResultRef : TypeReference<BaseSingleUseCase<BaseResult>>()
