/*
 * Wraps the list of calendar day items under a single key; the list is empty when the key is
 * absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CalendarDaysRemoteModel(
    @SerializedName("calendar_day_items_remote_model") val calendarDayItemsRemoteModel: List<CalendarDayItemsRemoteModel>? = emptyList()
)
