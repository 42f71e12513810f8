/*
 * Unseen notification count held as a nullable string, empty by default.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UnseenNotificationsCount(@SerializedName("count") val count: String? = "")
