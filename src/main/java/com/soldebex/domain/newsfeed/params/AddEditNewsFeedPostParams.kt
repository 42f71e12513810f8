/*
 * Wraps one AddPostRequest so it can be passed wherever Params is expected.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddPostRequest

data class AddEditNewsFeedPostParams(val postRequest: AddPostRequest) : Params
