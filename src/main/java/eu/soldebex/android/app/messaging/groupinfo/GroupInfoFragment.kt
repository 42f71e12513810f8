/*
 * Shows a group conversation's details (name, description, creation data, avatar, participants,
 * media) and lets the user edit them, manage participants, and mute, archive, exit or delete the
 * conversation. onCreate builds the view model, hands it the conversation id, starts it and
 * attaches every LiveData observer. onViewCreated creates both adapters and wires clicks and text
 * changes back into view model calls, whose results come back through those observers into views
 * found by id. LiveData delivers to a fragment-owned observer only once the fragment is started,
 * which comes after onViewCreated, so the view and both adapters exist by the time these callbacks
 * run. Edit mode is a visibility switch in toggleEditMode, driven by the edit icon, cancel, a
 * successful update and disableEditMode.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.ConversationUser
import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.capturePhoto
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.pickPhoto
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.BottomSheetOptionsModel

import org.kodein.di.generic.factory

/**
 * Shown as a dialog through BaseDialogFragment, so dismiss() is what closes the screen from the
 * handlers below.
 */
class GroupInfoFragment : BaseDialogFragment() {

    /**
     * Kodein factory that turns a fragment into its view model; it is invoked only once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> GroupInfoViewModel by factory()

    /**
     * Hands the lateinit view model to the base class, so the base class must not call this before
     * onCreate has assigned it.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    companion object {
        /**
         * Caps the inline participant list. With 8 members, 5 rows are shown and "View all (8)"
         * appears. With exactly 5 members, the link and arrow stay hidden.
         */
        private const val DEFAULT_SHOWN_PARTICIPANTS_COUNT = 5
        private const val ARG_CONVERSATION_ID = "conversation_id"

        /**
         * The id travels in the fragment arguments, so it survives recreation; onCreate reads it
         * back.
         */
        fun newInstance(conversationId: Int): GroupInfoFragment {
            return GroupInfoFragment().apply { setArgs(ARG_CONVERSATION_ID to conversationId) }
        }
    }

    /**
     * Assigned in onCreate before any observer or click handler can touch it.
     */
    lateinit var viewModel: GroupInfoViewModel
    /**
     * Created in onViewCreated. The member-list and admin-toggle observers write to it, which
     * relies on that ordering.
     */
    private lateinit var groupParticipantsAdapter: GroupParticipantsAdapter
    private lateinit var mediaAdapter: ConversationMediaAdapter
    /**
     * Assigned only when the options menu is built, which happens only when the menu is enabled
     * (off tablets).
     */
    private lateinit var groupInfoHeader: ConversationInfoActionProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Phones get the header through the options menu; tablets use header_layout, which
        // onViewCreated shows only when isTablet() is true.
        setHasOptionsMenu(!isTablet())

        viewModel = viewModelProvider.invoke(this)
        // Missing arguments fall back to id 0.
        viewModel.conversationId = arguments?.getInt(ARG_CONVERSATION_ID) ?: 0
        // start() runs before the observers attach; anything it posts is picked up once they are
        // registered and the fragment is started.
        viewModel.start()

        observeToDisableEditMode()
        observeToShowOptions()
        observeLoadGroupMemberDataObservable()
        observeGetGroupNameSuccess()
        subscribeUpdateNameSuccess()
        observeIsGroupNameEditable()
        observeExitedGroupSuccessfully()
        observeConfirmExitGroup()
        observeToHideGroupAction()
        observeOnAdminToggled()
        observeOnParticipantRemoved()
        observeGetGroupDescription()
        observeGetGroupCreationData()
        observeGetGroupAvatar()
        subscribeGroupInfoMuteStateChanged()
        subscribeGroupArchiveChanged()
        observeOnConversationArchiveState()
        observeToEnableUpdateBtn()
        observeOnPhotoUploaded()
        observeCanAddParticipant()
        observeToRedirect()
        observeForMediaInfo()
        observeOnConversationDeleted()
        // Base-class helpers bound to this view model, with this fragment as lifecycle owner.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_conversation_group_info, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first makes this fragment's group_info menu the only content, whatever the host
        // had inflated.
        menu.clear()
        inflater.inflate(R.menu.group_info, menu)
        // The group_info_header item must declare a ConversationInfoActionProvider; otherwise this
        // cast throws.
        groupInfoHeader = MenuItemCompat.getActionProvider(
                menu.findItem(R.id.group_info_header)) as ConversationInfoActionProvider
        // The menu exists only when !isTablet() was true in onCreate, so this normally makes the
        // exit button visible.
        groupInfoHeader.setOnInitialized {
            groupInfoHeader.exitBtnVisibility(!isTablet())
        }
        groupInfoHeader.setOnCloseClicked {
            // Close goes through the activity's back handling rather than dismiss().
            activity?.onBackPressed()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun observeToHideGroupAction() {
        // The value swaps two sets of rows. With true, the exit and mute rows are hidden and the
        // delete row is shown. With false, exit and mute are shown and delete is hidden.
        viewModel.hideExitGroupAction.observe(this) {
            view!!.findViewById<View>(R.id.exit_bottom_sep).visible(!it)
            view!!.findViewById<TextView>(R.id.exit_group_label).visible(!it)
            view!!.findViewById<ImageView>(R.id.exit_icon).visible(!it)
            view!!.findViewById<View>(R.id.mute_bottom_sep).visible(!it)
            view!!.findViewById<TextView>(R.id.mute_label).visible(!it)
            view!!.findViewById<ImageView>(R.id.mute_icon).visible(!it)
            view!!.findViewById<View>(R.id.delete_bottom_sep).visible(it)
            view!!.findViewById<TextView>(R.id.delete_conversation_label).visible(it)
            view!!.findViewById<ImageView>(R.id.delete_icon).visible(it)
        }
    }

    private fun observeExitedGroupSuccessfully() {
        viewModel.conversationExitedSuccessfullyLiveData.observe(this) {
            // A null message becomes an empty snackbar text.
            showSnackbar(it ?: "")
        }
    }

    private fun observeConfirmExitGroup() {
        viewModel.showExitGroupConformation.observe(this) {
            // A null text shows nothing. Confirming calls exitGroup(), and cancelling does
            // nothing.
            if (it != null) {
                ConfirmDialog.newInstance(it,
                        { viewModel.exitGroup() },
                        {})
                        .show(childFragmentManager, "confirm_dialog")
            }
        }
    }

    private fun observeIsGroupNameEditable() {
        // This and the group-name observer both set edit_image_view visibility, so whichever value
        // arrives last wins.
        viewModel.canUpdateGroupInfo.observe(this) {
            view!!.findViewById<ImageView>(R.id.edit_image_view).visible(it)
        }
    }

    private fun observeCanAddParticipant() {
        viewModel.notifyAddParticipantLiveData.observe(this) {
            view!!.findViewById<TextView>(R.id.tv_add_participant).visible(it)
        }
    }

    private fun subscribeGroupArchiveChanged() {
        viewModel.updateGroupArchiveState.observe(this) {
            // A null state is treated as not archived: the label offers "archive" and the archive
            // icon is shown.
            view!!.findViewById<TextView>(R.id.archive_group_label).text = getArchiveText(it ?: false)
            view!!.findViewById<ImageView>(R.id.archive_icon).setImageDrawable(getArchiveIcon(it ?: false))
        }
    }

    private fun subscribeGroupInfoMuteStateChanged() {
        viewModel.updateGroupInfoMuteState.observe(this) {
            view!!.findViewById<TextView>(R.id.mute_label).text = getMuteText(it ?: false)
            view!!.findViewById<ImageView>(R.id.mute_icon).setImageDrawable(getMuteIcon(it ?: false))
        }
    }

    /**
     * The label names the action to take next, so an archived group (true) shows the "unarchive"
     * text.
     */
    private fun getArchiveText(isArchive: Boolean): String
            = if (isArchive) getString(R.string.unarchive) else getString(R.string.archive)

    private fun getMuteText(isMute: Boolean): String =
            if(isMute) getString(R.string.unmute) else getString(R.string.mute)

    /**
     * The same inversion as the text applies to the icon: true picks the unarchive drawable.
     */
    private fun getArchiveIcon(isArchive: Boolean): Drawable?
            = if (isArchive) ContextCompat.getDrawable(requireContext(), R.drawable.ic_unarchive_grey_bg)
            else ContextCompat.getDrawable(requireContext(), R.drawable.ic_archive_grey_bg)

    /**
     * true (muted) picks the unmute drawable, so the icon offers the opposite action.
     */
    private fun getMuteIcon(isMute: Boolean): Drawable?
            = if (isMute) ContextCompat.getDrawable(requireContext(), R.drawable.ic_unmute_grey_bg)
    else ContextCompat.getDrawable(requireContext(), R.drawable.ic_mute_grey_bg)

    private fun observeGetGroupNameSuccess() {
        // The same name fills both the edit field and the read-only text, so switching modes needs
        // no copy. The edit icon is then reset from isAdmin.
        viewModel.groupNameLiveData.observe(this) {
            view!!.findViewById<FormFieldWidget>(R.id.group_name_form_field).setText(it)
            view!!.findViewById<TextView>(R.id.group_name_text_view).text = it
            view!!.findViewById<ImageView>(R.id.edit_image_view).visible(viewModel.isAdmin)
        }
    }

    private fun observeGetGroupDescription() {
        viewModel.groupDescriptionLiveData.observe(this) {
            view!!.findViewById<FormFieldWidget>(R.id.description_form_field).setText(it)
            view!!.findViewById<TextView>(R.id.description_text_view).text = it
        }
    }

    private fun observeGetGroupCreationData() {
        viewModel.groupCreationDataLiveData.observe(this) {
            view!!.findViewById<TextView>(R.id.creation_date_text_view).text = it
        }
    }

    private fun observeGetGroupAvatar() {
        viewModel.groupAvatarLiveData.observe(this) {
            view!!.findViewById<ImageView>(R.id.group_picture_image_view).loadCircleCroppedImage(it)
        }
    }

    private fun observeLoadGroupMemberDataObservable() {
        // Admin flag and user id are pushed into the adapter before the data, so rows bind with
        // current values. Example: 7 members give 5 rows, a visible "View all (7)" link with
        // arrow, and a participants label ending in "(7)".
        viewModel.loadGroupMemberDataSuccessObservable.observe(this) {
            groupParticipantsAdapter.isAdmin = viewModel.isAdmin
            groupParticipantsAdapter.userId = viewModel.userId
            groupParticipantsAdapter.setNewData(it.take(DEFAULT_SHOWN_PARTICIPANTS_COUNT))
            view!!.findViewById<TextView>(R.id.view_all_text_view).visible(it.size > DEFAULT_SHOWN_PARTICIPANTS_COUNT)
            view!!.findViewById<ImageView>(R.id.arrow_image_view).visible(it.size > DEFAULT_SHOWN_PARTICIPANTS_COUNT)
            view!!.findViewById<TextView>(R.id.view_all_text_view).text = "${getString(R.string.view_all)} (${it.size})"
            view!!.findViewById<TextView>(R.id.members_label).text = "${getString(R.string.participants)} (${it.size})"
        }
    }

    private fun subscribeUpdateNameSuccess() {
        // A successful update shows the message and returns the form to read-only mode.
        viewModel.updateGroupInfoNameSuccess.observe(this) {
            showSnackbar(it)
            toggleEditMode(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar layout is always hidden. The header layout appears only on tablets,
        // mirroring the phone-only options menu.
        view!!.findViewById<AppBarLayout>(R.id.toolbar_layout).visible(false)
        view!!.findViewById<RelativeLayout>(R.id.header_layout).visible(isTablet())

        view!!.findViewById<MaterialButton>(R.id.update_group_info_btn)
                .setOnClickListener {
                    // The keyboard is hidden, then the current texts of both fields are sent as
                    // the new name and description.
                    hideKeyboard()
                    viewModel.updateNameClicked(view!!.findViewById<FormFieldWidget>(R.id.group_name_form_field).getText(),
                            view!!.findViewById<FormFieldWidget>(R.id.description_form_field).getText())
                }

        view?.findViewById<RecyclerView>(R.id.group_members_recycler_view)?.run {
            // Starts empty and is filled by the member-list observer. A row tap asks the view
            // model for that user's options, which return through notifyOptionsListLiveData to
            // openOptionsSheet.
            groupParticipantsAdapter = GroupParticipantsAdapter(mutableListOf(),
                    viewModel.isAdmin,
                    viewModel.userId,
                    { viewModel.buildOptionsList(it) })
            layoutManager = verticalLayoutManager()
            adapter = groupParticipantsAdapter
        }

        view?.findViewById<RecyclerView>(R.id.media_recycler_view)?.run {
            // Starts empty. Tapping any media item opens the full media-and-docs sheet rather than
            // the single item.
            mediaAdapter = ConversationMediaAdapter(listOf(), {
                openMediaAndDocs()
            })
            adapter = mediaAdapter
            layoutManager = horizontalLayoutManager()
        }

        view!!.findViewById<FormFieldWidget>(R.id.description_form_field).setOnTextChanged {
            // The counter reads as typed length over 500, e.g. "42/500". Both text listeners send
            // both fields' current texts, so update enablement always considers name and
            // description together.
            view!!.findViewById<TextView>(R.id.description_length_text_view).text = "${it.length}/500"
            viewModel.checkToEnableUpdateBtn(view!!.findViewById<FormFieldWidget>(R.id.group_name_form_field).getText(), it)
        }

        view!!.findViewById<FormFieldWidget>(R.id.group_name_form_field).setOnTextChanged {
            viewModel.checkToEnableUpdateBtn(it, view!!.findViewById<FormFieldWidget>(R.id.description_form_field).getText())
        }
        view!!.findViewById<TextView>(R.id.mute_label).setOnClickListener {
            viewModel.muteStateTriggerBtnClicked()
        }
        view!!.findViewById<TextView>(R.id.exit_group_label).setOnClickListener {
            viewModel.exitGroupClicked()
        }
        view!!.findViewById<TextView>(R.id.delete_conversation_label).setOnClickListener {
            viewModel.deleteConversation()
        }

        view!!.findViewById<ImageView>(R.id.search_image_view).setOnClickListener {
            openSearchParticipants()
        }
        view!!.findViewById<TextView>(R.id.view_all_text_view).setOnClickListener {
            openSearchParticipants()
        }
        view!!.findViewById<ImageView>(R.id.edit_image_view).setOnClickListener {
            toggleEditMode(true)
        }

        view!!.findViewById<ImageView>(R.id.edit_group_picture_image_view).setOnClickListener {
            // The popup uses event_cover_menu; only its capture and upload items trigger an
            // action, and any other item is ignored.
            view!!.findViewById<ImageView>(R.id.edit_group_picture_image_view)
                    .showMenuPopup(R.menu.event_cover_menu) { item ->
                        when (item.itemId) {
                            R.id.action_capture_photo -> captureGroupPhoto()
                            R.id.action_upload_photo -> uploadGroupPhoto()
                        }
                    }
        }

        view!!.findViewById<MaterialButton>(R.id.cancel_btn).setOnClickListener {
            // The form is hidden first, then the view model is told to discard the pending edit.
            toggleEditMode(false)
            viewModel.cancelEdit()
        }

        view!!.findViewById<TextView>(R.id.archive_group_label).setOnClickListener { viewModel.onArchiveClicked() }
        view!!.findViewById<TextView>(R.id.tv_add_participant).setOnClickListener { openAddParticipants() }
        view!!.findViewById<TextView>(R.id.media_count_text_view).setOnClickListener { openMediaAndDocs() }
        view!!.findViewById<TextView>(R.id.media_label).setOnClickListener { openMediaAndDocs() }
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    private fun openAddParticipants() {
        activity?.run {
            // Sends the conversation id and every current member's recipientId as strings; a null
            // user list sends an empty list.
            AddParticipantBottomSheetFragment.newInstance(viewModel.conversationId.toString(),
                    viewModel.conversationDetails.users?.map { it.recipientId.toString() } ?: emptyList())
                    .show(childFragmentManager, "AddParticipantBottomSheetFragment")
        }
    }

    private fun openMediaAndDocs() {
        activity?.run {
            ConversationMediaDocsBottomSheetFragment.newInstance(viewModel.conversationId.toString())
                    .show(childFragmentManager, "ConversationMediaDocsBottomSheetFragment")
        }
    }

    /**
     * Camera capture needs both write-storage and camera permissions. The filter drops a false
     * result, so a denial simply does nothing.
     */
    internal fun captureGroupPhoto() {
        activity?.run {
            RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                    .filter { granted -> granted }
                    .subscribe { capturePhoto { uri -> this@GroupInfoFragment.onImageSelected(uri, true) } }
        }
    }

    /**
     * Picking from the gallery needs only read-storage permission; a denial is dropped the same
     * way.
     */
    internal fun uploadGroupPhoto() {
        activity?.run {
            RxPermissions(this)
                    .request("android.permission.READ_EXTERNAL_STORAGE")
                    .filter { granted -> granted }
                    .subscribe { pickPhoto { uri -> this@GroupInfoFragment.onImageSelected(uri, false) } }
        }
    }

    /**
     * The chosen uri is stored on the view model and previewed in the avatar right away, before
     * selectPhoto gets it with the camera-or-gallery flag.
     */
    internal fun onImageSelected(uri: Uri?, isCaptured: Boolean) {
        viewModel.photo = uri
        view!!.findViewById<ImageView>(R.id.group_picture_image_view).loadCircleCroppedImage(uri)
        viewModel.selectPhoto(uri, isCaptured)
    }

    /**
     * Edit mode (true) shows the name and description fields, the counter, the picture edit icon
     * and the update and cancel buttons. It hides the read-only texts, the creation date and the
     * edit icon; false reverses each of these.
     */
    private fun toggleEditMode(doEdit: Boolean) {
        view!!.findViewById<FormFieldWidget>(R.id.group_name_form_field).visible(doEdit)
        view!!.findViewById<TextView>(R.id.group_name_text_view).visible(!doEdit)
        view!!.findViewById<FormFieldWidget>(R.id.description_form_field).visible(doEdit)
        view!!.findViewById<TextView>(R.id.description_length_text_view).visible(doEdit)
        view!!.findViewById<TextView>(R.id.description_text_view).visible(!doEdit)
        view!!.findViewById<TextView>(R.id.creation_date_text_view).visible(!doEdit)
        view!!.findViewById<ImageView>(R.id.edit_group_picture_image_view).visible(doEdit)
        view!!.findViewById<ImageView>(R.id.edit_image_view).visible(!doEdit)
        view!!.findViewById<MaterialButton>(R.id.update_group_info_btn).visible(doEdit)
        view!!.findViewById<MaterialButton>(R.id.cancel_btn).visible(doEdit)
    }

    private fun openSearchParticipants() {
        // Passes the full member list (empty when null), not just the five shown inline.
        SearchConversationParticipantsFragment.newInstance(viewModel.conversationDetails.users
                ?: listOf(),
                viewModel.isAdmin,
                viewModel.userId,
                viewModel.conversationId.toString())
                .show(childFragmentManager, SearchConversationParticipantsFragment.javaClass.simpleName)
    }

    private fun observeToShowOptions() {
        viewModel.notifyOptionsListLiveData.observe(this) {
            // first is the option list and second is the participant it applies to.
            openOptionsSheet(it.first, it.second)
        }
    }

    private fun openOptionsSheet(options: List<BottomSheetOptionsModel>, user: ConversationUser) {
        // The chosen option id comes back together with the same user that opened the sheet.
        BottomSheetOptionsFragment.newInstance(options) { onOptionSelected(it, user) }.show(childFragmentManager, "BottomSheetOptionsFragment")

    }

    // 1: make admin, 2: revoke admin, 3: remove from group
    private fun onOptionSelected(optionID: Int, user: ConversationUser) {
        // Removal alone goes through a confirmation dialog, and any other id is ignored.
        when (optionID) {
            1 -> viewModel.toggleAdmin(user, true)
            2 -> viewModel.toggleAdmin(user, false)
            3 -> showConfirmationDialog(user)
        }
    }

    private fun observeOnAdminToggled() {
        viewModel.toggleAdminLiveData.observe(this) {
            // An empty message skips the snackbar, but the list is still redrawn so row admin
            // state updates.
            if (it.isNotEmpty()) {
                activity?.showSnackbar(it)
            }
            groupParticipantsAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnParticipantRemoved() {
        viewModel.removeGroupParticipantLiveData.observe(this) {
            // Unlike the admin toggle, this refreshes no list; it only shows a non-empty message.
            if (it.isNotEmpty()) {
                activity?.showSnackbar(it)
            }
        }
    }

    private fun observeOnConversationArchiveState() {
        viewModel.archiveConversationItemLiveData.observe(this) {
            activity?.showSnackbar(it)
        }
    }

    private fun observeOnPhotoUploaded() {
        viewModel.photoUploadLiveData.observe(this) {
            // After an upload, update enablement is recomputed from the current texts, so a new
            // photo alone can enable the button.
            viewModel.checkToEnableUpdateBtn(view!!.findViewById<FormFieldWidget>(R.id.group_name_form_field).getText(),
                    view!!.findViewById<FormFieldWidget>(R.id.description_form_field).getText())
        }
    }


    private fun observeToEnableUpdateBtn() {
        viewModel.notifyUpdateEnabledLiveData.observe(this) {
            view!!.findViewById<MaterialButton>(R.id.update_group_info_btn).isEnabled = it
        }
    }

    private fun showConfirmationDialog(participant: ConversationUser) {
        // The prompt is the remove string, a space, the participant's full name and " ?".
        // Confirming removes the participant by id converted to Int.
        val confirmText = "${getString(R.string.remove)} ${participant.fullName} ?"
        ConfirmDialog.newInstance(confirmText,
                { viewModel.removeFromGroup(participant.id.toInt()) },
                {}, R.string.yes, R.string.no)
                .show(childFragmentManager, "confirm_dialog")
    }

    private fun observeToRedirect() {
        viewModel.unableToExitLiveData.observe(this) {
            // Closing the error dialog dismisses this whole screen.
            errorDialog(it) { dismiss() }
        }
    }

    private fun observeForMediaInfo() {
        viewModel.mediaInfoLiveData.observe(this) {
            // The count shows the total from first, while the adapter gets at most 5 items from
            // second.
            view!!.findViewById<TextView>(R.id.media_count_text_view).text = it.first.toString()
            mediaAdapter.setNewData(it.second.take(5))
        }
    }

    private fun observeOnConversationDeleted() {
        viewModel.conversationDeletedLiveData.observe(this) {
            // dismiss is passed as the snackbar's callback, so the screen closes through it after
            // a deletion.
            showSnackbar(it) { dismiss() }
        }
    }

    private fun observeToDisableEditMode() {
        viewModel.disableEditMode.observe(this) {
            // The value is passed straight through, so true turns edit mode on despite the
            // observer's name.
            toggleEditMode(it)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Besides the base handling, this drives the layout's own loading indicator.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
                .setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // After the base handling, the error is also shown as a dialog.
        errorDialog(error)
    }

    /**
     * A fixed tag for this screen.
     */
    override fun getNavTag(): String = "group_info"
}
