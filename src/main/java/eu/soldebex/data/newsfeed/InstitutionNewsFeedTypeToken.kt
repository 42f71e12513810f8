/*
 * Gson type token for a BaseResponse wrapping a list of remote feed items, keeping the generic
 * type that erasure loses.
 */
package eu.soldebex.data.newsfeed

import com.google.gson.reflect.TypeToken
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote

class InstitutionNewsFeedTypeToken internal constructor() :
    TypeToken<BaseResponse<List<NewsFeedItemModelRemote>>>()
