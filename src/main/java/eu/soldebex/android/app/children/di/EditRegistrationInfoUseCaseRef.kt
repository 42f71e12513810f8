/*
 * Type reference for the v2 BaseSingleUseCase that takes EditRegistrationInfoParams and yields
 * BaseResult, so Kodein matches that exact generic binding.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.registration.EditRegistrationInfoParams
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class EditRegistrationInfoUseCaseRef : TypeReference<BaseSingleUseCase<BaseResult, EditRegistrationInfoParams>>()
