/*
 * Carries the outcome of adding a post: a message, whether the post was new, the resulting feed
 * item and a child journey model, each with a default so an empty result can be created. The
 * Builder sets these fields one at a time, and build() hands all four to the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Model for adding post result
 */
data class AddPostResult(
  val message: String = "",
  val isNewPost: Boolean = true,
  val post: NewsFeedBaseItemModel = NewsFeedBaseItemModel(),
  val childJourneyModel: ChildJourneyModel = ChildJourneyModel()
) {

  /**
   * Unlike AddPostRequest.Builder, isNewPost defaults to true here, matching the constructor
   * default.
   */
  class Builder : IBuilder<AddPostResult> {
    private var message: String = ""
    private var isNewPost: Boolean = true
    private var post: NewsFeedBaseItemModel = NewsFeedBaseItemModel()
    private var childJourneyModel: ChildJourneyModel = ChildJourneyModel()

    fun message(message: String): Builder {
      this.message = message
      return this
    }

    fun isNewPost(isNewPost: Boolean): Builder {
      this.isNewPost = isNewPost
      return this
    }

    fun post(post: NewsFeedBaseItemModel): Builder {
      this.post = post
      return this
    }

    fun childJourneyModel(childJourneyModel: ChildJourneyModel): Builder {
      this.childJourneyModel = childJourneyModel
      return this
    }

    override fun build(): AddPostResult {
      return AddPostResult(message, isNewPost, post, childJourneyModel)
    }
  }
}
