/*
 * Gson maps one activity status record from JSON onto this class, matching each property to its
 * serialized key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * closingActivitiesStatus nests another status of this same type, so statuses can chain; missing
 * creator and sleepCheck start as an empty author and an empty list.
 */
class ChildActivitiesStatusRemote(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("type")
    var type: String? = "",
    @SerializedName("time")
    var time: String? = "",
    @SerializedName("text")
    var text: String? = "",
    @SerializedName("closing_status")
    var closingActivitiesStatus: ChildActivitiesStatusRemote? = null,
    @SerializedName("extra")
    var extra: ChildStatusExtraRemote? = null,
    @SerializedName("creator")
    var creator: AuthorModelRemote? = AuthorModelRemote(),
    @SerializedName("sleep_check")
    var sleepCheck: List<SleepCheckRemote>? = emptyList()
)
