/*
 * Turns an update response into a BaseResult, treating a response with null data as a failed parse
 * even when a message is present.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.exceptions.ParseResponseException
import eu.soldebex.data.entities.BaseResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import kotlin.jvm.functions.Function1

internal object UpdateConversationDataMapper : Function1<BaseResponse<Any>, SingleSource<out BaseResult>> {
    override fun invoke(it: BaseResponse<Any>): SingleSource<out BaseResult> {
        // data is only checked for null and never read, and a null message becomes an empty
        // string.
        return if (it.data == null)
            Single.error(ParseResponseException())
        else
            Single.just(BaseResult(message = it.message ?: ""))
    }

}
