/*
 * Gson type token for a BaseResponse of remote feed items, used by UserNewsFeedMapper to parse
 * feed JSON.
 */
package eu.soldebex.data.newsfeed

import com.google.gson.reflect.TypeToken
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote

class UserNewsFeedTypeToken internal constructor() :
    TypeToken<BaseResponse<List<NewsFeedItemModelRemote>>>()
