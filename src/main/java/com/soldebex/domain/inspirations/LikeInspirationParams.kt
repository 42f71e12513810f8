/*
 * Holds the target content id and the like flag for both like use cases.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params

data class LikeInspirationParams(
    public val contentID: String,
    public val isLike: Boolean
) : Params
