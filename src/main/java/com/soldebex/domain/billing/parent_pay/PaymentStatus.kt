/*
 * Holds the lowercase status strings as const vals, so each use site inlines the literal.
 */
package com.soldebex.domain.billing.parent_pay

object PaymentStatus {
        const val SUCCESS = "success"
        const val FAILED = "failed"
        const val PAID = "paid"
        const val PENDING = "pending"
        const val CANCEL = "cancel"
        const val UNPAID = "unpaid"
        const val PAYMENT_IN_PROCESS = "payment_in_process"
}
