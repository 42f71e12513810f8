/*
 * Type reference for the v2 BaseSingleUseCase that yields ChildRegistrationInfoModel from
 * LoadRegistrationInfoParams, letting Kodein match that exact generic binding.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.registration.LoadRegistrationInfoParams
import com.soldebex.domain.entities.ChildRegistrationInfoModel
import org.kodein.di.TypeReference

class LoadRegistrationInfoUseCaseRef : TypeReference<BaseSingleUseCase<ChildRegistrationInfoModel, LoadRegistrationInfoParams>>()
