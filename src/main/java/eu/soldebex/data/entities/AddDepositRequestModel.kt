/*
 * Holds a deposit record that Gson writes under the payer_id, amount, note, date and is_paid keys,
 * plus a chained Builder that gathers the five nullable values and passes them to the constructor
 * in build.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class AddDepositRequestModel(
    @SerializedName("payer_id")
    var payerID: String? = null,
    @SerializedName("amount")
    var amount: Double? = null,
    @SerializedName("note")
    var notes: String? = null,
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("is_paid")
    var isPaid: Boolean? = null
){

    /**
     * Every field starts as null and every setter accepts null, so build performs no check and
     * returns whatever subset of values was set.
     */
    class Builder : IBuilder<AddDepositRequestModel> {

        private var payerID: String? = null
        private var amount: Double? = null
        private var notes: String? = null
        private var date: String? = null
        private var isPaid: Boolean? = null

        fun payerID(payerID: String?) = apply { this.payerID = payerID }
        fun amount(amount: Double?) = apply { this.amount = amount }
        fun notes(notes: String?) = apply { this.notes = notes }
        fun date(date: String?) = apply { this.date = date }
        fun isPaid(isPaid: Boolean?) = apply { this.isPaid = isPaid }


        override fun build(): AddDepositRequestModel {
            return AddDepositRequestModel(
                payerID,
                amount,
                notes,
                date,
                isPaid
            )
        }
    }


}
