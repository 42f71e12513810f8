/*
 * Type reference for the v2 BaseSingleUseCase that takes DeleteChildStatusParams and yields
 * BaseResult; the supertype keeps the generics despite erasure.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.activities.DeleteChildStatusParams
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class DeleteChildStatusUseCaseRef : TypeReference<BaseSingleUseCase<BaseResult, DeleteChildStatusParams>>()
