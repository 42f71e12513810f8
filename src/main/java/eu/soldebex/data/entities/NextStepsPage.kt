/*
 * Page of next-step entries under data, empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NextStepsPage(@SerializedName("data") val data: List<NextStepModelRemote>? = emptyList())
