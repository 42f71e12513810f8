/*
 * Builds a BaseResult from an unarchive response's message, lazily on subscription. A null message
 * becomes an empty string, and the List<String> data is not read.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult
import eu.soldebex.data.entities.BaseResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import kotlin.jvm.functions.Function1

internal object UnArchiveConversationMapper : Function1<BaseResponse<List<String>>, SingleSource<out BaseResult>> {
    override fun invoke(it: BaseResponse<List<String>>): SingleSource<out BaseResult> {
        return Single.fromCallable { BaseResult(message = it.message ?: "") }
    }
}
