/*
 * Resolves the current institute, then sends a DeleteVacationsRequestModel to the children data
 * source. The companion builds those requests from vacation ids, splitting them into child and
 * staff lists.
 */
package com.soldebex.domain.children

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DeleteVacationsRequestModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Cancels the children and staff vacations named in the request, within the current institute.
 */
class CancelVacation(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<BaseResult, CancelVacationParams>(threadExecutor, postThreadExecutor) {

    /**
     * Without params, the request carries two empty id lists, so the call still goes out for the
     * institute.
     */
    override fun buildUseCaseSingle(params: CancelVacationParams?): Single<BaseResult> {
        return sessionManager.getCurrentInstitute().flatMap {
            childrenDataSource.cancelVacations(
                it.id,
                params?.deleteVacationsRequestModel ?: buildMultiDeleteVacationRequest(emptyList(), emptyList())
            )
        }
    }

    /**
     * Builders for the request model that can be called without an instance.
     */
    companion object {
        /**
         * A "child" recipient cancels a child vacation; any other recipient type cancels a staff one.
         */
        fun buildDeleteVacationRequest(vacationId: String, recipientType: String): DeleteVacationsRequestModel =
            if (recipientType == "child") buildMultiDeleteVacationRequest(listOf(vacationId), emptyList())
            else buildMultiDeleteVacationRequest(emptyList(), listOf(vacationId))

        /**
         * The staff list is passed as staffVacationID. For example, (["a"], []) names child
         * vacation a only.
         */
        fun buildMultiDeleteVacationRequest(
            childrenVacationIDs: List<String>,
            staffVacationIDs: List<String>
        ): DeleteVacationsRequestModel =
            DeleteVacationsRequestModel(childrenVacationIDs = childrenVacationIDs, staffVacationID = staffVacationIDs)
    }
}
