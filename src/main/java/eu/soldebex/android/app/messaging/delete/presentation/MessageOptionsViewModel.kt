/*
 * Holds the state behind the message options dialog: it decides whether the selected message may
 * be deleted or copied, runs the delete use case and copies text to the clipboard.
 * setSelectedMessage must be called first, because it records the id and message that
 * deleteMessage and copyMessageContent use. Results go out through LiveData with postValue, so
 * they can be set from any thread, including the use case callbacks.
 */
package eu.soldebex.android.app.messaging.delete.presentation

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.conversation.enitites.MessageView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import java.util.Calendar
import java.util.TimeZone
import org.joda.time.Period
import org.joda.time.PeriodType

class MessageOptionsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val deleteMessageUseCase: BaseSingleUseCase<BaseResult>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Stays false unless checkDeleteOptionPermissable runs for a message with viewType 0 and finds
     * it recent enough.
     */
    private var isAvailableToDeleteMessage = false
    val deleteMessageObservable = MutableLiveData<Pair<Boolean, String>>()
    val onMessageCopiedLiveData = MutableLiveData<Boolean>()
    val onMessageDeleteOptionPermissable = MutableLiveData<Boolean>()
    val onCopyMessageEnabledLiveData = MutableLiveData<Boolean>()
    val onDismissMessageLiveData = MutableLiveData<Boolean>()
    private var messageId: String = ""
    private var selectedMsg = MessageView()

    /**
     * For example, a message sent 5 minutes ago gives 5 ≤ 7 and may be deleted; one sent 8 minutes
     * ago may not.
     */
    private val deleteMessagePermissableTime = 7   //in minutes

    fun setSelectedMessage(msg: MessageView) {
        messageId = msg.id ?: ""
        selectedMsg = msg
        checkDeleteOptionPermissable(msg)
        onCopyMessageEnabledLiveData.postValue(msg.mediaList.isEmpty())  //Disable copy option for media files
        // Must run after the delete check: a media message that cannot be deleted leaves no option
        // at all, so the dialog is asked to close.
        onDismissMessageLiveData.postValue(!isAvailableToDeleteMessage && msg.mediaList.isNotEmpty())
    }

    private fun checkDeleteOptionPermissable(msgView: MessageView) {
        // For other view types nothing is posted here and deletion stays disallowed.
        if (msgView.viewType == 0) {
            val now: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))

            val messageTime = Calendar.getInstance(TimeZone.getDefault())
            messageTime.timeInMillis = msgView.dateTime

            // Both values are epoch milliseconds, so the time zones chosen above do not change the
            // difference; the minutes-only period truncates, so 7 min 59 s counts as 7 and still
            // passes, as does a negative span from a future timestamp.
            val period = Period(messageTime.timeInMillis, now.timeInMillis, PeriodType.minutes())
            isAvailableToDeleteMessage = period.minutes <= deleteMessagePermissableTime
            onMessageDeleteOptionPermissable.postValue(isAvailableToDeleteMessage)
        }
    }

    fun deleteMessage() {
        // Sends the stored id as "message_id"; the response message is posted with true, and the
        // error's message, or an empty string when it has none, with false.
        deleteMessageUseCase.getSingle(Params("message_id" to messageId)).subscribeSingle({ response ->
            deleteMessageObservable.postValue(Pair(true, response.message))
        }, {
            deleteMessageObservable.postValue(Pair(false, it.message ?: ""))
        })
    }

    fun copyMessageContent(context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies only the message text, under the clip label "label".
        val clip = ClipData.newPlainText("label", selectedMsg.text)
        clipboard.setPrimaryClip(clip)
        onMessageCopiedLiveData.postValue(true)
    }

    override fun start(args: Map<String, Any>) {

    }
}
