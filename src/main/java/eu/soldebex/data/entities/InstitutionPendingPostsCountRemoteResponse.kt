/*
 * Response holding the pending post count, which is 0 when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstitutionPendingPostsCountRemoteResponse(@SerializedName("pending_count") val pendingCount: Int? = 0)
