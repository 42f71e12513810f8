/*
 * Models one permission and its replies as read from JSON, and supplies fixed sample instances
 * through TestBuilder's companion for use in tests.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * As a data class it compares and copies by these six properties.
 */
data class ChildPermissionRemote(
  @SerializedName("id") val id: String? = "",
  @SerializedName("title") val title: String? = "",
  @SerializedName("description") val description: String? = "",
  @SerializedName("is_replied") val isReplied: Boolean? = false,
  @SerializedName("last_reply") val lastReply: String? = "",
  @SerializedName("replies") val replies: List<PermissionReplyRemote>? = emptyList()
) {

  /**
   * Most fixtures share id "1", the title and the description, and differ only in isReplied and
   * lastReply; replies come from PermissionReplyRemote's builder.
   */
  class TestBuilder {
    companion object {
      fun buildChildPermission(): ChildPermissionRemote {
        return ChildPermissionRemote(
          "1",
          "A permission",
          "This is a description",
          true,
          "Yes",
          PermissionReplyRemote.TestBuilder.buildList()
        )
      }

      /**
       * Unreplied case: isReplied is false and lastReply is null.
       */
      fun buildChildPermissionWithNoReply(): ChildPermissionRemote {
        return ChildPermissionRemote(
          "1",
          "A permission",
          "This is a description",
          false,
          null,
          PermissionReplyRemote.TestBuilder.buildList()
        )
      }

      /**
       * Gives the same values as buildChildPermission.
       */
      fun buildChildPermissionStatusYes(): ChildPermissionRemote {
        return ChildPermissionRemote(
          "1",
          "A permission",
          "This is a description",
          true,
          "Yes",
          PermissionReplyRemote.TestBuilder.buildList()
        )
      }

      /**
       * Replied case with lastReply "No".
       */
      fun buildChildPermissionStatusNo(): ChildPermissionRemote {
        return ChildPermissionRemote(
          "1",
          "A permission",
          "This is a description",
          true,
          "No",
          PermissionReplyRemote.TestBuilder.buildList()
        )
      }

      /**
       * Passing null positionally overrides every default, so all six fields are null rather than
       * empty.
       */
      fun buildEmptyPermission(): ChildPermissionRemote {
        return ChildPermissionRemote(
          null,
          null,
          null,
          null,
          null,
          null
        )
      }

      /**
       * A one-element list holding buildChildPermission's result.
       */
      fun buildList()= listOf(buildChildPermission())

    }
  }
}
