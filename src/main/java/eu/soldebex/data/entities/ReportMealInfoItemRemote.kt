/*
 * Gson model of one child's meal report: the main meal id and an optional level, the date-time,
 * sub-meal levels and a comment.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ReportMealInfoItemRemote(
    @SerializedName("main_meal_id") val mainMealId: String,
    @SerializedName("main_level") val mainLevel: String?,
    @SerializedName("child_id") val child_id: String,
    @SerializedName("date_time") val date_time: String,
    @SerializedName("meals") val meals: List<ReportSubMealInfoItemRemote>,
    @SerializedName("comment") val comment: String
)
