/*
 * Puts the add-observation form into review mode. onCreate gives the view model the observation
 * from the arguments and builds four expandable adapters over its category lists, and initView
 * sets up the form and hides the posting controls. onResume subscribes to the view model's Rx
 * streams through addDisposable and then calls start. The host reads isUpdateAvailable and
 * shareObservationStatus, then calls saveObservationDetails; onObservationClosed runs when
 * updateObservationObservable or toastObservable emits. Attachments and captured media pass
 * through permission requests before they reach the view model.
 */
package eu.soldebex.android.app.children.observation.review.header

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationDetailsModel
import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlow
import eu.soldebex.android.app.children.observation.child.select.SelectChildrenView
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.date.now

import kotlinx.android.synthetic.main.fragment_add_observation.*

import org.kodein.di.generic.factory

/**
 * The editable body of an observation under review, shown inside ObservationReviewMainFragment. It
 * uses the add-observation form; the reviewer's edits are sent by saveObservationDetails when the
 * review decision is taken.
 */
class NormalObservationReviewFragment : BaseFragment() {

    companion object {
        /**
         * Argument key under which newInstance stores the details as a Parcelable.
         */
        private const val ARG_OBSERVATION_DETAILS = "observation_details"

        /**
         * Storing the details as an argument lets the fragment be recreated with the same entry.
         */
        fun newInstance(observationDetails: ObservationDetailsModel): NormalObservationReviewFragment =
            NormalObservationReviewFragment().apply {
                setArgs(ARG_OBSERVATION_DETAILS to observationDetails)
            }
    }

    /**
     * Both factories run in onCreate; the flow is built for the host activity, which must be a
     * BaseActivity.
     */
    private val viewModelFactory: (Fragment) -> NormalObservationReviewViewModel by factory()
    private val flowProvider: (BaseActivity) -> AddObservationFlow by factory()

    private lateinit var viewModel: NormalObservationReviewViewModel
    private lateinit var flow: AddObservationFlow

    /**
     * One adapter per framework (EYO, DM, BT5, COEL), each given the view model's list object;
     * changes show after the matching updated stream calls notifyDataSetChanged.
     */
    private lateinit var eyoAdapter: ObservationViewExpandableAdapter
    private lateinit var dmAdapter: ObservationViewExpandableAdapter
    private lateinit var bt5Adapter: ObservationViewExpandableAdapter
    private lateinit var coelAdapter: ObservationViewExpandableAdapter

    /**
     * The lambdas read viewModel only when an attachment is tapped, which is after onCreate has
     * set it.
     */
    private val attachmentsAdapter = AddAttachmentsAdapter(
        arrayListOf(),
        removeAction = { viewModel.removeAttachment(it) },
        retryAction = { viewModel.retryAttachment(it) },
        errorAction = { viewModel.showAttachmentError(it) }
    )

    /**
     * Called once the reviewer's edits have been handed over, so the host can reload the entry.
     */
    var onObservationClosed: () -> Unit = {}

    /**
     * True when the entry is hidden from parents, so approving it shares nothing and needs no
     * confirmation.
     */
    val shareObservationStatus: Boolean
        get() = viewModel.isHiddenFromParent

    override fun getLayoutResId(): Int = R.layout.fragment_add_observation

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(this)
        flow = flowProvider(activity as BaseActivity)
        // The details are handed over before the adapters read the view model's category lists and
        // the isHdlh flag below.
        arguments?.getParcelable<ObservationDetailsModel>(ARG_OBSERVATION_DETAILS)?.let {
            viewModel.setSelectedObservationDetails(it)
        }

        // The three callbacks remove a subcategory, remove an age band, and a third action that
        // the EYO, DM and BT5 adapters leave empty.
        eyoAdapter = ObservationViewExpandableAdapter(requireContext(), viewModel.eyoModelViewCategories, true,
            { categoryId, subCategoryId -> viewModel.removeEyoSubCategory(categoryId, subCategoryId) },
            { categoryId, subCategoryId, ageBandId -> viewModel.removeEyoAgeband(categoryId, subCategoryId, ageBandId) },
            { _, _, _ -> })
        dmAdapter = ObservationViewExpandableAdapter(requireContext(), viewModel.dmModelViewCategories, true,
            { categoryId, subCategoryId -> viewModel.removeDmSubCategory(categoryId, subCategoryId) },
            { categoryId, subCategoryId, ageBandId -> viewModel.removeDmAgeband(categoryId, subCategoryId, ageBandId) },
            { _, _, _ -> })
        bt5Adapter = ObservationViewExpandableAdapter(requireContext(), viewModel.bt5ModelViewCategories, true,
            { categoryId, subCategoryId -> viewModel.removeBT5SubCategory(categoryId, subCategoryId) },
            { categoryId, subCategoryId, ageBandId -> viewModel.removeBT5Ageband(categoryId, subCategoryId, ageBandId) },
            { _, _, _ -> })
        // COEL removes groups instead of age bands, so its age band callback is empty and the
        // third removes a group by header; isHdlh is read once here and refreshed later through
        // updateHdlhStatus.
        coelAdapter = ObservationViewExpandableAdapter(requireContext(), viewModel.coelModelViewCategories, true,
            { categoryId, subCategoryId -> viewModel.removeCoelSubCategory(categoryId, subCategoryId) },
            { _, _, _ -> },
            { categoryId, subCategoryId, groupHeader -> viewModel.removeCoelGroup(categoryId, subCategoryId, groupHeader) },
            isHdlh = viewModel.isHdlh)

        // These observers use the fragment as lifecycle owner, so they are attached once per
        // fragment rather than once per view.
        observerError(viewModel, this)
        // Keeps the icon and the view model's isCommentsEnabled flag in step; the click listener
        // in initView changes the same pair.
        viewModel.commentsEnabledLiveData.observe(this) {
            comments_enabled_image_view.isSelected = it
            viewModel.isCommentsEnabled = it
        }
        // The view model can open or close editing of the children, overriding the read-only start
        // set in initView.
        viewModel.enableChildrensEditField.observe(this) {
            childrenSelectView.setCanEdit(it)
            childrenSelectView.setCanDelete(it)
        }
    }

    override fun initView(view: View) {
        // Children start read-only and without auto focus; enableChildrensEditField or
        // grantChildrenEditableAccess turns editing on.
        childrenSelectView.setAutoFocus(false)
        childrenSelectView.setCanEdit(false)
        childrenSelectView.setCanDelete(false)
        childrenSelectView.setLabel("${getString(R.string.to_recipient).capitalize()}: ")
        // Any change of the selected children clears an earlier validation error on the selector.
        childrenSelectView.setOnRecipientsChangedListener(object : SelectChildrenView.OnChildrenChangedListener {
            override fun onChildrenChanged(children: List<InstituteChild>) {
                childrenSelectView.error(null)
            }
        })

        attachments_recycler_view.layoutManager = horizontalLayoutManager()
        attachments_recycler_view.adapter = attachmentsAdapter
        rvEyo.layoutManager = verticalLayoutManager()
        rvEyo.adapter = eyoAdapter
        rvDm.layoutManager = verticalLayoutManager()
        rvDm.adapter = dmAdapter
        rvBt5.layoutManager = verticalLayoutManager()
        rvBt5.adapter = bt5Adapter
        rvCoel.layoutManager = verticalLayoutManager()
        rvCoel.adapter = coelAdapter

        // Review edits the entry in place: no posting button, drafts or parent visibility switch.
        add_post_button.visible(false)
        draft_count_tv.visible(false)
        dont_send_to_parent_container.visible(false)

        // The picker opens on the stored date or on now, and maxDate set to now rules out future
        // dates.
        tvDate.setOnClickListener {
            showDatePicker(viewModel.observationDetails?.date ?: now(), maxDate = now()) { _, _, _, date ->
                viewModel.onStartDateSelected(date)
            }
        }
        upload_files_button.setOnClickListener {
            // Positions follow the order of add_post_upload_items: 0 captures media, 1 picks media
            // and 2 picks files.
            upload_files_button.showSelectPopUp(resources.getStringArray(R.array.add_post_upload_items).toList()) { _, _, position ->
                when (position) {
                    0 -> viewModel.onCaptureMediaClick()
                    1 -> viewModel.onSelectMediaClick()
                    2 -> viewModel.onSelectFilesClick()
                }
            }
        }
        // Toggles the icon and the view model's flag together so the saved value matches what is
        // shown.
        comments_enabled_image_view.setOnClickListener {
            comments_enabled_image_view.isSelected = !comments_enabled_image_view.isSelected
            viewModel.isCommentsEnabled = comments_enabled_image_view.isSelected
        }

        etObservation.setPlaceholder(getString(R.string.write_observation))
        etNextSteps.setPlaceholder(getString(R.string.next_steps_placeholder))
        // Each formatting button acts on whichever editor has focus; with neither focused the tap
        // does nothing.
        html_style_controller.setOnBoldClicked { getEditTextInFocus()?.setBold() }
        html_style_controller.setOnItalicClicked { getEditTextInFocus()?.setItalic() }
        html_style_controller.setOnBulletsClicked { getEditTextInFocus()?.setBullets() }
        html_style_controller.setOnNumberingClicked { getEditTextInFocus()?.setNumbers() }
        html_style_controller.setOnIndentClicked { getEditTextInFocus()?.setIndent() }
        html_style_controller.setOnOutdentClicked { getEditTextInFocus()?.setOutdent() }
        // insertLink takes the link before the title, the reverse of the callback's order.
        html_style_controller.setOnHyperLinkClicked { title, link -> getEditTextInFocus()?.insertLink(link, title) }
        html_style_controller.setOnJustifyLeftClicked { getEditTextInFocus()?.setAlignLeft() }
        html_style_controller.setOnJustifyRightClicked { getEditTextInFocus()?.setAlignRight() }
    }

    private fun getEditTextInFocus() = when {
        etObservation.hasFocus() -> etObservation
        etNextSteps.hasFocus() -> etNextSteps
        else -> null
    }

    /**
     * start is called last, after every stream below has a subscriber, so what it emits is
     * received; because this runs on every resume, returning to the fragment reloads the content.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeValidationErrors(viewModel)
        // The editors get the original body and next steps, and the selected children come from
        // the same details.
        addDisposable(viewModel.showObservationDetailsObservable.subscribe { details ->
            etObservation.html = details.originalBody
            etNextSteps.html = details.originalNextSteps
            childrenSelectView.setSelectedChildren(details.children.toMutableList())
        })
        addDisposable(viewModel.observationAssociatedPerson.subscribe {
            post_author_name_text_view.text = it.fullName
            // The avatar is requested at 150x150, with the large placeholder shown while loading
            // and on error.
            post_author_avatar_image_view.loadCircleCroppedImage(
                it.avatar, R.drawable.ic_user_placeholder_large, R.drawable.ic_user_placeholder_large, "150x150"
            )
        })
        addDisposable(viewModel.startDateObservable.subscribe {
            tvDate.text = "${getString(R.string.date)}: ${it.dateDisplay}"
        })
        addDisposable(viewModel.canAddLinksObservable.subscribe { btnObservationType.visible(it) })
        // Each new options list replaces the click listener, so the popup shows the latest
        // options.
        addDisposable(viewModel.addLinksOptionsObservable.subscribe { options ->
            btnObservationType.setOnClickListener {
                btnObservationType.showSelectPopUp(options, dismissOnSelect = true) { _, option, _ ->
                    viewModel.showLinkOption(option)
                }
            }
        })
        addDisposable(viewModel.canAddNextStepsObservable.subscribe {
            tvNextSteps.visible(it)
            next_steps_separator.visible(it)
            etNextSteps.visible(it)
        })
        // The triple's parts are passed as given; the EYO, DM and BT5 streams differ only in the
        // isDevelopmentMatters or isBT5 flag, and all three open the links screen in review mode.
        addDisposable(viewModel.showAddEYOLinksObservable.subscribe {
            flow.showAddEYOLinks(it.third, childrenSelectView.selectedRecipients, it.first, it.second, isReview = true, isComingFromPost = false)
        })
        addDisposable(viewModel.showAddDMLinksObservable.subscribe {
            flow.showAddEYOLinks(it.third, childrenSelectView.selectedRecipients, it.first, it.second,
                isDevelopmentMatters = true, isReview = true, isComingFromPost = false)
        })
        addDisposable(viewModel.showAddBT5LinksObservable.subscribe {
            flow.showAddEYOLinks(it.third, childrenSelectView.selectedRecipients, it.first, it.second,
                isBT5 = true, isReview = true, isComingFromPost = false)
        })
        // The COEL adapter's HDLH flag is refreshed from the view model before the COEL links
        // screen opens.
        addDisposable(viewModel.showAddCOELLinksObservable.subscribe {
            coelAdapter.updateHdlhStatus(viewModel.isHdlh)
            flow.showAddCOELLinks(it, isReview = true, isComingFromPost = false)
        })
        // Each updated stream redraws only its own framework's list.
        addDisposable(viewModel.eyoCategoriesUpdatedObservable.subscribe { eyoAdapter.notifyDataSetChanged() })
        addDisposable(viewModel.dmCategoriesUpdatedObservable.subscribe { dmAdapter.notifyDataSetChanged() })
        addDisposable(viewModel.bt5CategoriesUpdatedObservable.subscribe { bt5Adapter.notifyDataSetChanged() })
        addDisposable(viewModel.coelCategoriesUpdateObservable.subscribe { coelAdapter.notifyDataSetChanged() })
        addDisposable(viewModel.attachmentsObservable.subscribe { attachmentsAdapter.setNewData(it) })
        addDisposable(viewModel.attachmentsStateChangedObservable.subscribe { attachmentsAdapter.notifyDataSetChanged() })
        // Confirm calls confirmRemoveAttachments and cancel does nothing; the empty tag means the
        // dialog is not looked up again.
        addDisposable(viewModel.showConfirmRemoveAttachments.subscribe { message ->
            ConfirmActionDialog(message).apply {
                onConfirmClickedObservable.subscribe { viewModel.confirmRemoveAttachments() }
                onCancelClickedObservable.subscribe { }
            }.show(childFragmentManager, "")
        })
        // Media and files both ask for read storage permission first; nothing happens when it is
        // refused.
        addDisposable(viewModel.showSelectMediaObservable.subscribe { requestStorage { RxFileSelector.selectMedia(it, true) { uris -> onMediaSelected(uris) } } })
        addDisposable(viewModel.showSelectFilesObservable.subscribe { mimeTypes ->
            requestStorage { RxFileSelector.selectDocuments(it, true, mimeTypes) { uris -> viewModel.onDocumentsSelected(uris) } }
        })
        // Capture needs write storage and camera permissions; position 0 captures an image and any
        // other position a video, both returned through onMediaCaptured.
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            upload_files_button.showSelectPopUp(resources.getStringArray(R.array.capture_media_options).toList()) { _, _, position ->
                activity?.let { activity ->
                    RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .filter { granted -> granted }
                        .subscribe {
                            if (position == 0) RxFileSelector.captureImage(activity, { uri -> viewModel.onMediaCaptured(uri) })
                            else RxFileSelector.captureVideo(activity) { uri -> viewModel.onMediaCaptured(uri) }
                        }
                }
            }
        })
        // A saved update closes the review body; a toast message does the same after its text is
        // shown, if a context is still attached.
        addDisposable(viewModel.updateObservationObservable.subscribe { onObservationClosed() })
        addDisposable(viewModel.toastObservable.subscribe { message ->
            context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
            onObservationClosed()
        })
        viewModel.start()
    }

    /**
     * onGranted gets the activity only when the permission is granted; with no attached activity
     * nothing is requested.
     */
    private fun requestStorage(onGranted: (androidx.fragment.app.FragmentActivity) -> Unit) {
        activity?.let { activity ->
            RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { granted -> granted }
                .subscribe { onGranted(activity) }
        }
    }

    private fun onMediaSelected(uris: List<Uri>) = viewModel.onMediaSelected(uris)

    /**
     * Children errors show under the selector; every other error opens its own error dialog.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach { error ->
            when (error.name) {
                NormalObservationReviewViewModel.InputType.CHILDREN -> childrenSelectView.error(error.error)
                else -> errorDialog(error.error)
            }
        }
    }

    /**
     * Also drives the form's own loading view, next to the base indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)
    }

    /**
     * True when the reviewer changed anything that saveObservationDetails would send.
     */
    fun isUpdateAvailable(): Boolean = viewModel.isDataSetUpdated(
        childrenSelectView.selectedRecipients, etObservation.html ?: "", etNextSteps.html ?: ""
    )

    /**
     * Clears an earlier children error first; a null editor html is sent as an empty string, as in
     * isUpdateAvailable.
     */
    fun saveObservationDetails() {
        childrenSelectView.error(null)
        viewModel.updateObservation(etObservation.html ?: "", etNextSteps.html ?: "", childrenSelectView.selectedRecipients)
    }

    /**
     * Lets the reviewer change and remove children, without auto focus, unlike the read-only start
     * set in initView.
     */
    fun grantChildrenEditableAccess() {
        childrenSelectView.setAutoFocus(false)
        childrenSelectView.setCanDelete(true)
        childrenSelectView.setCanEdit(true)
    }
}
