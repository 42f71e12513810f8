/*
 * Loads one page of the current institute's deposits, filtered and sorted by the optional fields
 * of LoadInstitutionDepositsParams. The institute comes from the session, and its id is joined
 * with those fields in one data-source request.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.InstituteDeposits
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstituteDeposits(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<InstituteDeposits, LoadInstitutionDepositsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadInstitutionDepositsParams?): Single<InstituteDeposits> {
        // The deposit query runs only after the session yields an institute.
        return sessionManager.getCurrentInstitute().flatMap { institute ->
            invoicesDataSource.loadInstitutionDeposits(
                page = params?.page ?: 1,
                instituteId = institute.id,
                status = params?.status,
                depositStartDate = params?.depositStartDate,
                depositEndDate = params?.depositEndDate,
                payerName = params?.payerName,
                childName = params?.childName,
                classID = params?.classID,
                order = params?.order,
                orderBy = params?.orderBy
            )
        }
    }
}
