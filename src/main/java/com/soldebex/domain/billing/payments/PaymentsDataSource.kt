/*
 * Contract for the payment calls the domain layer makes. Each call takes the institute id and
 * returns an RxJava Single.
 */
package com.soldebex.domain.billing.payments

import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import com.soldebex.domain.entities.InstitutionPaymentsListModel
import com.soldebex.domain.entities.PaymentMethod
import io.reactivex.Single

interface PaymentsDataSource {
    /**
     * Loads one page of an institute's payments. Every filter and sort argument is nullable.
     */
    fun loadInstitutionPayments(
        page: Int,
        instituteId: String,
        paymentDateStartDate: String?,
        paymentDateEndDate: String?,
        paymentCreatedAtStartDate: String?,
        paymentCreatedAtEndDate: String?,
        payerName: String?,
        childName: String?,
        paymentMethod: String?,
        transRef: String?,
        classID: String?,
        orderBy: String?,
        order: String?,
        childStatuses: String?,
        types: String?,
        paymentStatuses: String?
    ): Single<InstitutionPaymentsListModel>
    /**
     * Loads the document of one payment of a child.
     */
    fun loadPaymentDocument(childId: String, instituteId: String, paymentID: String): Single<BillingDocument>
    /**
     * These two calls list one institute's payment methods and its payment statuses.
     */
    fun loadPaymentMethods(instituteId: String): Single<List<PaymentMethod>>
    fun loadPaymentStatuses(instituteId: String): Single<List<InstitutionPaymentStatusModel>>
}
