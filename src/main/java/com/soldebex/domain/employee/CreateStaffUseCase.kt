/*
 * Creates a staff member through the employee data source and then announces the new ClassStaff
 * through the add-staff state publisher. The caller receives the data source's pair unchanged. The
 * publisher is only called after creation succeeds.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.employee.statemanager.IAddStaffStatePublisher
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CreateStaffUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val employeeDataSource: EmployeeDataSource,
    private val addStaffStatePublisher: IAddStaffStatePublisher
) : BaseSingleUseCase<Pair<String ,ClassStaff>, CreateStaffParams>(threadExecutor, postThreadExecutor) {

    /**
     * Params must be non-null; a null value throws at the !! before the data source is called.
     */
    override fun buildUseCaseSingle(params: CreateStaffParams?): Single<Pair<String ,ClassStaff>> {
        // doOnSuccess runs before the pair reaches the subscriber, and only the second element is
        // published.
        return employeeDataSource.createStuff(params!!.addStaffRequest)
            .doOnSuccess { addStaffStatePublisher.notifyStaffAdded(it.second) }
    }

}
