/*
 * Sends an edited staff leave request to the statuses data source, then notifies
 * ILeaveStatePublisher after a successful edit so leave observers can react.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EditLeaveRequestModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class EditStaffLeave constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val statusesDataSource: StatusesDataSource,
    private val leaveStatePublisher: ILeaveStatePublisher
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // The request is read from Params under PARAM_EDIT_LEAVE_REQUEST; a missing entry makes !!
        // throw when the Single is built.
        return statusesDataSource
            .editStaffLeave(params.get<EditLeaveRequestModel>(PARAM_EDIT_LEAVE_REQUEST)!!)
            .doOnSuccess {
                leaveStatePublisher.notifyLeaveUpdated()
            }
    }

    companion object {
        const val PARAM_EDIT_LEAVE_REQUEST = "edit_leave_request"
    }
}
