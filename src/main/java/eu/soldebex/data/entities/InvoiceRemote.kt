/*
 * Invoice summary with due, start and end dates as strings, and an optional month number that is
 * null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InvoiceRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("due_date") val dueDate: String? = "",
    @SerializedName("start_date") val startDate: String? = "",
    @SerializedName("end_date") val endDate: String? = "",
    @SerializedName("month") val month: Int? = null,
    @SerializedName("status") val status: String? = ""
)
