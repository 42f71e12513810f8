/*
 * Wraps a calculation method string; the companion defines two values, ACTUAL and MONTHLY.
 */
package com.soldebex.domain.entities

data class CalculationMethod(
    val method: String
) {

    companion object {
        const val ACTUAL = "actual"
        const val MONTHLY = "monthly"
    }
}
