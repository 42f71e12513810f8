/*
 * Fetches one payment's billing document for the current institute by resolving the institute from
 * the session manager, then asking the payments data source with the child id, institute id and
 * payment id.
 */
package com.soldebex.domain.billing.payments

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadPaymentDocument(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val paymentsDataSource: PaymentsDataSource
) : BaseSingleUseCase<BillingDocument, LoadPaymentDocumentParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadPaymentDocumentParams?): Single<BillingDocument> {
        // A null params, or a null child or payment id, is sent on as an empty string instead of
        // failing before the request.
        return sessionManager
            .getCurrentInstitute()
            .flatMap { institute ->
                paymentsDataSource.loadPaymentDocument(
                    params?.childId ?: "",
                    institute.id,
                    params?.paymentID ?: ""
                )
            }
    }
}
