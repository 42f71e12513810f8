/*
 * Wraps one page of child leave reports in the shared status, message and data response, with the
 * list and its page bounds in a nested type.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Status and message default to empty strings, but data has no default and must be supplied.
 */
class ChildLeavesReportResponse(
    status: String = "",
    message: String = "",
    data: ChildLeavesReportPageRemote
) :
    BaseResponse<ChildLeavesReportResponse.ChildLeavesReportPageRemote>(status, message, data) {

    /**
     * Here perPage defaults to 0, and the data list itself may be null.
     */
    data class ChildLeavesReportPageRemote(
        @SerializedName("current_page")
        var currentPage: Int? = 0,

        @SerializedName("data")
        var data: List<ChildLeavesReportRemote>? = emptyList(),

        @SerializedName("from")
        var from: Int? = 0,

        @SerializedName("last_page")
        var lastPage: Int? = 0,

        @SerializedName("per_page")
        var perPage: Int? = 0,

        @SerializedName("to")
        var to: Int? = 0,

        @SerializedName("total")
        var total: Int? = 0,
    )
}
