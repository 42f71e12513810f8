/*
 * Typed v2 arguments that wrap the request for adding a reply to a child activity.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddActivityReplyRequest

data class AddChildActivityReplyParams(val addActivityReplyRequest: AddActivityReplyRequest) : Params
