/*
 * Chart series stored as nested lists of nullable strings, holding actual data beside the expected
 * values.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class GroupAttendanceChartDataRemote(
    @SerializedName("name") val name: String? = "",
    @SerializedName("data") val data: List<List<String?>?>? = emptyList(),
    @SerializedName("expected") val expected: List<List<String?>?>? = emptyList()
)
