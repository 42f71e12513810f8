/*
 * Packs a paged list of news feed items with an optional flag into one Params value.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.PagedList

data class SaveNewsFeedParams(
    val newsFeedList: PagedList<NewsFeedBaseItemModel>,
    val isActivity: Boolean? = false
) : Params
