/*
 * Holds the data needed to create or update a post, including text, recipients, author, media,
 * curriculum links and flags for drafts, comments and meetings, and offers a chained Builder that
 * collects these fields before creating the request. Each Builder setter overwrites one private
 * field and returns the same Builder. Calls can therefore be chained in any order, and the last
 * call for a field wins. build() then passes every collected field into the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * postId, attachments, isDraft and isCommentsEnabled are declared var, so they can still be
 * changed after the request is built; the other fields are fixed at construction.
 */
data class AddPostRequest(
  var postId: String = "",
  val instituteId: String = "",
  val body: String = "",
  val recipients: List<Recipient> = emptyList(),
  val author: PostAuthor = PostAuthor(),
  var attachments: List<MediaModel> = emptyList(),
  val isNewPost: Boolean = true,
  val isZoomMeeting: Boolean = false,
  val inspirationIDs: List<String> = emptyList(),
  var isDraft: Boolean = false,
  var isCommentsEnabled: Boolean = true,
  val postCurriculums: List<PostCurriculum> = emptyList()
) {

  class Builder : IBuilder<AddPostRequest> {
    private var isDraft: Boolean = false
    /**
     * This defaults to false, although the constructor's default is true, so a request made
     * through the Builder is not a new post unless isNewPost(true) is called.
     */
    private var isNewPost: Boolean = false
    private var isZoomMeeting: Boolean = false
    private var postId: String = ""
    private var instituteId: String = ""
    private var body: String = ""
    private var recipients: List<Recipient> = emptyList()
    private var author: PostAuthor = PostAuthor.Builder().build()
    private var attachments: List<MediaModel> = emptyList()
    private var inspirationIDs: List<String> = emptyList()
    private var isCommentsEnabled: Boolean = true
    private var postCurriculums: List<PostCurriculum> = emptyList()

    fun isCommentsEnabled(isCommentsEnabled: Boolean): Builder {
      this.isCommentsEnabled = isCommentsEnabled
      return this
    }

    fun inspirationIDs(inspirationIDs: List<String>): Builder {
      this.inspirationIDs = inspirationIDs
      return this
    }

    fun postId(postId: String): Builder {
      this.postId = postId
      return this
    }

    fun instituteId(instituteId: String): Builder {
      this.instituteId = instituteId
      return this
    }

    fun body(body: String): Builder {
      this.body = body
      return this
    }

    fun recipients(recipients: List<Recipient>): Builder {
      this.recipients = recipients
      return this
    }

    fun author(author: PostAuthor): Builder {
      this.author = author
      return this
    }

    fun attachments(media: List<MediaModel>): Builder {
      this.attachments = media
      return this
    }

    fun isNewPost(isNewPost: Boolean): Builder {
      this.isNewPost = isNewPost
      return this
    }

    fun isZoomMeeting(isZoomMeeting: Boolean): Builder {
      this.isZoomMeeting = isZoomMeeting
      return this
    }

    fun isDraft(isDraft: Boolean): Builder {
      this.isDraft = isDraft
      return this
    }

    fun postCurriculums(postCurriculums: List<PostCurriculum>): Builder {
      this.postCurriculums = postCurriculums
      return this
    }

    /**
     * Arguments go to the constructor by position, so this order must match its parameter order;
     * several neighbouring parameters share a type, so a reordering would still compile but
     * silently swap values.
     */
    override fun build() =
      AddPostRequest(
        postId,
        instituteId,
        body,
        recipients,
        author,
        attachments,
        isNewPost,
        isZoomMeeting,
        inspirationIDs,
        isDraft,
        isCommentsEnabled,
        postCurriculums,
      )
  }
}
