/*
 * Navigation the new-message screens need: closing the current screen or opening a conversation.
 */
package eu.soldebex.android.app.messaging.send.flow

import androidx.fragment.app.FragmentManager

interface SendNewMessageFlow {
    fun popCurrentScreen()
    fun openConversation(conversationId: Int, childFragmentManager: FragmentManager)
}
