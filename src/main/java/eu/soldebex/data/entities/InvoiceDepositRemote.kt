/*
 * Describes an invoice deposit as Gson maps it from JSON: each field binds to a named key, every
 * value may be null, and the payer, child and related transactions are nested remote entities.
 * Status lists the string constants for the status field.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Invoice Deposit Remote Entity
 */
class InvoiceDepositRemote(
    @SerializedName("id") val id: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("payer") val payer: InvoicePayerRemote?,
    @SerializedName("note") val note: String?,
    @SerializedName("amount") val amount: Double?,
    @SerializedName("child") val childModelRemote: ChildModelRemote?,
    @SerializedName("related_ref") val relatedRefs: List<TransactionRemote>?
) {

    /**
     * Transaction Status Types
     * Can only be one of the following:
     *
     * 1- [PAID]
     * 2- [PENDING]
     * 3- [INVOICED]
     * 4- [RETURNED]
     */
    object Status {
        /**
         * Each value is const, so it is inlined at compile time and usable in when branches.
         */
        const val PAID      : String = "paid"
        const val PENDING   : String = "pending"
        const val INVOICED  : String = "invoiced"
        const val RETURNED  : String = "returned"
    }

}
