/*
 * Captures the v2 single use case type that returns BaseResult for DeleteActivityParams, keeping
 * both type arguments past erasure.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class AltDeleteActivityUseCaseTypeRef : TypeReference<BaseSingleUseCase<BaseResult, DeleteActivityParams>>()
