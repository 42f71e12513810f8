/*
 * One sub-meal in a meal report, an id with a level string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ReportSubMealInfoItemRemote(
    @SerializedName("id") val id: String,
    @SerializedName("level") val level: String
)
