/*
 * Runs the screen for adding, editing or reviewing a child's two-year development assessment. User
 * edits go to AddEditTwoYearAssessmentViewModel, and the screen shows whatever its LiveData and Rx
 * streams emit. onCreate copies the fragment arguments into fields and the view model and
 * registers the LiveData observers. onViewCreated wires the widgets, and onResume adds the Rx
 * subscriptions before calling viewModel.start(). Edits to the body, age bands, refinements, the
 * hide-from-parent box and attachments end in checkSubmitButtonValidation, whose answer returns
 * through enablePostButtonLiveData. Navigation goes through the AssessmentFlow built from the host
 * BaseActivity, and the isReview flag switches layout, nav tag, child editing and post-submit
 * behaviour.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.Manifest
import android.app.Activity
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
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
import eu.soldebex.android.app.common.presentation.extensions.captureMedia
import eu.soldebex.android.app.common.presentation.extensions.capturePhoto
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.selectDocuments
import eu.soldebex.android.app.common.presentation.extensions.selectMedia
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.HTMLTextEditorStylesView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.RichEditor
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.android.app.newsfeed.add.presentation.AddPostOptionsSheetDialogFragment
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftsWarningDialog
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.log.logDebug
import org.kodein.di.generic.factory

/**
 * The host activity must be a BaseActivity, because onCreate, goBack and
 * navigateBackAfterSubmission cast activity to it without a check and would throw otherwise.
 */
class AddEditTwoYearAssessmentFragment : BaseFragment() {
    /**
     * The three factories share these argument keys. Each factory writes only the keys it takes,
     * and onCreate reads any missing key as "", false or null.
     */
    companion object {
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_ASSESSMENT_MODLE = "assessment_model"
        private const val ARG_ISREVIEW = "isReview"
        private const val ARG_IS_EDITING_DRAFT = "is_editing_draft"
        private const val ARG_OPENEING_FROM = "opened_from"

        /**
         * Factory for adding or editing with an existing journey model. It never sets
         * ARG_ISREVIEW, so onCreate reads isReview as false.
         */
        fun newInstance(
            childId: String?,
            journyModel: ChildJourneyModel,
            isEditingDraft: Boolean = false,
            openingFrom: String?
        ): AddEditTwoYearAssessmentFragment = AddEditTwoYearAssessmentFragment()
            .apply {
                setArgs(
                    ARG_CHILD_ID to childId,
                    ARG_ASSESSMENT_MODLE to journyModel,
                    ARG_IS_EDITING_DRAFT to isEditingDraft,
                    ARG_OPENEING_FROM to openingFrom
                )
            }

        /**
         * Factory for review mode. It leaves ARG_IS_EDITING_DRAFT unset, so
         * viewModel.isEditingDraft becomes false.
         */
        fun newInstance(
            isReview: Boolean,
            childId: String?,
            journyModel: ChildJourneyModel,
            openingFrom: String?
        ): AddEditTwoYearAssessmentFragment = AddEditTwoYearAssessmentFragment()
            .apply {
                setArgs(
                    ARG_ISREVIEW to isReview,
                    ARG_CHILD_ID to childId,
                    ARG_ASSESSMENT_MODLE to journyModel,
                    ARG_OPENEING_FROM to openingFrom
                )
            }

        /**
         * Factory with only a child id: no journey model is stored, so onCreate sets
         * viewModel.journayModel to null.
         */
        fun newInstance(
            childId: String,
            openingFrom: String?
        ): AddEditTwoYearAssessmentFragment = AddEditTwoYearAssessmentFragment()
            .apply {
                setArgs(
                    ARG_CHILD_ID to childId,
                    ARG_OPENEING_FROM to openingFrom
                )
            }
    }

    /**
     * Kodein factories: viewModelFactory is called once in onCreate with this fragment, and
     * flowProvider once with the host activity.
     */
    private val viewModelFactory: (Fragment) -> AddEditTwoYearAssessmentViewModel by factory()
    private val flowProvider: (BaseActivity) -> AssessmentFlow by factory()
    /**
     * Assigned in onCreate. The attachment adapter callbacks that navigate read it, which is fine
     * because they only fire on taps after the view exists.
     */
    private lateinit var flow: AssessmentFlow
    /**
     * Called only after a successful submit in review mode, so an embedding screen can react. The
     * default does nothing.
     */
    var onClosed: () -> Unit = {}

    /**
     * The callbacks arrive in this order: age band, refinement, note, COEL entry. Only the first
     * two re-run validation; notes and COEL entries go to the view model without a new check of
     * the post button.
     */
    private val childAssessmentEYOExpandableAdapter =
        ChildTwoYearAssessmentEYOExpandableAdapter(
            mutableListOf(), { categoryId, ageBandId ->
                viewModel.newAgeBandChoosed(categoryId, ageBandId)
                checkSubmitButtonValidation()
            }, { categoryId, refinementId ->
                viewModel.newRefinementChoosed(categoryId, refinementId)
                checkSubmitButtonValidation()
            }, { categoryId, note ->
                viewModel.newNoteAdded(categoryId, note)
            }, { categoryId, note ->
                viewModel.coelAdded(categoryId, note)
            }
        )
    /**
     * Gets every value of enablePostButtonLiveData, the same value that enables the post button,
     * so a host without that button can enable its own next action.
     */
    var onNextEnabled: (Boolean) -> Unit = {}
    /**
     * Callbacks in order: remove, retry and error go to the view model; a preview opens the
     * gallery; then image and document taps open their viewers. The delete button on each item is
     * hidden.
     */
    private val attachmentsAdapter =
        AddAttachmentsAdapter(mutableListOf(), {
            viewModel.removeAttachment(it)
        }, {
            viewModel.retryAttachment(it)
        }, {
            viewModel.showAttachmentError(it)
        }, {
            // The gallery gets a one-item list holding this attachment and starts at index 0.
            flow.showGalleryView(listOf(with(it) {
                MediaModelView(
                    url = url, fileType = type
                )
            }), 0)
        }, showDeleteButton = false, onImageAttachmentClicked = {
            flow.showMediaOption(it)
        }, onDocumentAttachmentClicked = {
            if (it.url.isNotEmpty()) {
                // A document with an empty url is ignored; only one with a url opens in the
                // viewer.
                flow.showDocumentViewer(it, resources.getString(R.string.open_file))
            }
        }
        )
    /**
     * Filled in initViews. onUploadFilesClick maps positions 0, 1 and 2 to capture, pick media and
     * pick file, so the array must list them in that order.
     */
    private var uploadItems = listOf<String>()
    private var isReview: Boolean = false
    private var openedFrom: String? = null
    lateinit var viewModel: AddEditTwoYearAssessmentViewModel
    /**
     * Stays "" when no child id argument was given.
     */
    private var childId: String = ""

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Review mode reports an empty nav tag.
     */
    override fun getNavTag() = if (!isReview) "add_two_years_assessment" else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, every read below falls back to its default.
        childId = arguments?.getString(ARG_CHILD_ID) ?: ""
        isReview = arguments?.getBoolean(ARG_ISREVIEW) ?: false
        // The view model must exist before the observers below are registered, since each of them
        // reads it and getBaseViewModel returns it.
        viewModel = viewModelFactory(this)
        flow = flowProvider((activity as BaseActivity))
        // The safe cast turns a missing or differently typed parcelable into null rather than
        // throwing.
        viewModel.journayModel = arguments?.getParcelable(ARG_ASSESSMENT_MODLE) as? ChildJourneyModel
        viewModel.childId = childId
        viewModel.isReview = isReview
        viewModel.isEditingDraft = arguments?.getBoolean(ARG_IS_EDITING_DRAFT) ?: false
        openedFrom = arguments?.getString(ARG_OPENEING_FROM)
        // Every observer below uses the fragment itself as lifecycle owner and calls
        // requireView(). LiveData delivers only while the owner is started, which comes after
        // onViewCreated, so the views are there by then.
        observerError(viewModel, this)
        subscribeEYOProgramLiveData()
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
        observeOnReviewAssessmentChildsAvailable()
        observeenableChildrensEditField()
        observeOnDraftCount()
        observeOnCommentsEnabled()
    }

    /**
     * Treats a go-back signal like a successful submit: the activity finishes with RESULT_OK.
     */
    private fun subscribeGoBack() {
        viewModel.goBackObserver.observe(this, Observer {
            navigateBackAfterSubmission()
        })
    }

    /**
     * The post button label comes from the view model, for example after it learns whether this is
     * an edit.
     */
    private fun subscribePostBtnText() {
        viewModel.postBtnTextObserver.observe(this, Observer {
            requireView().findViewById<MaterialButton>(R.id.add_post_button)
                .text = it
        })
    }

    /**
     * Null values are skipped; otherwise setHtml replaces the whole editor content with the
     * emitted HTML.
     */
    private fun subscribeAssessmentBody() {
        viewModel.assessmentBody.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text)
                    .setHtml(
                        it
                    )
            }
        })

    }


    /**
     * Every error message is shown as a dialog.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * Only errors named "post_attachments" are shown; validation errors with any other name are
     * ignored here.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            if (it.name == "post_attachments")
                showError(it.error)
        }
    }

    /**
     * A null date leaves the label unchanged.
     */
    private fun subscribeAssessmentDateLiveData() {
        viewModel.assessmentDate.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.assessment_date)
                    .text = it
            }
        })
    }

    /**
     * The emitted message goes to a snackbar. Outside review the activity then finishes with
     * RESULT_OK. In review the current recipients are marked pre-selected, the children view
     * redraws and loses focus, and onClosed runs. Exactly one branch runs, chosen by isReview.
     */
    private fun subscribeAssessmentSubmitedLiveData() {
        viewModel.onAssessmentSubmitted.observe(this, Observer {
            it?.run {
                activity?.showSnackbar(it)
                if (!isReview) {
                    navigateBackAfterSubmission()
                }
                if (isReview) {
                    requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
                        .selectedRecipients.forEach {
                            // Flags each currently selected child as pre-selected before the view
                            // is told its data changed.
                            it.isPreSelected = true
                        }
                    requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
                        .notifyChildsDataUpdated()
                    requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
                        .clearFocus()
                    onClosed.invoke()
                }
            }
        })
    }

    /**
     * A non-null recipient replaces the whole selection with a one-item list.
     */
    private fun subscribeGetRecipientData() {
        viewModel.recipientLiveData.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
                    .setSelectedChildren(mutableListOf(it))
            }
        })
    }

    /**
     * The pair carries the avatar url first and the author name second.
     */
    private fun subscribeGetAuthorData() {
        viewModel.authorDate.observe(this, Observer {
            if (it != null) {
                populateAuthorData(it.first, it.second)
            }
        })
    }

    /**
     * These subscriptions are created again on every resume. The disposables collected by
     * addDisposable must therefore be released between resumes, or each handler would run once per
     * past resume.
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
        // Called after every subscription above exists, so events the view model emits while
        // starting reach a handler.
        viewModel.start()


    }

    /**
     * Each emitted program list replaces the adapter's data.
     */
    private fun subscribeEYOProgramLiveData() {
        viewModel.eyoProgramMutbaleLiveData.observe(this,
            Observer { childAssessmentEYOExpandableAdapter.setNewData(it) })
    }

    /**
     * Besides the base behaviour, this also switches the inline loading view in the layout.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    /**
     * Passes the placeholder drawable and a "150x150" size to the image loader along with the url,
     * which may be null.
     */
    private fun populateAuthorData(url: String?, name: String?) {
        requireView().findViewById<ImageView>(R.id.assessment_author_avatar_image_view).apply {
            loadCircleCroppedImage(url, R.drawable.ic_user_placeholder_large, size = "150x150")
        }
        requireView().findViewById<TextView>(R.id.assessment_author_name_text_view).apply {
            text = name
        }
    }

    /**
     * The layout depends on isReview, so isReview must be set in onCreate before the view is
     * inflated. Both layouts need every id looked up here, apart from draft_count_tv, which is
     * null-checked before use.
     */
    override fun getLayoutResId(): Int = if (!isReview) R.layout.fragment_add_assessment
    else
        R.layout.fragment_assessment_review

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        uploadItems = resources.getStringArray(R.array.add_post_upload_items).toList()
        // Each body change writes the text to postBody, with null stored as "", and then re-checks
        // whether posting is allowed.
        requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text)
            .setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
                override fun onTextChange(text: String?) {
                    viewModel.postBody = text ?: ""
                    checkSubmitButtonValidation()
                }
            })


        // The in-layout post button is shown only on tablets or in review. Otherwise next() is the
        // way to submit.
        requireView().findViewById<MaterialButton>(R.id.add_post_button).apply {
            visible(isTablet() || isReview)
            setOnClickListener {
                // Editing a published assessment (isEdit and not a draft) updates directly, but
                // only if isUpdateAvailable finds a change. New assessments and drafts get a menu
                // whose two actions pick a file or pick media.
                if (viewModel.isEdit && !viewModel.isEditingDraft) {
                    if (isUpdateAvailable()) viewModel.updateAssessment()
                } else
                    requireView().findViewById<MaterialButton>(R.id.add_post_button).showMenuPopup(
                        R.menu.add_assessment,
                        { onSelectFileClick() },
                        { onSelectMediaClick() }
                    )
            }
        }

        // Opens a date picker that starts at now().
        requireView().findViewById<TextView>(R.id.assessment_date)
            .setOnClickListener {
                showDatePicker(
                    date = now()
                ) { _, _, _, _ -> }
            }
        requireView().findViewById<TextView>(R.id.assessment_date)
            .paintFlags = Paint.UNDERLINE_TEXT_FLAG

        requireView().findViewById<ImageView>(R.id.upload_files_button).setOnClickListener {
            onUploadFilesClick()
        }

        // Attachments scroll in one horizontal row.
        requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = attachmentsAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.eyo_program_recycler_view).apply {
            layoutManager = this.verticalLayoutManager()
            adapter = childAssessmentEYOExpandableAdapter
        }

        // Review mode hides the author block.
        if (isReview)
            requireView().findViewById<ConstraintLayout>(R.id.assessment_authors_layout).visibility =
                View.GONE

        // A tap anywhere on the container flips the check box, sends its new state to the view
        // model and revalidates. getShareObservationStatus later reads the same box.
        requireView().findViewById<RelativeLayout>(R.id.dont_send_to_parent_container).setOnClickListener {
            requireView().findViewById<AppCompatCheckBox>(R.id.dont_send_to_parent_check_box).isChecked =
                !requireView().findViewById<AppCompatCheckBox>(R.id.dont_send_to_parent_check_box).isChecked
            viewModel.setHiddenFromParentFlag(requireView().findViewById<AppCompatCheckBox>(
                R.id.dont_send_to_parent_check_box
            ).isChecked)
            checkSubmitButtonValidation()
        }

        // Review mode locks the child list here; observeenableChildrensEditField and
        // grantChildrenEditableAccess may change these flags later.
        if (isReview) {
            requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView).setCanDelete(
                false
            )
            requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView).setCanEdit(false)
        }

        // Every change to the selected children is passed to the view model.
        requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView).setOnRecipientsChangedListener(
            object : SelectChildrenView.OnChildrenChangedListener {
                override fun onChildrenChanged(children: List<InstituteChild>) {
                    viewModel.updateSelectedChildList(children)
                }
            })
        // draft_count_tv exists in only some layouts, so its tap handler is attached only when the
        // view is found.
        if (requireView().findViewById<TextView>(R.id.draft_count_tv) != null)
            requireView().findViewById<TextView>(R.id.draft_count_tv)
                .setOnClickListener {
                    flow.openDraftList(openedFrom.orEmpty())
                }
        // The icon's selected state is the comments flag. Each tap flips it, copies it to the view
        // model and shows a toast.
        requireView().findViewById<ImageView>(R.id.comments_enabled_image_view).setOnClickListener {
            it.isSelected = !it.isSelected
            viewModel.isCommentsEnabled = it.isSelected
            showCommentsEnabledMsg(it.isSelected)
        }

        requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text)
            .setPlaceholder(getString(R.string.write_assessment))
        // Dimension values are truncated to whole pixels by toInt().
        val padding = resources.getDimension(R.dimen.dp_4).toInt()
        val paddingVertical = resources.getDimension(R.dimen.default_content_margin_padding).toInt()
        val paddingHorizontal = resources.getDimension(R.dimen.default_drawable_padding).toInt()
        requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text)
            .focusEditor()
        requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text)
            .setPadding(padding, paddingHorizontal, paddingHorizontal, paddingVertical)
        // Input is enabled, the editor focused and the soft keyboard forced open only after the
        // editor reports its first load. context!! throws if the fragment is detached by then.
        requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).setOnInitialLoadListener(
            object : RichEditor.AfterInitialLoadListener {
                override fun onAfterInitialLoad(isReady: Boolean) {
                    requireView().findViewById<RichEditor>(
                        R.id.assessment_body_edit_text
                    ).setInputEnabled(true)
                    requireView().findViewById<RichEditor>(
                        R.id.assessment_body_edit_text
                    ).requestFocus()
                    ContextCompat.getSystemService(context!!, InputMethodManager::class.java)
                        ?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }

            })
        // Binds the formatting toolbar to the same editor.
        initTextEditorStyles()
    }

    /**
     * Each toolbar button applies its style to the editor at its current selection.
     */
    private fun initTextEditorStyles() {
        requireView().findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).apply {
            setOnBoldClicked { requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).setBold() }
            setOnItalicClicked { requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).setItalic() }
            setOnBulletsClicked { requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).setBullets() }
            setOnNumberingClicked { requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).setNumbers() }
            setOnIndentClicked { requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).setIndent() }
            setOnOutdentClicked { requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).setOutdent() }
            // The toolbar gives the title first, but insertLink takes the link first, so the
            // arguments are swapped here.
            setOnHyperLinkClicked { title: String, link ->
                requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).insertLink(
                    link, title
                )
            }
            setOnJustifyLeftClicked {
                requireView().findViewById<RichEditor>(
                    R.id.assessment_body_edit_text
                ).setAlignLeft()
            }
            setOnJustifyRightClicked {
                requireView().findViewById<RichEditor>(
                    R.id.assessment_body_edit_text
                ).setAlignRight()
            }
        }
    }

    /**
     * Positions outside 0 to 2 do nothing.
     */
    private fun onUploadFilesClick() {
        requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(
            uploadItems,
            dismissOnSelect = true,
            callback = { _, _, position ->
                when (position) {
                    0 -> onCaptureMediaClick()
                    1 -> onSelectMediaClick()
                    2 -> onSelectFileClick()
                }
            })
    }

    /**
     * Only notifies the view model. The file picker itself opens in subscribeShowSelectFiles when
     * showSelectFilesObservable emits.
     */
    private fun onSelectFileClick() {
        viewModel.onSelectFilesClick()
    }

    /**
     * Only notifies the view model. The photo and video choice is shown in
     * subscribeShowCaptureMedia when showCaptureMediaObservable emits.
     */
    private fun onCaptureMediaClick() {
        viewModel.onCaptureMediaClick()
    }

    /**
     * Only notifies the view model. The gallery opens in subscribeShowSelectMedia when
     * showSelectMediaObservable emits.
     */
    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    /**
     * A null uri, as after a cancelled capture, is dropped.
     */
    internal fun onMediaCaptured(uri: Uri?) {
        uri?.let { viewModel.onMediaCaptured(it) }
    }

    internal fun onMediaSelected(uris: List<Uri>) {
        viewModel.onMediaSelected(uris)
    }

    internal fun onDocumentsSelected(uris: List<Uri>) {
        viewModel.onDocumentsSelected(uris)
    }

    /**
     * The emitted value becomes the dialog's message. Only a confirm tap calls
     * confirmRemoveAttachments; cancel does nothing.
     */
    private fun subscribeShowConfirmRemoveAttachments() {
        viewModel.showConfirmRemoveAttachments
            .subscribe {
                ConfirmActionDialog(it).apply {
                    onConfirmClickedObservable.subscribe { viewModel.confirmRemoveAttachments() }
                    onCancelClickedObservable.subscribe {}
                }.show(childFragmentManager, "")
            }.also { addDisposable(it) }

    }

    /**
     * Opens the media picker only after read-storage permission is granted. If it is denied, the
     * filter drops the result and nothing happens.
     */
    private fun subscribeShowSelectMedia() {
        viewModel.showSelectMediaObservable.subscribe {
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { it == true }
                    .subscribe { activity.selectMedia { uris -> onMediaSelected(uris) } }
            }

        }.also { addDisposable(it) }
    }

    /**
     * Shows photo or video choices anchored to the upload button: position 0 captures a photo and
     * 1 a video.
     */
    private fun subscribeShowCaptureMedia() {
        viewModel.showCaptureMediaObservable.subscribe {
            requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(
                resources.getStringArray(R.array.capture_media_options).toList(),
                callback = { _, _, position ->
                    when (position) {
                        0 -> onCapturePhotoClick()
                        1 -> onCaptureVideoClick()
                    }

                }, dismissOnSelect = true
            )
        }.also { addDisposable(it) }
    }

    /**
     * The emitted MIME types limit which documents the picker offers, and the picker opens only
     * once read-storage permission is granted.
     */
    private fun subscribeShowSelectFiles() {
        viewModel.showSelectFilesObservable.subscribe { mimeTypes ->
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { it == true }
                    .subscribe { activity.selectDocuments(mimeTypes) { uris -> onDocumentsSelected(uris) } }
            }
        }.also { addDisposable(it) }
    }

    /**
     * A new attachment list replaces the adapter data, then validation runs again because
     * attachments affect whether posting is allowed.
     */
    private fun subscribeAttachments() {
        viewModel.attachmentsObservable.subscribe {
            attachmentsAdapter.setNewData(it)
            checkSubmitButtonValidation()
        }.also { addDisposable(it) }
    }

    /**
     * In-place state changes redraw every item and re-check the post button.
     */
    private fun subscribeAttachmentsState() {
        viewModel.attachmentsStateChangedObservable
            .subscribe {
                attachmentsAdapter.notifyDataSetChanged()
                checkSubmitButtonValidation()
            }.also { addDisposable(it) }
    }

    /**
     * RxPermissions emits true only when both storage and camera are granted, so the camera opens
     * only in that case.
     */
    internal fun onCapturePhotoClick() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .filter { it == true }
                .subscribe { activity.capturePhoto { uri -> onMediaCaptured(uri) } }
        }
    }

    /**
     * Same permission gate as for photos, but records through captureMedia.
     */
    internal fun onCaptureVideoClick() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .filter { it == true }
                .subscribe { activity.captureMedia { uri -> onMediaCaptured(uri) } }
        }
    }

    /**
     * The view model decides whether attachments can be downloaded, and the adapter gets that
     * flag.
     */
    private fun observeCanDownloadMediaLiveData() {
        viewModel.canDownloadMediaLiveData.observe(this, Observer {
            attachmentsAdapter.setCanDownloadMedia(it)
        })
    }

    /**
     * The pair holds visible first and checked second. The checked state is applied only when the
     * container is shown.
     */
    private fun observeShowDontSendParentLiveData() {
        viewModel.showDontSendParentLiveData.observe(this, Observer { details ->
            requireView().findViewById<RelativeLayout>(R.id.dont_send_to_parent_container).visible(details.first)
            if (details.first)
                requireView().findViewById<AppCompatCheckBox>(
                    R.id.dont_send_to_parent_check_box
                ).isChecked = details.second
        })
    }

    /**
     * Drives both the in-layout button and onNextEnabled from one value.
     */
    private fun observeEnablePostButtonLiveData() {
        viewModel.enablePostButtonLiveData.observe(this, Observer { enable ->
            requireView().findViewById<MaterialButton>(R.id.add_post_button).also {
                it.isEnabled = enable
            }
            onNextEnabled.invoke(enable)
        })
    }

    /**
     * Validates using the editor's current HTML, not postBody; a null HTML counts as "". The view
     * model answers through enablePostButtonLiveData.
     */
    private fun checkSubmitButtonValidation() {
        val content =
            requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).html ?: ""
        viewModel.checkValidation(content)
    }

    /**
     * Public entry point that updates the assessment with a status chosen by the caller.
     */
    fun updateTwoYearsWithStatus(status: String) {
        viewModel.updateAssessment(status)
    }

    /**
     * Replaces the child selection with the children the view model loaded for review.
     */
    fun observeOnReviewAssessmentChildsAvailable() {
        viewModel.onReviewAssessmentChildsAvailable.observe(this, Observer {
            requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
                .setSelectedChildren(it.toMutableList())
        })
    }

    /**
     * Children become editable only outside review and when the flag or isEditingDraft is true.
     * For example, flag false, draft true and not review gives editable; any review case gives
     * locked.
     */
    fun observeenableChildrensEditField() {
        viewModel.enableChildrensEditField.observe(this, Observer {
            requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
                .apply {
                    setAutoFocus(false)
                    setCanEdit(if (it || viewModel.isEditingDraft) !isReview else false)
                    setCanDelete(if (it || viewModel.isEditingDraft) !isReview else false)
                }
        })
    }
    /**
     * The counter shows only when there is at least one draft and this is not itself a draft. A
     * count of 3 displays "3".
     */
    private fun observeOnDraftCount() {
        viewModel.notifyDraftCountLiveData.observe(this, Observer {
            if (requireView().findViewById<TextView>(R.id.draft_count_tv) != null) {
                requireView().findViewById<TextView>(R.id.draft_count_tv).visible(it.observationsCount > 0 && !viewModel.isEditingDraft)
                requireView().findViewById<TextView>(R.id.draft_count_tv)
                    .text = it.observationsCount.toString()
            }
        })
    }

    /**
     * Unlocks the child list whatever isReview is, overriding the locks set in initViews.
     */
    fun grantChildrenEditableAccess() {
        requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
            .apply {
                setAutoFocus(false)
                setCanDelete(true)
                setCanEdit(true)
            }
    }

    /**
     * Returns true when the don't-send-to-parent box is ticked.
     */
    fun getShareObservationStatus(): Boolean =
        requireView().findViewById<AppCompatCheckBox>(R.id.dont_send_to_parent_check_box).isChecked


    /**
     * In review, reports whether the selected children or body HTML differ from what the view
     * model holds. Outside review it always returns true.
     */
    fun isUpdateAvailable(): Boolean {
        return if (isReview) {
            val children: List<InstituteChild> =
                requireView().findViewById<SelectChildrenView>(R.id.childrenSelectView)
                    .selectedRecipients
            val assessmentBody: String =
                requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text)
                    .html ?: ""
            viewModel.isDataSetUpdated(children, assessmentBody)
        } else
            true
    }

    // Offers to keep unsaved content when leaving a new assessment or a draft
    override fun onBackButtonPressed(): Boolean {
        // shouldWarn is read right after checkValidation returns, so only a callback invoked
        // synchronously can turn the warning on.
        var shouldWarn = false
        // Only new assessments and drafts are checked; editing a published assessment never warns.
        if (viewModel.isEditingDraft || !viewModel.isEdit) {
            val content =
                requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).html ?: ""
            viewModel.checkValidation(
                content
            ) {
                shouldWarn = it
            }
        }
        if (shouldWarn) {
            showWarning()
            // Returns true once the dialog is shown; false lets the caller handle the back press
            // normally.
            return true
        }
        return false
    }

    /**
     * Same warning rule as onBackButtonPressed, applied to the toolbar up button.
     */
    override fun onUpClick(): Boolean {
        var shouldWarn = false
        if (viewModel.isEditingDraft || !viewModel.isEdit) {
            val content =
                requireView().findViewById<RichEditor>(R.id.assessment_body_edit_text).html ?: ""
            viewModel.checkValidation(
                content
            ) { shouldWarn = it }
        }
        if (shouldWarn) {
            showWarning()
            return true
        }
        return false
    }

    /**
     * The first action discards and leaves with RESULT_CANCELED; the second saves the content as a
     * draft through sendAssessmentForReview(true).
     */
    private fun showWarning() {
        DraftsWarningDialog.newInstance(
            {
                goBack()
            }, {
                viewModel.sendAssessmentForReview(true)

            }
        ).show(childFragmentManager, DraftsWarningDialog.javaClass.simpleName)
    }

    /**
     * Closes without saving and reports RESULT_CANCELED to the caller.
     */
    private fun goBack() {
        (activity as BaseActivity).apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Finishes with RESULT_OK; openedFrom is only logged here.
     */
    private fun navigateBackAfterSubmission() {
        val activity = activity as BaseActivity
        logDebug(this, "openedFrom" + openedFrom)

        activity.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Editing a published assessment updates it directly, as the post button does. Otherwise a
     * sheet offers either the direct-post options or the review-only options, depending on
     * canPostDirectly.
     */
    override fun next() {
        hideKeyboard()
        if (viewModel.isEdit && !viewModel.isEditingDraft) {
            if (isUpdateAvailable()) viewModel.updateAssessment()
        } else {
            val postOptions = if (viewModel.canPostDirectly)
                resources.getStringArray(R.array.observation_post_options).toList()
            else
                resources.getStringArray(R.array.send_for_review_options).toList()

            AddPostOptionsSheetDialogFragment.newInstance(postOptions).also { optionsDialog ->
                optionsDialog.setOnOptionClicked {
                    // The tapped option is matched by its displayed text against these strings, so
                    // the arrays must contain exactly these texts. Text that matches nothing only
                    // closes the sheet.
                    when (it) {
                        getString(R.string.post_directly) -> {
                            viewModel.postAssessment()
                        }
                        getString(R.string.send_for_review) -> {
                            viewModel.sendAssessmentForReview()
                        }
                        getString(R.string.save_as_draft) -> {

                            viewModel.sendAssessmentForReview(true)
                        }
                    }
                    // Runs after any option, matched or not.
                    optionsDialog.dismiss()
                }
            }.show(childFragmentManager, "AddPostOptionsSheetDialogFragment")
        }
    }

    /**
     * Keeps the icon and viewModel.isCommentsEnabled equal to the value the view model publishes.
     */
    private fun observeOnCommentsEnabled() {
        viewModel.commentsEnabledLiveData.observe(this, Observer {
            requireView().findViewById<ImageView>(R.id.comments_enabled_image_view).apply {
                isSelected = it
                viewModel.isCommentsEnabled = it
            }
        })
    }

    /**
     * The toast is skipped when the fragment has no context.
     */
    private fun showCommentsEnabledMsg(isSelected: Boolean) {
        val msg = if (isSelected) getString(R.string.comments_enabled) else getString(R.string.comments_disabled)
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

}
