/*
 * Gson request body wrapping a list of child meal reports under the meals key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ReportMealInfoRemoteRequest(@SerializedName("meals") val meals: List<ReportMealInfoItemRemote>)
