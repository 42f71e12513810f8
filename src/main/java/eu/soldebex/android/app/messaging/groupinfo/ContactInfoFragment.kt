/*
 * Shows a conversation's contact details (name, role, avatar, mute and archive toggles, recent
 * media) as a dialog fragment backed by ContactInfoViewModel. onCreate reads the conversation id
 * from the arguments, gives it to the view model, starts it and registers every LiveData observer;
 * onViewCreated then wires the clicks that send actions back to the view model. Observers
 * registered with the fragment as lifecycle owner only receive values once it is started, which is
 * after onViewCreated. So their requireView() calls and the mediaAdapter built there are ready in
 * time. On phones the header comes from the options-menu action provider; on tablets it comes from
 * the layout's own header.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.graphics.drawable.Drawable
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

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import org.kodein.di.generic.factory

/**
 * Built through newInstance so the conversation id always travels in the fragment arguments and
 * survives recreation.
 */
class ContactInfoFragment : BaseDialogFragment() {

    companion object {
        private const val ARG_CONVERSATION_ID = "conversation_id"
        fun newInstance(conversationId: Int) =
            ContactInfoFragment().apply { setArgs(ARG_CONVERSATION_ID to conversationId) }
    }

    /**
     * Kodein factory that takes the fragment and returns a view model; it is called once in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> ContactInfoViewModel by factory()
    private lateinit var viewModel: ContactInfoViewModel
    private lateinit var contactInfoHeader: ConversationInfoActionProvider
    private lateinit var mediaAdapter: ConversationMediaAdapter


    override fun getNavTag(): String = "group_info"

    override fun getBaseViewModel(): BaseViewModel = viewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_conversation_contact_info, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The menu-based header only exists on phones; tablets show header_layout instead (see
        // onViewCreated).
        setHasOptionsMenu(!isTablet())

        viewModel = viewModelProvider(this)

        // A missing arguments bundle or key yields 0, which the view model receives as the
        // conversation id.
        viewModel.conversationId = arguments?.getInt(ARG_CONVERSATION_ID) ?: 0
        // The id must be set before start() so the view model loads data for the right
        // conversation.
        viewModel.start()
        observeGetContactNameSuccess()
        subscribeGroupInfoMuteStateChanged()
        subscribeGroupArchiveChanged()


        observeOnConversationArchiveState()

        observeGetConversationRoleSuccess()
        observeGetConversationAvatar()

        observeForMediaInfo()


        observeOnConversationDeleted()

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.group_info, menu)

        val hideGroupInfoAction = menu.findItem(R.id.group_info_header)
        // The cast requires the group_info_header menu item to declare a
        // ConversationInfoActionProvider; any other provider, or none, throws here.
        contactInfoHeader = MenuItemCompat.getActionProvider(hideGroupInfoAction)
                as ConversationInfoActionProvider

        // Title and exit button are set only after the provider reports it is initialized, since
        // its views may not exist yet at inflation time.
        contactInfoHeader.setOnInitialized {
            contactInfoHeader.setTitleText(getString(R.string.contact_info))
            contactInfoHeader.exitBtnVisibility(!isTablet())
        }
        contactInfoHeader.setOnCloseClicked { activity?.onBackPressed() }

        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun subscribeGroupInfoMuteStateChanged() {
        // A null value is treated as not muted. For example, null or false shows the "mute" text
        // and mute icon, while true shows "unmute".
        viewModel.updateConversationInfoMuteState.observe(this, { isMute ->
            requireView().findViewById<TextView>(R.id.mute_label).text = getMuteText(isMute ?: false)
            requireView().findViewById<ImageView>(R.id.mute_icon).setImageDrawable(getMuteIcon(isMute ?: false))
        })
    }

    private fun subscribeGroupArchiveChanged() {
        // Same null-as-false rule as mute: true shows the "unarchive" text and icon, and false or
        // null shows "archive".
        viewModel.updateConversationArchiveState.observe(this, { isArchive ->
            requireView().findViewById<TextView>(R.id.archive_group_label).text = getArchiveText(isArchive ?: false)
            requireView().findViewById<ImageView>(R.id.archive_icon).setImageDrawable(getArchiveIcon(isArchive ?: false))
        })
    }

    /**
     * Label names the action the tap will perform, the opposite of the current state.
     */
    private fun getMuteText(isMute: Boolean): String {
        return if (isMute) getString(R.string.unmute) else getString(R.string.mute)
    }

    private fun getArchiveText(isArchive: Boolean): String {
        return if (isArchive) getString(R.string.unarchive) else getString(R.string.archive)
    }

    /**
     * Returns null if the drawable cannot be resolved; setImageDrawable then clears the icon.
     */
    private fun getArchiveIcon(isArchive: Boolean): Drawable? {
        return if (isArchive) {
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_unarchive_grey_bg)
        } else {
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_archive_grey_bg)
        }
    }

    private fun getMuteIcon(isMute: Boolean): Drawable? {
        return if (isMute) {
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_unmute_grey_bg)
        } else {
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mute_grey_bg)
        }
    }


    private fun observeGetContactNameSuccess() {
        viewModel.contactNameLiveData.observe(this, {
            requireView().findViewById<TextView>(R.id.contact_name_text_view).text = it
        })
    }

    private fun observeGetConversationRoleSuccess() {
        viewModel.contactRoleLiveData.observe(this, {
            requireView().findViewById<TextView>(R.id.contact_role_text_view).text = it
        })
    }


    private fun observeGetConversationAvatar() {
        viewModel.contactAvatarLiveData.observe(this, {
            val imageView = requireView().findViewById<ImageView>(R.id.contact_picture_image_view)
            imageView.loadCircleCroppedImage(it)
        })
    }



    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment's own toolbar is always hidden, on every device type.
        requireView().findViewById<AppBarLayout>(R.id.toolbar_layout).visible(false)
        // Shown only on tablets, where the options menu, and thus the action-provider header, is
        // disabled.
        requireView().findViewById<RelativeLayout>(R.id.header_layout).visible(isTablet())

        // Tapping only notifies the view model; the label and icon change when
        // updateConversationInfoMuteState emits.
        requireView().findViewById<TextView>(R.id.mute_label).setOnClickListener {
            viewModel.muteStateTriggerBtnClicked()
        }

        requireView().findViewById<TextView>(R.id.archive_group_label).setOnClickListener {
            viewModel.onArchiveClicked()
        }



        // Starts empty and is filled by observeForMediaInfo; tapping any thumbnail opens the full
        // media sheet rather than a single item.
        mediaAdapter = ConversationMediaAdapter(emptyList(), { openMediaAndDocs() })
        requireView().findViewById<RecyclerView>(R.id.media_recycler_view).apply {
            adapter = mediaAdapter
            layoutManager = horizontalLayoutManager()
        }

        requireView().findViewById<TextView>(R.id.media_count_text_view).setOnClickListener {
            openMediaAndDocs()
        }

        requireView().findViewById<TextView>(R.id.media_label).setOnClickListener {
            openMediaAndDocs()
        }

        requireView().findViewById<TextView>(R.id.delete_conversation_label).setOnClickListener {
            viewModel.onDeleteClicked()
        }

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

    }

    /**
     * Nothing is shown when the fragment is detached from an activity; the sheet receives the
     * conversation id as a string.
     */
    private fun openMediaAndDocs() {
        activity?.let {
            ConversationMediaDocsBottomSheetFragment.newInstance(
                viewModel.conversationId.toString()
            ).show(childFragmentManager, "ConversationMediaDocsBottomSheetFragment")
        }
    }


    /**
     * The pair holds a count and a list, and the count is shown as is. For example, a count of 12
     * with 12 items shows "12" while the strip shows only the first 5.
     */
    private fun observeForMediaInfo() {
        viewModel.mediaInfoLiveData.observe(this, {
            requireView().findViewById<TextView>(R.id.media_count_text_view).text = it.first.toString()
            mediaAdapter.setNewData(it.second.take(5))
        })
    }


    private fun observeOnConversationArchiveState() {
        // Shows the emitted message in a snackbar on the host activity, if attached.
        viewModel.archiveConversationItemLiveData.observe(this, {
            activity?.showSnackbar(it)
        })
    }


    private fun observeOnConversationDeleted() {
        viewModel.conversationDeletedLiveData.observe(this, {
            // After the snackbar callback, the back stack returns to ConversationsListFragment.
            // This requires the host to be a BaseActivity, and does nothing if its
            // navigationManager is null.
            showSnackbar(it) {
                (activity as BaseActivity).navigationManager?.popToFragment("ConversationsListFragment", false)
            }
        })
    }


    /**
     * Keeps the base behaviour and also drives this layout's own loading indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Adds an error dialog on top of the base error handling.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }


}
