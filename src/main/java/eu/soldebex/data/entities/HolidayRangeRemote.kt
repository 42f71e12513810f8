/*
 * Response flag telling whether days exist, false when the key is absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayRangeRemote(
    @SerializedName("is_days_exist") val isDaysExist: Boolean? = false
)
