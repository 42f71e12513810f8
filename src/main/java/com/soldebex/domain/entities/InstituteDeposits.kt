/*
 * Holds a total amount, its list of deposits and optional pagination metadata, and is assembled
 * through Builder. Equality compares all three fields, with the amount compared through
 * Double.compareTo, under which NaN equals NaN and 0.0 differs from -0.0.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InstituteDeposits(
	val amount: Double = 0.0,
	val deposits: List<InvoiceDeposit> = emptyList(),
	var paginationMeta: PaginationMeta? = null
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is InstituteDeposits) return false

		if (amount.compareTo(other.amount) != 0) return false
		if (deposits != other.deposits) return false
		if (paginationMeta != other.paginationMeta) return false

		return true
	}

	override fun hashCode(): Int {
		// Double.hashCode gives equal hashes to amounts that compareTo treats as equal, so it
		// stays consistent with the check in equals.
		var result = amount.hashCode()
		result = 31 * result + deposits.hashCode()
		result = 31 * result + (paginationMeta?.hashCode() ?: 0)
		return result
	}

	class Builder : IBuilder<InstituteDeposits> {
		private var amount: Double = 0.0
		private var deposits: List<InvoiceDeposit> = emptyList()
		private var paginationMeta: PaginationMeta? = null

		fun amount(amount: Double) = apply { this.amount = amount }

		fun deposits(deposits: List<InvoiceDeposit>) = apply { this.deposits = deposits }

		fun paginationMeta(paginationMeta: PaginationMeta?) = apply { this.paginationMeta = paginationMeta }

		override fun build() = InstituteDeposits(
				amount = amount,
				deposits = deposits,
				paginationMeta = paginationMeta
		)
	}
}
