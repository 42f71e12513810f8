/*
 * Mutable, parcelable filter state for the payment list: rooms, child statuses, payment methods,
 * types and statuses, ordering, payment and creation date ranges as Long values, and child, payer
 * and transRef text.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentStatusModelView
import kotlinx.parcelize.Parcelize

/**
 * The selection lists are nullable but orderOptions is not, so reading orderOptions needs no null
 * check.
 */
@Parcelize
data class InstitutionPaymentFilterModel(
    var rooms: MutableList<ClassView>? = mutableListOf(),
    var childStatuses: MutableList<ChildStatusView>? = mutableListOf(),
    var paymentMethods: MutableList<PaymentMethodView>? = mutableListOf(),
    var paymentTypes: MutableList<PaymentTypesView>? = mutableListOf(),
    var paymentStatuses: MutableList<InstitutionPaymentStatusModelView>? = mutableListOf(),
    var orderOptions: MutableList<OrderByFieldModel> = mutableListOf(),
    var selectedOrderOption: OrderByFieldModel? = null,
    var paymentStartDate: Long? = null,
    var paymentEndDate: Long? = null,
    var creationStartDate: Long? = null,
    var creationEndDate: Long? = null,
    var childName: String? = null,
    var payerName: String? = null,
    var transRef: String? = null
) : Parcelable
