package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 *  Editar una actividad
 *
 *  1) Guarda los cambios de la actividad
 *
 *  2) Notifica al [IActivityStatePublisher] de los cambios que tuvieron lugar.
 */
class EditActivity(threadExecutor: ThreadExecutor,
                               postThreadExecutor: PostThreadExecutor,
                               private val activityDataSource: ActivityDataSource,
                               private val activityStatePublisher: IActivityStatePublisher) : BaseSingleUseCase<BaseResult, EditActivityParams>(threadExecutor, postThreadExecutor){


    /**
     *  guarda los cambios de la actividad.
     *  Sin parametros se usa un [ActivityDetailsModel] vacio.
     */
    override fun buildUseCaseSingle(params: EditActivityParams?): Single<BaseResult> {
        // Without params, the ID is empty and an empty ActivityDetailsModel is sent, so the call
        // still proceeds.
        return activityDataSource.editActivity(params?.activity?.id ?: "", params?.activity ?: ActivityDetailsModel())
            .doOnSuccess {
                // Fires only on success, with the same ID that was saved; a failed save notifies
                // no one.
                activityStatePublisher.notifyActivityUpdated(params?.activity?.id ?: "")
            }
    }

}
