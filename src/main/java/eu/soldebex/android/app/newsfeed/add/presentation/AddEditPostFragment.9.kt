/*
 * Screen for composing or editing a newsfeed post: newInstance packs its settings into arguments,
 * and a view model exposes LiveData that the observe methods bind to view visibility, selection
 * state and navigation. On back press, if content was added, a drafts warning dialog offers to
 * leave the activity with RESULT_CANCELED or to save a draft; otherwise a full-screen instance
 * finishes with RESULT_OK. Posting choices come from postOptions, shown as a popup or a bottom
 * sheet and matched by their localized text. viewModel, flow and inspirationsAdapter are lateinit
 * and must be set before any observer or back handling runs.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlow
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftsWarningDialog
import eu.soldebex.core.domain.log.logDebug

class AddEditPostFragment : BaseFragment() {

    /**
     * Option texts are compared with getString results, so an entry triggers an action only if it
     * equals the localized string exactly; while the list is empty, both the popup and the sheet
     * offer nothing.
     */
    private var postOptions: List<String> = emptyList()

    companion object {

        private const val FULL_SCREEN = "full_screen"

        // isFullScreen has no default, so every caller must pass it; the other values fall back to
        // null or false and are stored under the keys below.
        fun newInstance(
            post: String? = null,
            recipients: List<RecipientView>? = null,
            isFullScreen: Boolean,
            isEdittingDraft: Boolean = false,
            canAddObservation: Boolean = false,
            openedFrom: String? = null
        ): AddEditPostFragment {
            return AddEditPostFragment().apply {
                setArgs(
                    "post_id" to post,
                    "children_ids" to recipients,
                    FULL_SCREEN to isFullScreen,
                    "is_editting_draft" to isEdittingDraft,
                    "opened_from" to openedFrom,
                    "can_add_observation" to canAddObservation
                )
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_add_post
    override fun getNavTag(): String = "add_post"

    internal lateinit var viewModel: AddEditPostViewModel
    /**
     * Reads the argument once, on first access, and yields false when no arguments bundle was set.
     */
    private val isFullScreen: Boolean by lazy { arguments?.getBoolean(FULL_SCREEN) ?: false }
    private lateinit var flow: AddEditPostFlow
    private lateinit var inspirationsAdapter: AddPostInspirationsAdapter
    private var canAddObservation = false
    private var openedFrom: String? = null

    override fun onBackPressed() {
        // Any exception here, such as the host not being a BaseActivity or viewModel not yet
        // assigned, is only printed, so the back press is dropped.
        try {
            val baseActivity = activity as BaseActivity

            if (viewModel.isContentAdded) {
                showWarning()
                return
            } else {
                goBack()
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    private fun showWarning() {
        // The first callback finishes the activity as cancelled; the second saves the content as a
        // draft.
        DraftsWarningDialog.newInstance({
            val baseActivity = activity as BaseActivity
            baseActivity.setResult(Activity.RESULT_CANCELED)
            baseActivity.finish()
        }, {

            onAddPostClick(true)

        }).show(childFragmentManager, DraftsWarningDialog.javaClass.simpleName)
    }

    private fun goBack() {
        // A non-full-screen instance does nothing here, so the back press has no effect.
        if (isFullScreen) {
            val baseActivity = activity as BaseActivity
            logDebug(this,"openedFrom$openedFrom")
            baseActivity.setResult(Activity.RESULT_OK)
            baseActivity.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }



    private fun observeOnCanCreateLiveMeeting() {
        viewModel.createLiveVideoLiveData.observe(this) {
            requireView().findViewById<ConstraintLayout>(R.id.make_live_meeting_layout).visible(it)
        }
    }

    private fun showConfirmationToMakeLiveVideo() {
        val message = getString(R.string.live_meeting_confirmation_msg)
        // The flag is set before the indicator is refreshed because showLiveMeetingIndicator reads
        // isZoomMeeting to decide visibility.
        showConfirmDialog(message, continueBntTitle = R.string.continue_key, onPositiveClicked = {
            viewModel.isZoomMeeting = true
            showLiveMeetingIndicator()
        })
    }

    private fun showLiveMeetingIndicator() {

        requireView().findViewById<LinearLayout>(R.id.live_meeting_indicator_layout).visible(viewModel.isZoomMeeting)
    }


    private fun observeOnCreateMeetingClicked() {
        viewModel.createZoomClickedLiveData.observe(this) {
            // A true value shows the confirmation only when the post has no existing meeting; a
            // false value offers a login prompt instead.
            if (it) {
                val meeting = viewModel.post?.newsfeed?.zoomMeeting

                if (meeting == null) {
                    showConfirmationToMakeLiveVideo()
                }
            } else {
                var message = getString(R.string.login_to_zoom_account_mob)
                val positiveBtnTitle: String = getString(R.string.login)
                // The placeholder in the message is replaced by the login button title, so the
                // prompt names the same action as the button.
                message = message.replacePlaceHolderWithText("{{log_in}}", positiveBtnTitle)

                val options = listOf(message)
                requireView().findViewById<ConstraintLayout>(R.id.make_live_meeting_layout).showSelectPopUp(options = options, dismissOnSelect = true, onOptionClicked = { _, _, _ ->
                    viewModel.logInToZoom()
                })

            }
        }
    }

    private fun observeToLogInToZoom() {
        viewModel.logInToZoomLinkLiveData.observe(this) {
            flow.openLink(it)
        }
    }

    private fun observeCanAddInspiration() {
        viewModel.canAddInspirationLiveData.observe(this) {
            requireView().findViewById<ConstraintLayout>(R.id.add_inspiration_layout).visible(it)
        }
    }

    private fun observeOnInspirationSelected() {
        viewModel.notifySelectedInspirations.observe(this) {
            // Rebinds every inspiration row, since the event carries no information about which
            // items changed.
            inspirationsAdapter.notifyDataSetChanged()
        }
    }

    private fun showPostingOptions() {
        requireView().findViewById<TextView>(R.id.add_post_button).apply {

            // Only the save-as-draft choice is handled here; any other selection just closes the
            // popup.
            showSelectPopUp(options = postOptions, dismissOnSelect = true) { _, s, _ ->
                if (s == getString(R.string.save_as_draft)) {
                    onAddPostClick(true)
                }

            }
        }
    }


    override fun next() {
        hideKeyboard()
        // The options are copied into an ArrayList before being passed to the sheet's newInstance.
        val arrayList = ArrayList<String>()
        for ( option  in postOptions) {
            arrayList.add(option)
        }
        val addPostOptionsSheetDialogFragment =    AddPostOptionsSheetDialogFragment.newInstance(arrayList)
        addPostOptionsSheetDialogFragment.setOnOptionClicked {
           if(it == getString(R.string.save_as_draft)){
               onAddPostClick(true)
           }
            else if(it == getString(R.string.open_post)){
                onAddPostClick()
           }


            // Runs after every click, so the sheet closes even when the chosen text matches
            // neither option.
            addPostOptionsSheetDialogFragment.dismiss()
        }
        addPostOptionsSheetDialogFragment.show(childFragmentManager, "AddPostOptionsSheetDialogFragment")
    }



    private fun observeOnCommentsEnabled() {

        viewModel.commentsEnabledLiveData.observe(this) {
            requireView().findViewById<ImageView>(R.id.comments_enabled_image_view).isSelected = it
        }
    }

    private fun showCommentsEnabledMsg(isSelected: Boolean) {

        // For example, isSelected = true shows the comments-enabled text; when the fragment has no
        // context, no toast is shown.
        val message = if (isSelected)
            getString(R.string.comments_enabled)
        else
            getString(R.string.comments_disabled)

        context?.let {
            android.widget.Toast.makeText(it, message, android.widget.Toast.LENGTH_SHORT).show()
        }
    }






}
