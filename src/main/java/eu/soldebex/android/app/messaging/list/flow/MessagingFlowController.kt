/*
 * Carries out each MessagingFlow action against one activity, which may be null, in which case
 * every activity-dependent action silently does nothing. On a two-pane layout, or when the caller
 * says it is a tablet, detail screens go into secondaryScreenContainer of a caller-supplied child
 * fragment manager. Otherwise they go through the activity's navigation manager or its support
 * fragment manager. Gallery viewing and document opening start other activities instead.
 * popCurrentDetailsScreen undoes the replace calls by removing whatever currently sits in that
 * same container.
 */
package eu.soldebex.android.app.messaging.list.flow

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.isTwoPaneLayout
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog
import eu.soldebex.android.app.messaging.conversation.presentation.ConversationFragment
import eu.soldebex.android.app.messaging.groupinfo.ContactInfoFragment
import eu.soldebex.android.app.messaging.groupinfo.GroupInfoFragment
import eu.soldebex.android.app.messaging.new_message.presentation.NewMessageBottomSheetFragment
import eu.soldebex.android.app.messaging.send.presentation.SendNewMessageFragment

class MessagingFlowController(private val activity: BaseActivity?) : MessagingFlow {
    override fun openGroupInfo(
        conversationId: Int,
        childFragmentManager: FragmentManager?,
        isTablet: Boolean
    ) {
        val groupInfoFragment = GroupInfoFragment.newInstance(conversationId)
        // Here the layout choice comes from the isTablet argument, unlike openConversation, which
        // asks the activity through isTwoPaneLayout(); with isTablet true and a null
        // childFragmentManager nothing is shown.
        if (isTablet) {
            childFragmentManager?.let {
                groupInfoFragment.show(it, "GroupInfoFragment")
            }
        } else {
            // The single-pane path ignores childFragmentManager and adds the fragment through the
            // navigation manager under a fixed tag.
            activity?.navigationManager?.open(
                groupInfoFragment,
                openMethod = NavigationManager.OpenMethod.ADD,
                tag = "GroupInfoFragment"
            )
        }
    }

    override fun openContactInfo(
        conversationId: Int,
        childFragmentManager: FragmentManager?,
        isTablet: Boolean
    ) {
        val contactInfoFragment = ContactInfoFragment.newInstance(conversationId)
        if (isTablet) {
            // replace drops any detail screen already in secondaryScreenContainer, so that
            // container holds one detail screen at a time; a null manager skips the whole chain.
            childFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.nav_exit_anim,
                    R.anim.nav_enter_anim
                )
                ?.replace(R.id.secondaryScreenContainer, contactInfoFragment)
                ?.commit()
        } else {
            activity?.navigationManager?.open(
                contactInfoFragment,
                openMethod = NavigationManager.OpenMethod.ADD,
                tag = "ContactInfoFragment"
            )
        }
    }

    override fun openConversation(conversationId: Int, childFragmentManager: FragmentManager) {
        val conversationFragment = ConversationFragment.newInstance(conversationId)
        activity?.let {
            // The pane check is read from the activity on each call, so the same controller
            // follows layout changes.
            if (it.isTwoPaneLayout()) {
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.nav_exit_anim,
                        R.anim.nav_enter_anim
                    )
                    .replace(R.id.secondaryScreenContainer, conversationFragment)
                    .commit()
            } else {
                // Unlike the info screens, this call names main_fragment_container explicitly as
                // the target container.
                activity?.navigationManager?.open(
                    conversationFragment,
                    containerId = R.id.main_fragment_container,
                    openMethod = NavigationManager.OpenMethod.ADD,
                    tag = "ConversationFragment"
                )
            }
        }
    }

    override fun openNewMessage(
        childFragmentManager: FragmentManager,
        recipientsList: List<RecipientView>
    ) {
        activity?.let {
            if (it.isTwoPaneLayout()) {
                // With two recipients passed, SendNewMessageFragment receives them; with an empty
                // list the recipient-picking NewMessageBottomSheetFragment opens instead.
                val fragment: Fragment = if (recipientsList.isNotEmpty())
                    SendNewMessageFragment.newInstance(recipientsList)
                else NewMessageBottomSheetFragment.newInstance()
                // The animation pair is passed in the opposite order to openConversation and
                // openContactInfo.
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.nav_enter_anim,
                        R.anim.nav_exit_anim
                    )
                    .replace(R.id.secondaryScreenContainer, fragment)
                    .commit()
            } else {
                // The single-pane path ignores recipientsList and always shows the bottom sheet on
                // the activity's own support fragment manager.
                NewMessageBottomSheetFragment.newInstance()
                    .show(it.supportFragmentManager, "newMessageFragment")
            }
        }
    }

    override fun showMediaOptionSheet(mediaModelView: MediaModelView) {
        activity?.supportFragmentManager?.let {
            MediaOptionSheetDialog.newInstance(mediaModelView)
                .show(it, "MediaOptionDialog")
        }
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        activity?.let {
            // GalleryActivity.startIntent builds the intent from the whole media list and the
            // index to start at.
            it.startActivity(GalleryActivity.startIntent(it, mediaItemViewList, position))
        }
    }

    override fun openDocument(openFileTitle: String, documentUrl: String, documentName: String) {
        // The intent carries only the parsed URL as data, with no MIME type, so matching apps are
        // chosen by the URI alone.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(documentUrl)
        // The chooser title joins both strings, e.g. "Open with" and "report.pdf" give "Open with
        // : report.pdf".
        val chooserIntent = Intent.createChooser(intent, "$openFileTitle : $documentName")
        activity?.startActivity(chooserIntent)
    }

    override fun popCurrentDetailsScreen(childFragmentManager: FragmentManager) {
        // If the container is empty, findFragmentById returns null and nothing is committed.
        val fragment = childFragmentManager.findFragmentById(R.id.secondaryScreenContainer)
        fragment?.let { childFragmentManager.beginTransaction().remove(it).commit() }
    }
}
