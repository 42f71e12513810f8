/*
 * Typed BaseResponse carrying a NewsFeedPageRemote with its status and message.
 */
package eu.soldebex.data.entities

class NewsFeedResponse(status: String? = "", message: String? = "", data: NewsFeedPageRemote? = NewsFeedPageRemote()) : BaseResponse<NewsFeedPageRemote>(status, message, data)
