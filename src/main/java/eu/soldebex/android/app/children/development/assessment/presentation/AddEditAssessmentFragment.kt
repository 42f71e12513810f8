/*
 * Drives a screen where a user writes, edits or reviews a child assessment. The screen holds a
 * rich-text body, a date, attachments, program links and selected children, and it passes every
 * user action to AddEditAssessmentViewModel, while AssessmentFlow opens the other screens.
 * onCreate reads the fragment arguments into the view model and registers most LiveData observers.
 * onResume adds the Rx subscriptions and the draft-count observer, then calls viewModel.start().
 * The view model answers through LiveData and observables that update views, adapters and the post
 * button. A submission either finishes the host activity with RESULT_OK or, in review mode, marks
 * the recipients and calls onClosed.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.Manifest
import android.app.Activity
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.InstituteChild
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.assessment.flow.AssessmentFlow
import eu.soldebex.android.app.children.observation.child.select.SelectChildrenView
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.captureMedia
import eu.soldebex.android.app.common.presentation.extensions.capturePhoto
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.android.app.newsfeed.add.presentation.AddPostOptionsSheetDialogFragment
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftsWarningDialog
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.log.logDebug
import kotlinx.android.synthetic.main.fragment_add_assessment.*
import org.kodein.di.generic.factory

/**
 * Serves two layouts, chosen by isReview, and exposes onNextEnabled and onClosed so that an
 * enclosing component can follow its state.
 */
class AddEditAssessmentFragment : BaseFragment() {

    /**
     * Returns the lateinit viewModel, so a call made before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * isReview starts false and is set in onCreate, so a call made before onCreate always yields
     * "add_assessment".
     */
    override fun getNavTag(): String = if (!isReview) "add_assessment" else ""
    /**
     * The subscriptions run again on every resume. start() comes after all of them, so anything
     * the view model emits from start reaches the observers registered above.
     */
    override fun onResume() {
        super.onResume()

        subscribeError(viewModel)
        subscribeLoadingVisible(viewModel)
        subscribeValidationErrors(viewModel)

        subscribeShowSelectMedia()
        subscribeShowCaptureMedia()
        subscribeShowSelectFiles()
        subscribeAttachments()
        subscribeAttachmentsState()
        subscribeShowConfirmRemoveAttachments()
        observeOnDraftCount()
        viewModel.start()
    }


    /**
     * Both are resolved through Kodein's factory(), and onCreate calls each of them once, passing
     * this fragment and the host activity cast to BaseActivity.
     */
    private val viewModelFactory: (Fragment) -> AddEditAssessmentViewModel by factory()
    private val flowProvider: (BaseActivity) -> AssessmentFlow by factory()
    private lateinit var flow: AssessmentFlow
    private lateinit var viewModel: AddEditAssessmentViewModel
    /**
     * initView fills this from the add_post_upload_items array. onUploadFilesClick uses only its
     * positions: 0 is capture, 1 is gallery and 2 is file.
     */
    private var uploadItems: List<String> = emptyList()
    /**
     * Stays "" when the argument is absent, and is copied into viewModel.childId unchanged.
     */
    private var childId = ""
    private var isReview = false
    /**
     * Null when no origin was passed. openDraftList receives it as "" in that case, and
     * navigateBackAfterSubmission only logs it.
     */
    private var openedFrom: String? = null
    /**
     * There is one adapter per program, and each wraps a category list owned by the view model.
     * Each subscribe*ProgramLiveData therefore only calls notifyDataSetChanged and never hands new
     * data to its adapter.
     */
    private lateinit var childAssessmentEYOExpandableAdapter: LinksRefinedAssessmentsExpandableAdapter
    private lateinit var childAssessmentDmExpandableAdapter: LinksRefinedAssessmentsExpandableAdapter
    private lateinit var childAssessmentBT5ExpandableAdapter: LinksRefinedAssessmentsExpandableAdapter
    /**
     * onCreate reads these keys back, so any key used in newInstance must match the one used there
     * exactly, spelling included.
     */
    companion object {
        private const val ARG_EDITING_DRAFT = "editing_draft"
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_ISREVIEW = "is_review"
        private const val ARG_ASSESSMENT_MODLE = "assessment_model"
        private const val ARG_OPENEING_FROM = "opening_from"
        /**
         * Non-review variant that carries a journey model and the draft flag. ARG_ISREVIEW is
         * never put, so onCreate reads isReview as false.
         */
        fun newInstance(
                childId: String?,
                journyModel: ChildJourneyModel,
                isEditingDraft: Boolean = false,
                openingFrom : String?
        ) = AddEditAssessmentFragment().apply {
            setArgs(
                    ARG_CHILD_ID to childId,
                    ARG_ASSESSMENT_MODLE to journyModel,
                    ARG_EDITING_DRAFT to isEditingDraft,
                    ARG_OPENEING_FROM to openingFrom
            )
        }

        /**
         * Carries no journey model and no draft flag, so onCreate sets viewModel.journayModel to
         * null and isEdittingDraft to false.
         */
        fun newInstance(
                childId: String,
                openingFrom : String?
        ) = AddEditAssessmentFragment().apply {
            setArgs(
                    ARG_CHILD_ID to childId,
                    ARG_OPENEING_FROM to openingFrom
            )
        }
        /**
         * Review variant. ARG_EDITING_DRAFT is not put, so isEdittingDraft reads false.
         */
        fun newInstance(
                isReview: Boolean,
                childId: String?,
                journyModel: ChildJourneyModel,
                openingFrom : String?
        ) = AddEditAssessmentFragment().apply {
            setArgs(
                    ARG_ISREVIEW to isReview,
                    ARG_CHILD_ID to childId,
                    ARG_ASSESSMENT_MODLE to journyModel,
                    ARG_OPENEING_FROM to openingFrom
            )
        }
    }

    /**
     * The lambdas are passed in constructor order: remove, retry, show error, then a media click
     * that opens the gallery with a single item at index 0. The adapter is built during
     * construction, before viewModel and flow are assigned, but its lambdas only touch them when
     * invoked.
     */
    private val attachmentsAdapter = AddAttachmentsAdapter(arrayListOf(), {
        viewModel.removeAttachment(it)
    }, {
        viewModel.retryAttachment(it)
    }, {
        viewModel.showAttachmentError(it)
    }, {
        flow.showGalleryView(listOf(
                MediaModelView(url = it.url, fileType = it.type)
        ), 0)
    }, onImageAttachmentClicked = {
        flow.showMediaOption(it)
    },
    onDocumentAttachmentClicked = {
        if (it.url.isNotEmpty()) {
            flow.showDocumentViewer(it, resources.getString(R.string.open_file))
        }
    }
    )


     /**
      * viewModel and flow are assigned before any subscribe call, because every subscriber reads
      * viewModel. The adapters are created after the observers, which is still fine: LiveData only
      * delivers to a lifecycle owner once it is started, and by then the adapters exist.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childId = arguments?.getString(ARG_CHILD_ID) ?: ""
        // Bundle.getBoolean already returns false for a missing key, so the elvis only matters
        // when there are no arguments at all.
        isReview = arguments?.getBoolean(ARG_ISREVIEW) ?: false
        viewModel = viewModelFactory(this)
        flow = flowProvider(activity as BaseActivity)
        // This is null for the newInstance variant that takes only childId and openingFrom.
        val journyModel = arguments?.getParcelable<ChildJourneyModel>(ARG_ASSESSMENT_MODLE)
        viewModel.journayModel = journyModel
        viewModel.childId = childId
        viewModel.isReview = isReview
        viewModel.isEdittingDraft = arguments?.getBoolean(ARG_EDITING_DRAFT) ?: false
        openedFrom = arguments?.getString(ARG_OPENEING_FROM)
        observerError(viewModel, this)

        subscribeEYOProgramLiveData()
        subscribeDMProgramLiveData()
        subscribeBT5ProgramLiveData()
        subscribeAssessmentDateLiveData()
        subscribeAssessmentSubmitedLiveData()
        subscribeGetAuthorData()
        subscribeGetRecipientData()
        subscribeAssessmentBody()
        subscribePostBtnText()
        subscribeGoBack()
        observeCanDownloadMediaLiveData()
        observeShowDontSendParentLiveData()
        observeEnablePostButtonLiveData()
        subscribeShowAddEYOLinks()
        subscribeShowAddDMLinks()
        subscribeShowAddBT5Links()
        observeOnReviewAssessmentChildsAvailable()
        observeenableChildrensEditField()
        subscribeAddLinksOptions()
        observeOnCommentsEnabled()
        // The three adapters are created only when a context is available, and all three share it.
        context?.let {
            childAssessmentEYOExpandableAdapter = LinksRefinedAssessmentsExpandableAdapter(it, viewModel.eyoModelViewCategories)
            childAssessmentDmExpandableAdapter = LinksRefinedAssessmentsExpandableAdapter(it,viewModel.dmModelViewCategories)
            childAssessmentBT5ExpandableAdapter = LinksRefinedAssessmentsExpandableAdapter(it,viewModel.bt5ModelViewCategories)

        }
    }

    /**
     * Ends the screen the same way as a non-review submission: RESULT_OK, then finish.
     */
    private fun subscribeGoBack() {
        viewModel.goBackObserver.observe(this) {
            navigateBackAfterSubmission()
        }
    }

    private fun subscribePostBtnText() {
        viewModel.postBtnTextObserver.observe(this) { text ->
            add_post_button.setText(text)
        }
    }

    /**
     * A null body leaves the editor's current content untouched.
     */
    private fun subscribeAssessmentBody() {
        viewModel.assessmentBody.observe(this) {
            if (it != null)
            assessment_body_edit_text.setHtml(it)
        }
    }

    private fun subscribeAssessmentDateLiveData() {
        viewModel.assessmentDate.observe(this) { text ->
            if (text!=null){
                assessment_date.text =text

            }
        }
    }

    /**
     * Shows the message first. Outside review mode it then finishes the activity. In review mode
     * it marks every selected recipient as pre-selected, refreshes the chooser and calls onClosed.
     * The two branches exclude each other because isReview does not change between them.
     */
    private fun subscribeAssessmentSubmitedLiveData() {
        viewModel.onAssessmentSubmitted.observe(this) { msg ->
            if (msg != null) {
                activity?.showSnackbar(msg)
                if (isReview.not()){
                    navigateBackAfterSubmission()

                }
                if (isReview) {
                    childrenSelectView.selectedRecipients.forEach {
                        it.isPreSelected = true
                    }
                    childrenSelectView.notifyChildsDataUpdated()
                    childrenSelectView.clearFocus()
                    onClosed()
                }
            }
        }

    }

    /**
     * An enclosing component sets these hooks, and the defaults do nothing. onNextEnabled mirrors
     * the post button's enabled state, and onClosed runs after a review submission.
     */
    var onNextEnabled: (Boolean) -> Unit = {}
    var onClosed: () -> Unit = {}

    /**
     * A single recipient replaces the whole selection with a one-element list.
     */
    private fun subscribeGetRecipientData() {
        viewModel.recipientLiveData.observe(this) { res ->
            res?.let {
                childrenSelectView.setSelectedChildren(mutableListOf(it))
            }
        }
    }

    /**
     * In the emitted pair, first is the avatar and second is the name. A null emission is ignored.
     */
    private fun subscribeGetAuthorData() {
        viewModel.authorDate.observe(this) { res ->
            res?.let {
                populateAuthorData(it.first, it.second)
            }
        }
    }

    /**
     * Errors are shown as a dialog instead of the base class handling.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * Only errors whose name is "post_attachments" are shown. Errors with any other name are
     * dropped silently.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when (it.name) {
                "post_attachments" -> {
                    showError(it.error)
                }
            }
        }
    }

    /**
     * The emitted value is ignored, because the adapter reads the view model's list directly. The
     * same holds for the DM and BT5 observers below.
     */
    private fun subscribeEYOProgramLiveData() {
        viewModel.eyoProgramMutbaleLiveData.observe(this) {
            childAssessmentEYOExpandableAdapter
                    .notifyDataSetChanged()
        }
    }

    private fun subscribeDMProgramLiveData() {
        viewModel.dmProgramMutbaleLiveData.observe(this) {
            childAssessmentDmExpandableAdapter.notifyDataSetChanged()
        }
    }

    private fun subscribeBT5ProgramLiveData() {
        viewModel.bt5ProgramMutbaleLiveData.observe(this) {
            childAssessmentBT5ExpandableAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Keeps the base class's indicator handling and also drives this layout's own loading view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)

    }

    /**
     * Loads the avatar as a 150x150 circle crop, with ic_user_placeholder_large as the
     * placeholder.
     */
    private fun populateAuthorData(avater: String?, name: String?) {
        assessment_author_avatar_image_view.loadCircleCroppedImage(
                avater, R.drawable.ic_user_placeholder_large, size = "150x150"
        )
        assessment_author_name_text_view.text = name
    }

    /**
     * Depends on isReview, which onCreate sets. Both layouts must contain every view that initView
     * uses without a null check; draft_count_tv is the only one it checks.
     */
    override fun getLayoutResId(): Int {
        return if (!isReview) R.layout.fragment_add_assessment else R.layout.fragment_assessment_review
    }

    override fun initView(view: View) {
        super.initView(view)
        btnObservationType.visible(true)
        val res = resources
        uploadItems = res.getStringArray(R.array.add_post_upload_items).toList()
        // Each change stores the body, using "" for null, and revalidates so the post button
        // follows the text.
        assessment_body_edit_text.setOnTextChangeListener { text ->
            viewModel.postBody = text ?: ""
            checkSubmitButtonValidation()
        }
        // Editing a posted assessment (isEdit and not a draft) calls updateAssessment only when
        // isUpdateAvailable reports a change. Otherwise a popup offers three choices, matched by
        // title text, so the menu titles must equal those string resources. A title that matches
        // none of them does nothing.
        add_post_button.setOnClickListener {

            if (viewModel.isEdit && viewModel.isEdittingDraft.not()){
                if (isUpdateAvailable()){
                    viewModel.updateAssessment()
                }
            } else {
                add_post_button.showMenuPopup(R.menu.add_assessment, onItemClick = { item ->
                    when (item.title) {
                        getString(R.string.post_directly) -> viewModel.publishAssessment()
                        getString(R.string.send_for_review) -> viewModel.sendAssessmentForReview()
                        getString(R.string.save_as_draft) -> viewModel.sendAssessmentForReview(true)
                    }
                })
            }
        }

        assessment_date.setOnClickListener {
            // maxDate = now() keeps future dates out. Of the callback arguments, only the fourth,
            // time, is forwarded.
            showDatePicker(maxDate = now(), callback = { _, _, _, time ->
                viewModel.setAssessmentDate(time)
            })
        }
        assessment_date.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        upload_files_button.setOnClickListener {
            onUploadFilesClick()
        }
        attachments_recycler_view.apply {
            layoutManager = horizontalLayoutManager()
            adapter = attachmentsAdapter
        }

        if (isReview) {
            assessment_authors_layout.visibility = View.GONE
        }
        // Tapping anywhere in the container flips the box. The view model receives the new value
        // before validation runs again.
        dont_send_to_parent_container.setOnClickListener {
            dont_send_to_parent_check_box.isChecked = dont_send_to_parent_check_box.isChecked.not()
            viewModel.setHiddenFromParentFlag(dont_send_to_parent_check_box.isChecked)
            checkSubmitButtonValidation()
        }

        eyo_program_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = childAssessmentEYOExpandableAdapter
        }

        dm_program_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = childAssessmentDmExpandableAdapter
        }

        bt5_program_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = childAssessmentBT5ExpandableAdapter
        }
        // Review mode locks the children chooser here, but observeenableChildrensEditField and
        // grantChildrenEditableAccess can change these flags later.
        if (isReview) {
            childrenSelectView.setCanDelete(false)
            childrenSelectView.setCanEdit(false)
        }

        // Every change to the selected children is pushed to the view model.
        childrenSelectView.setOnRecipientsChangedListener(object : SelectChildrenView.OnChildrenChangedListener{
            override fun onChildrenChanged(children: List<InstituteChild>) {
               viewModel.updateSelectedChildList(children)

            }

        })
        // the draft counter only exists in some layouts
        if (draft_count_tv != null) {
            draft_count_tv.setOnClickListener {
                flow.openDraftList(openedFrom.orEmpty())
            }
        }


        // Toggles the selected state, stores it in viewModel.isCommentsEnabled and shows a toast.
        // observeOnCommentsEnabled writes the same field in the other direction.
        comments_enabled_image_view.setOnClickListener {
            it.isSelected = it.isSelected.not()
            viewModel.isCommentsEnabled = it.isSelected
            showCommentsEnabledMsg(it.isSelected)
        }
        // The post button is shown only on tablets or in review mode; in all other cases next() is
        // the way to submit.
        add_post_button.visible(isTablet() || isReview)
        assessment_body_edit_text.setPlaceholder(getString(R.string.write_assessment))
        // getDimension returns pixels as a Float, and toInt truncates the value, so 10.5 becomes
        // 10.
        val paddingVertical = resources.getDimension(R.dimen.dp_4).toInt()
        val paddingHorizontal =
                resources.getDimension(R.dimen.default_content_margin_padding).toInt()
        val paddingDrawable =
                resources.getDimension(R.dimen.default_drawable_padding).toInt()
        assessment_body_edit_text.focusEditor()
        assessment_body_edit_text.setPadding(
                paddingVertical,
                paddingDrawable,
                paddingDrawable,
                paddingHorizontal
        )
        // Once the editor has finished its first load, input is enabled, the editor takes focus
        // and the soft keyboard is forced open. context!! requires the fragment to still be
        // attached at that moment.
        assessment_body_edit_text.setOnInitialLoadListener {
            assessment_body_edit_text.setInputEnabled(true)
            assessment_body_edit_text.requestFocus()
            ContextCompat.getSystemService(context!!, InputMethodManager::class.java)?.apply {
                toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, 0
                )
            }
        }
        initTextEditorStyles()

    }


    /**
     * Wires each toolbar button to the matching editor command. The link callback supplies (title,
     * url), while insertLink takes (url, title).
     */
    private fun initTextEditorStyles() {
        html_style_controller.apply {
            setOnBoldClicked {
                assessment_body_edit_text.setBold()
            }
            setOnItalicClicked {
                assessment_body_edit_text.setItalic()
            }
            setOnBulletsClicked {
                assessment_body_edit_text.setBullets()
            }
            setOnNumberingClicked {
                assessment_body_edit_text.setNumbers()
            }
            setOnIndentClicked {
                assessment_body_edit_text.setIndent()
            }
            setOnOutdentClicked {
                assessment_body_edit_text.setOutdent()
            }
            setOnHyperLinkClicked { title, url ->
                assessment_body_edit_text.insertLink(url, title)
            }
            setOnJustifyLeftClicked {
                assessment_body_edit_text.setAlignLeft()
            }
            setOnJustifyRightClicked {
                assessment_body_edit_text.setAlignRight()
            }
        }
    }


    /**
     * Each emission replaces the click listener on btnObservationType. An empty options list opens
     * the EYO link screen directly for the current child. Otherwise a popup lists the options and
     * passes the chosen one to showLinkOption.
     */
    private fun subscribeAddLinksOptions() {
        viewModel.addLinksOptionsObservable.observe(this,{ linkOptions ->
            btnObservationType.setOnClickListener {
                if (linkOptions.isEmpty()){
                    flow.showAddEYOLinks(viewModel.eyoCategories,viewModel.currentSelectedChild)
                } else {
                    btnObservationType.showSelectPopUp(linkOptions, dismissOnSelect = true, callback = { _, option, _ ->
                        viewModel.showLinkOption(option)
                    })
                }
            }
        })
    }

    /**
     * The positions must follow the order of add_post_upload_items: 0 captures, 1 selects media, 2
     * selects a file. Any other position is ignored.
     */
    private fun onUploadFilesClick() {
        upload_files_button.showSelectPopUp(uploadItems, dismissOnSelect = true, callback = { _, _, position ->
            if (position == 0) {
                onCaptureMediaClick()
            } else if (position == 1) {
                onSelectMediaClick()
            } else if ((position == 2)) {
                onSelectFileClick()
            }
        })
    }

    /**
     * Hides the keyboard that the initial load listener forces open.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    private fun onSelectFileClick() {
        viewModel.onSelectFilesClick()
    }

    private fun onCaptureMediaClick() {
        viewModel.onCaptureMediaClick()
    }

    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    /**
     * A null uri is dropped without reaching the view model.
     */
    internal fun onMediaCaptured(uri: Uri?) {
        uri?.let { viewModel.onMediaCaptured(it) }
    }

    internal fun onMediaSelected(uriList: List<Uri>) {
        viewModel.onMediaSelected(uriList)
    }

    internal fun onDocumentsSelected(uriList: List<Uri>) {
        viewModel.onDocumentsSelected(uriList)
    }

    /**
     * Confirming calls confirmRemoveAttachments, and cancelling does nothing.
     */
    private fun subscribeShowConfirmRemoveAttachments() {
        addDisposable(
                viewModel.showConfirmRemoveAttachments.subscribe {
                    ConfirmActionDialog(it).apply {
                        onConfirmClickedObservable.subscribe { viewModel.confirmRemoveAttachments() }
                        onCancelClickedObservable.subscribe { }
                        show(childFragmentManager, "")
                    }
                }
        )
    }

    /**
     * Only a true result passes the filter, so SelectMediaOnGranted runs when
     * READ_EXTERNAL_STORAGE is granted. A denial ends the chain silently.
     */
    private fun subscribeShowSelectMedia() {
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            activity?.also {
                RxPermissions(it)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .filter { granted -> granted }
                        .subscribe(SelectMediaOnGranted(it, this))
            }
        })
    }

    /**
     * A second popup built from capture_media_options picks photo at position 0 or video at
     * position 1.
     */
    private fun subscribeShowCaptureMedia() {
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            upload_files_button.showSelectPopUp(resources.getStringArray(R.array.capture_media_options).toList(), dismissOnSelect = true, callback = { _, _, position ->
                if (position == 0) {
                    onCapturePhotoClick()
                } else if (position == 1) {
                    onCaptureVideoClick()
                }
            })
        })
    }

    /**
     * The emitted value is passed to SelectDocumentsOnGranted, together with the activity and this
     * fragment, once the read permission is granted.
     */
    private fun subscribeShowSelectFiles() {
        addDisposable(viewModel.showSelectFilesObservable.subscribe { selectedFile ->
            activity?.also {
                RxPermissions(it)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .filter { granted -> granted }
                        .subscribe(SelectDocumentsOnGranted(it, selectedFile, this))
            }
        })
    }

    /**
     * A full list replaces the adapter data, while a state change below only refreshes it. Both
     * cases revalidate so the post button reflects the current attachments.
     */
    private fun subscribeAttachments() {
        addDisposable(viewModel.attachmentsObservable.subscribe { attachments ->
            attachmentsAdapter.setNewData(attachments)
            checkSubmitButtonValidation()
        })
    }

    private fun subscribeAttachmentsState() {
        addDisposable(viewModel.attachmentsStateChangedObservable.subscribe {
            attachmentsAdapter.notifyDataSetChanged()
            checkSubmitButtonValidation()
        })
    }

    /**
     * The badge is visible only when observationsCount > 0 and no draft is being edited. For
     * example, 3 drafts while writing a new assessment shows "3", but the same count while editing
     * a draft keeps it hidden. The text is set in both cases.
     */
    private fun observeOnDraftCount() {
        viewModel.notifyDraftCountLiveData.observe(this, { model ->
            if (draft_count_tv != null) {
                draft_count_tv.visible(model.observationsCount > 0 && viewModel.isEdittingDraft.not())
                draft_count_tv.text = model.observationsCount.toString()
            }
        })
    }

    /**
     * RxPermissions emits one combined boolean for several permissions, true only when
     * WRITE_EXTERNAL_STORAGE and CAMERA are both granted. The captured uri then goes through
     * onMediaCaptured.
     */
    internal fun onCapturePhotoClick() {
        activity?.also {
            RxPermissions(it)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    )
                    .filter { granted -> granted }
                    .subscribe { _ -> it.capturePhoto { uri -> onMediaCaptured(uri) } }
        }
    }

    /**
     * Same permission gate as onCapturePhotoClick, but it records media with captureMedia instead
     * of capturePhoto.
     */
    internal fun onCaptureVideoClick() {
        activity?.also {
            RxPermissions(it)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    )
                    .filter { granted -> granted }
                    .subscribe { _ -> it.captureMedia { uri -> onMediaCaptured(uri) } }
        }
    }

    private fun observeCanDownloadMediaLiveData() {
        viewModel.canDownloadMediaLiveData.observe(this) { canDownloadMedia ->
            attachmentsAdapter.setCanDownloadMedia(canDownloadMedia)
        }
    }

    /**
     * In the pair, first decides whether the option is shown and second is the checked state. The
     * check box is set only when the option is shown.
     */
    private fun observeShowDontSendParentLiveData() {
        viewModel.showDontSendParentLiveData.observe(this) { shouldShow ->
            dont_send_to_parent_container.visible(shouldShow.first)
            if (shouldShow.first) {
                dont_send_to_parent_check_box.isChecked = shouldShow.second

            }
        }
    }

    /**
     * Also forwards the state to onNextEnabled, so that an outer next control stays in step with
     * the post button.
     */
    private fun observeEnablePostButtonLiveData() {
        viewModel.enablePostButtonLiveData.observe(this) { isEnabled ->
            add_post_button.isEnabled = isEnabled
            onNextEnabled(isEnabled)
        }
    }


    /**
     * A null editor html is validated as "".
     */
    private fun checkSubmitButtonValidation() {
        viewModel.checkValidation(assessment_body_edit_text.html ?: "")
    }

    private fun subscribeShowAddEYOLinks() {
        viewModel.showAddEYOLinksObservable.observe(this, {
            // In the triple, first is the option name, second is its id, third is the categories.
            // The DM and BT5 variants differ only in their program flag.
            flow.showAddEYOLinks(
                categories = it.third,
                children = viewModel.currentSelectedChild,
                optionName = it.first,
                optionID = it.second
            )
        })
    }

    private fun subscribeShowAddDMLinks() {
        viewModel.showAddDMLinksLiveData.observe(this, {
            flow.showAddEYOLinks(
                categories = it.third,
                children = viewModel.currentSelectedChild,
                optionName = it.first,
                optionID = it.second,
                isDevelopmentMatters = true
            )
        })
    }
    private fun subscribeShowAddBT5Links() {
        viewModel.showAddBT5LinksLiveData.observe(this, {
            flow.showAddEYOLinks(
                categories = it.third,
                children = viewModel.currentSelectedChild,
                optionName = it.first,
                optionID = it.second,
                isBT5 = true

            )
        })
    }

    /**
     * Lets an enclosing component submit an update with an explicit status, passed through to the
     * view model.
     */
    fun updateAssesmentWithStatus(status:String){
        viewModel.updateAssessment(status)
    }

    /**
     * In review, the children supplied by the view model replace the whole selection.
     */
    fun observeOnReviewAssessmentChildsAvailable() {
        viewModel.onReviewAssessmentChildsAvailable.observe(this) {
            childrenSelectView.setSelectedChildren(it.toMutableList())
        }
    }

    /**
     * Editing is allowed when the value is true or a draft is being edited, and never in review.
     * For example, true in review gives edit and delete both false, while false with a non-review
     * draft gives both true.
     */
    fun observeenableChildrensEditField() {
        viewModel.enableChildrensEditField.observe(this) {
            childrenSelectView.setAutoFocus(false)
            childrenSelectView.setCanEdit((it || viewModel.isEdittingDraft) && !isReview)
            if (it || viewModel.isEdittingDraft) {
                childrenSelectView.setCanDelete(!isReview)
            } else {
                childrenSelectView.setCanDelete(false)

            }
        }
    }

    /**
     * Unlocks the chooser without checking isReview, so it overrides the locks set in initView.
     */
    fun grantChildrenEditableAccess(){
        childrenSelectView.setAutoFocus(false)
        childrenSelectView.setCanDelete( true)
        childrenSelectView.setCanEdit( true)

    }

    /**
     * True when the don't-send-to-parent box is checked.
     */
    fun getShareObservationStatus():Boolean {
        return dont_send_to_parent_check_box.isChecked
    }

    /**
     * In review, the selected recipients are passed too, so a change of children counts as an
     * update. Outside review, only the body html is passed.
     */
    fun isUpdateAvailable():Boolean {
        return if (isReview){
            viewModel.isDataSetUpdated(assessment_body_edit_text.html ?:"",isReview,childrenSelectView.selectedRecipients)
        } else {
            viewModel.isDataSetUpdated(assessment_body_edit_text.html ?:"",isReview)
        }
    }
    /**
     * Checks only new assessments or drafts; editing a posted assessment returns false without any
     * check. When the validation callback sets the flag, the warning dialog opens and true is
     * returned. The method returns whatever isEmpty holds when checkValidation returns.
     */
    override fun onBackButtonPressed(): Boolean {
        var isEmpty = false
        if (viewModel.isEdittingDraft || viewModel.isEdit.not()){
            viewModel.checkValidation(assessment_body_edit_text.html ?: ""){
                isEmpty =  it
            }
        }

        if (isEmpty) {
            showWarning()
        }
        return isEmpty
    }

    /**
     * Applies the same rule as onBackButtonPressed to the up button.
     */
    override fun onUpClick(): Boolean {
        var isEmpty = false
        if (viewModel.isEdittingDraft || viewModel.isEdit.not()){
            viewModel.checkValidation(assessment_body_edit_text.html ?: ""){
                isEmpty =  it
            }
        }

        if (isEmpty) {
            showWarning()
        }
        return isEmpty
    }

    /**
     * The first action discards the assessment through goBack. The second saves it as a draft
     * through sendAssessmentForReview(true).
     */
    private fun showWarning() {
        DraftsWarningDialog.newInstance(
                {
                   goBack()
                },
                {
                    viewModel.sendAssessmentForReview(true)
                }
        ).show(childFragmentManager, DraftsWarningDialog.javaClass.simpleName)
    }

    /**
     * RESULT_CANCELED lets the caller tell a discard apart from a submission, which sets
     * RESULT_OK.
     */
    private fun goBack() {
        (activity as BaseActivity).setResult(Activity.RESULT_CANCELED)
        activity?.finish()

    }

    /**
     * openedFrom is only logged here. The result is RESULT_OK in every case, whatever the origin.
     */
    private fun navigateBackAfterSubmission() {
        val baseActivity = (activity as BaseActivity)
        logDebug(this@AddEditAssessmentFragment,"openedFrom${openedFrom}")
        baseActivity.setResult(Activity.RESULT_OK)
        baseActivity.finish()
    }
    /**
     * Mirrors the post button logic but uses a bottom sheet. The option list depends on
     * canPostDirectly, and the chosen text is matched against string resources. The sheet is
     * dismissed after any option, including one that matches nothing.
     */
    override fun next() {
        hideKeyboard()
        if (viewModel.isEdit && viewModel.isEdittingDraft.not()){
            if (isUpdateAvailable()){
                viewModel.updateAssessment()
            }
        } else {
            val options = if (viewModel.canPostDirectly)
                resources.getStringArray(R.array.observation_post_options).toList()
            else resources.getStringArray(R.array.send_for_review_options).toList()

            val fragment = AddPostOptionsSheetDialogFragment.newInstance(options)
                    .apply {
                        setOnOptionClicked {
                            if (it == this@AddEditAssessmentFragment.getString(R.string.post_directly)) {
                                viewModel.publishAssessment()
                            } else  if (it == this@AddEditAssessmentFragment.getString(R.string.send_for_review)) {
                                viewModel.sendAssessmentForReview()
                            } else  if (it == this@AddEditAssessmentFragment.getString(R.string.save_as_draft)) {
                                viewModel.sendAssessmentForReview(true)
                            }
                            dismiss()
                        }
                    }

            fragment.show(childFragmentManager, "AddPostOptionsSheetDialogFragment")
        }

    }

    /**
     * Keeps the icon's selected state and viewModel.isCommentsEnabled the same as the emitted
     * value.
     */
    private fun observeOnCommentsEnabled() {
        viewModel.commentsEnabledLiveData.observe(this,{ isEnabled ->
            comments_enabled_image_view.isSelected = isEnabled
            viewModel.isCommentsEnabled = isEnabled
        })
    }

    /**
     * The toast is shown only while a context is available.
     */
    private fun showCommentsEnabledMsg(isSelected: Boolean) {
        val msg = if (isSelected) {
            getString(R.string.comments_enabled)
        } else {
            getString(R.string.comments_disabled)
        }
        context?.let {
            Toast.makeText(
                    it,
                    msg, Toast.LENGTH_SHORT).show()
        }
    }
}
