/*
 * Handles navigation for the send-new-message flow through the hosting activity. Popping leaves
 * the current screen. Opening a conversation builds one ConversationFragment and shows it either
 * in the right pane, using the caller's child fragment manager, or in the main container through
 * the activity's navigation manager.
 */
package eu.soldebex.android.app.messaging.send.flow

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.isTwoPaneLayout
import eu.soldebex.android.app.messaging.conversation.presentation.ConversationFragment

class SendNewMessageFlowController(private val activity: BaseActivity) : SendNewMessageFlow {

    /**
     * This pops the activity's own back stack, not a child manager's, so it removes whatever
     * screen was last pushed there.
     */
    override fun popCurrentScreen() {
        activity.supportFragmentManager.popBackStack()
    }

    override fun openConversation(conversationId: Int, childFragmentManager: FragmentManager) {
        val conversationFragment = ConversationFragment.newInstance(conversationId)

        // In two-pane mode the fragment replaces the right pane's content inside the caller's
        // child manager.
        if (activity.isTwoPaneLayout()) {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.nav_exit_anim,
                    R.anim.nav_enter_anim
                )
                .replace(
                    R.id.rightPaneFragmentContainer,
                    conversationFragment
                )
                .commit()
        } else {
            // Because of the safe call, nothing opens when the activity has no navigation manager.
            activity.navigationManager?.open(
                fragment = conversationFragment,
                containerId = R.id.main_fragment_container,
                openMethod = NavigationManager.OpenMethod.ADD,
                tag = "ConversationFragment"
            )
        }
    }
}
