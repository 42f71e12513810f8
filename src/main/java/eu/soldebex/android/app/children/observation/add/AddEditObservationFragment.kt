/*
 * Drives the screen for writing a new observation about one or more children, or editing an
 * existing one. It covers two rich-text editors (body and next steps), recipients, a date,
 * attachments and linked categories in four groups (eyo, dm, bt5, coel). onCreate reads the
 * arguments into the view model, builds the four category adapters, attaches the lifecycle-bound
 * observers and calls viewModel.start() last. initView wires the widgets, and onResume adds the Rx
 * subscriptions through addDisposable. Each submit path reads both editors' HTML and the selected
 * recipients and hands them to the view model. Completion events finish the activity with
 * RESULT_OK, while back and up may first offer a drafts warning.
 */
package eu.soldebex.android.app.children.observation.add

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.InstituteChild
import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel.SendObservationMethods
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlow
import eu.soldebex.android.app.children.observation.child.select.SelectChildrenView
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.RichEditor
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.android.app.newsfeed.add.presentation.AddPostOptionsSheetDialogFragment
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftsWarningDialog
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.log.logDebug

import kotlinx.android.synthetic.main.fragment_add_observation.*

import org.kodein.di.generic.factory

class AddEditObservationFragment : BaseFragment() {

    /**
     * The four category adapters are created in onCreate from the view model's category lists, so
     * they exist before initView attaches them to rvEyo, rvDm, rvBt5 and rvCoel.
     */
    private lateinit var eyoAdapter: ObservationViewExpandableAdapter

    private lateinit var dmAdapter : ObservationViewExpandableAdapter

    private lateinit var bt5Adapter: ObservationViewExpandableAdapter

    /**
     * Navigation helper built from the hosting activity; the cast in onCreate means the host must
     * be a BaseActivity.
     */
    private lateinit var flow : AddObservationFlow

    private lateinit var viewModel: AddEditObservationViewModel

    private lateinit var coelAdapter: ObservationViewExpandableAdapter

    /**
     * Kodein factory that yields a view model for a given fragment; it is invoked once, at the
     * start of onCreate.
     */
    private val viewModelFactoryEdit: (Fragment) -> AddEditObservationViewModel by factory()

    /**
     * Taken from the arguments and passed on when the draft list is opened; it is also logged when
     * the screen closes after a submission.
     */
    private var openedFrom : String? = null

    /**
     * Kodein factory that builds the AddObservationFlow for a BaseActivity; it is invoked in
     * onCreate.
     */
    private val flowProvider: (BaseActivity) -> AddObservationFlow by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_add_observation

    override fun getNavTag(): String = "add_observation"

    /**
     * Filled in initView from add_post_upload_items; showUploadOptionsPopup acts on the position
     * picked, so the array order must be capture, select media, select file.
     */
    private var uploadItems = listOf<String>()
    /**
     * Starts as observation_post_options and is swapped for the direct-only or review-only list
     * when the view model reports DIRECT or REVIEW. Choices are later matched by their displayed
     * text.
     */
    private var observationPostOptions = listOf<String>()

    /**
     * Built with an empty list when the fragment is constructed. Its callbacks read viewModel only
     * when a row is tapped, which can only happen after onCreate has assigned it.
     */
    private val attachmentsAdapter: AddAttachmentsAdapter =
        AddAttachmentsAdapter(
            attachments = arrayListOf(),
            removeAction = { attachment ->
                viewModel.removeAttachment(attachment)
            },
            retryAction = { attachment ->
                viewModel.retryAttachment(attachment)
            },
            errorAction = { attachment ->
                viewModel.showAttachmentError(attachment)
            })

    /**
     * Hook for the host, called with every value of enablePostButtonLiveData; it defaults to doing
     * nothing.
     */
    var onNextEnabled: (Boolean) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist first, because every step below reads or subscribes to it.
        viewModel = viewModelFactoryEdit(this)
        flow = flowProvider(activity as BaseActivity)
        // Each argument may be missing, since the two newInstance overloads set different keys.
        // The fallbacks are no child, no observation id, an empty institution id and not editing a
        // draft.
        val child: InstituteChild? = arguments?.getParcelable(CHILD_TAG)
        val observationId: String? = arguments?.getString(OBSERVATION_ID)
        val instituteId: String = arguments?.getString(ARG_INSTITUTION_ID) ?: ""
        viewModel.isEdittingDraft = arguments?.getBoolean(ARG_EDITING_DRAFT) ?: false
        openedFrom = arguments?.getString(ARG_OPENEING_FROM)
        child?.let { viewModel.setPreSelectedChildren(it) }
        // An empty or absent id (the default in newInstance) leaves the screen in new-observation
        // mode; only a real id asks the view model to load that observation.
        if (!observationId.isNullOrEmpty()) {
            viewModel.setReviewObservation(observationId)
        }

        // A pre-selected child's institute wins over the institution id argument; the argument is
        // used only when no child was passed.
        if (child != null) {
            viewModel.institutionID = child.instituteID
        } else viewModel.institutionID = instituteId

        // Removing a sub-category or age band goes straight to the view model. The list is redrawn
        // only when eyoCategoriesUpdatedObservable fires (setupEyoModelsView). The coel-group
        // callback does nothing here, because coel groups are handled by coelAdapter.
        eyoAdapter = ObservationViewExpandableAdapter(
            context!!,
            viewModel.eyoModelViewCategories,
            true,
            onSubCategoryRemoved = { categoryId, subCategoryId ->
                viewModel.removeEyoSubCategory(categoryId, subCategoryId)
            },
            onAgeBandDeleted =
            { categoryId, subCategoryId, ageBandId ->
                viewModel.removeEyoAgeBand(categoryId, subCategoryId, ageBandId)
            },
            onCoelGroupDeleted = { _, _, _ -> })


        // Same wiring as eyoAdapter, routed to the dm removal methods of the view model.
        dmAdapter = ObservationViewExpandableAdapter(
            context!!, viewModel.dmModelViewCategories,
            true,
            onSubCategoryRemoved = { categoryId, subCategoryId ->
                viewModel.removeDMSubCategory(categoryId, subCategoryId)
            },
            onAgeBandDeleted =
            { categoryId, subCategoryId, ageBandId ->
                viewModel.removeDMAgeBand(categoryId, subCategoryId, ageBandId)
            },
            onCoelGroupDeleted = { _, _, _ -> }
        )

        // Same wiring as eyoAdapter, routed to the bt5 removal methods of the view model.
        bt5Adapter = ObservationViewExpandableAdapter(
            context!!, viewModel.bt5ModelViewCategories,
            true,
            onSubCategoryRemoved = { categoryId, subCategoryId ->
                viewModel.removeBT5SubCategory(categoryId, subCategoryId)
            },
            onAgeBandDeleted =
            { categoryId, subCategoryId, ageBandId ->
                viewModel.removeBT5AgeBand(categoryId, subCategoryId, ageBandId)
            },
            onCoelGroupDeleted = { _, _, _ -> }
        )

        // The coel list has no age bands, so that callback is empty and group removal is wired
        // instead. isHdlh is read once here and refreshed later through updateHdlhStatus in
        // subscribeShowAddCOELLinks.
        coelAdapter = ObservationViewExpandableAdapter(
            context!!, viewModel.coelModelViewCategories,
            true,
            onSubCategoryRemoved = { categoryId, subCategoryId ->
                viewModel.removeCoelSubCategory(
                    categoryId, subCategoryId
                )
            },
            onAgeBandDeleted = { _, _, _ -> },
            onCoelGroupDeleted = { categoryId, subCategoryId, coelGroup ->
                viewModel.removeCoelGroup(
                    categoryId, subCategoryId, coelGroup
                )
            },
            isHdlh = viewModel.isHdlh
        )
        // These observers use observe(this) and are tied to the fragment lifecycle. They are all
        // attached before viewModel.start() at the end of onCreate, while the Rx subscriptions are
        // added in onResume.
        observerError(viewModel, this)
        observeShowDontSendParentLiveData()
        observeEnablePostButtonLiveData()
        subscribeCanAddLinks()
        subscribeCanAddNextSteps()
        subscribeAddLinksOptions()
        subscribeToUserDetails()
        subscribeToStartDate()
        subscribeToSendObservationMethods()
        setupEyoModelsView()
        setupCoelModelsView()
        setupDMModelsView()
        setupBT5ModelsView()
        subscribeToSubmitObservation()
        subscribeToObservationBodyObservable()
        subscribeToObservationNextStepsObservable()
        subscribeToObservationSelectedChildren()
        observeOnCommentsEnabled()
        subscribeValidationErrors(viewModel)
        subscribeClose(viewModel)
        viewModel.start()
    }

    /**
     * Opens the preview URL with an ACTION_VIEW intent inside a system chooser titled with the
     * preview's title; the call is skipped if the fragment has no activity.
     */
    private fun openPreviewLink(previewData: AttachableLinkPreviewData) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(previewData.url)
        activity?.startActivity(Intent.createChooser(intent, previewData.title))
    }

    /**
     * Runs against the inflated layout, so the synthetic view references below are valid here.
     */
    override fun initView(view: View) {
        uploadItems = resources.getStringArray(R.array.add_post_upload_items).toList()
        observationPostOptions = resources.getStringArray(R.array.observation_post_options).toList()
        tvDate.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        upload_files_button.setOnClickListener { showUploadOptionsPopup() }

        // When editing, the picker opens on the stored observation date, and otherwise on today. A
        // missing stored date also falls back to today, and maxDate keeps the choice from going
        // past today.
        tvDate.setOnClickListener {
            val date = if(viewModel.isEditObservation){
                viewModel.observationDetails?.date
            }else{
                now()
            }
            showDatePicker(
                date ?: now(),
                maxDate = now(),
                callback = { _, _, _, date ->
                    viewModel.onStartDateSelected(date)
                }
            )
        }
        attachments_recycler_view.apply {
            layoutManager = horizontalLayoutManager()
            adapter = attachmentsAdapter
        }
        // The pre-selected child is added to the recipients before the list is handed to
        // childrenSelectView, so it shows as already chosen.
        viewModel.getPreSelectedChildren()?.let { child ->
            viewModel.addRecipientToReceipients(child)
        }
        childrenSelectView.setSelectedChildren(viewModel.selectedChildrenList)
        // Any change to the recipient chips re-runs validation with the current editors' contents.
        childrenSelectView.setOnRecipientsChangedListener(object : SelectChildrenView.OnChildrenChangedListener {
            override fun onChildrenChanged(children: List<InstituteChild>) {
                checkSubmitButtonValidation()
            }
        })
        childrenSelectView.setLabel("${getString(R.string.to_recipient).capitalize()}: ")
        rvEyo.apply {
            layoutManager = verticalLayoutManager()
            adapter = eyoAdapter
        }

        rvDm.apply {
            layoutManager = verticalLayoutManager()
            adapter = dmAdapter
        }

        rvBt5.apply {
            layoutManager = verticalLayoutManager()
            adapter = bt5Adapter
        }

        rvCoel.apply {
            layoutManager = verticalLayoutManager()
            adapter = coelAdapter
        }

        // When editing, recipients can be added or removed only if the observation is a draft. New
        // observations keep the view's default behaviour.
        if (viewModel.isEditObservation){
            childrenSelectView.setCanEdit(viewModel.isEdittingDraft)
            childrenSelectView.setCanDelete(viewModel.isEdittingDraft)
        }
        // Tapping anywhere on the container flips the checkbox, pushes the new value to the view
        // model as the hidden-from-parent flag, then revalidates.
        dont_send_to_parent_container.setOnClickListener {
            dont_send_to_parent_check_box.isChecked =
                !dont_send_to_parent_check_box.isChecked
            viewModel.setHiddenFromParentFlag(dont_send_to_parent_check_box.isChecked)
            checkSubmitButtonValidation()
        }

        etObservation.setOnTextChangeListener {
            checkSubmitButtonValidation()
        }

        etNextSteps.setOnTextChangeListener {
            checkSubmitButtonValidation()
        }

        // The draft counter doubles as a link to the draft list, passing on where this screen was
        // opened from.
        draft_count_tv.setOnClickListener {
            flow.openDraftList(openedFrom)
        }

        // The icon's selected state is the toggle itself. Each tap mirrors it into
        // viewModel.isCommentsEnabled and shows a toast describing the new state.
        comments_enabled_image_view.setOnClickListener {
            comments_enabled_image_view.isSelected = !comments_enabled_image_view.isSelected
            viewModel.isCommentsEnabled = comments_enabled_image_view.isSelected
            showCommentsEnabledMsg(comments_enabled_image_view.isSelected)
        }

        // The inline post button appears only on tablets; next() offers the same posting choices
        // in a bottom sheet.
        add_post_button.visible(isTablet())
        etObservation.setPlaceholder(getString(R.string.write_observation))
        etNextSteps.setPlaceholder(getString(R.string.next_steps_placeholder))
        // Dimension resources come back as float pixels; toInt() truncates them before they are
        // used as padding.
        val pedding = resources.getDimension(R.dimen.dp_4).toInt()
        val rightPadding = resources.getDimension(R.dimen.default_content_margin_padding).toInt()
        val topPadding = resources.getDimension(R.dimen.default_drawable_padding).toInt()
        etObservation.setPadding(pedding, topPadding, topPadding, rightPadding)
        etObservation.focusEditor()
        etNextSteps.focusEditor()
        etNextSteps.setPadding(pedding, topPadding, topPadding, rightPadding)

        initTextEditorStyles()

    }

    /**
     * Every toolbar action targets whichever editor currently has focus. If neither editor has
     * focus, the action is silently dropped because getEditTextInFocus returns null.
     */
    private fun initTextEditorStyles() {
        html_style_controller.setOnBoldClicked {
            getEditTextInFocus()?.setBold()
        }
        html_style_controller.setOnItalicClicked {
            getEditTextInFocus()?.setItalic()
        }
        html_style_controller.setOnBulletsClicked {
            getEditTextInFocus()?.setBullets()
        }
        html_style_controller.setOnNumberingClicked {
            getEditTextInFocus()?.setNumbers()
        }
        html_style_controller.setOnIndentClicked {
            getEditTextInFocus()?.setIndent()
        }
        html_style_controller.setOnOutdentClicked {
            getEditTextInFocus()?.setOutdent()
        }
        html_style_controller.setOnHyperLinkClicked { title, link ->
            getEditTextInFocus()?.insertLink(link, title)
        }
        html_style_controller.setOnJustifyLeftClicked {
            getEditTextInFocus()?.setAlignLeft()
        }
        html_style_controller.setOnJustifyRightClicked {
            getEditTextInFocus()?.setAlignRight()
        }

    }

    /**
     * etObservation is checked first, so it wins if both somehow report focus.
     */
    private fun getEditTextInFocus(): RichEditor? {
        return when {
            etObservation.hasFocus() -> etObservation
            etNextSteps.hasFocus() -> etNextSteps
            else -> null
        }
    }

    /**
     * Null editor HTML is sent as an empty string. This is called after every change to the body,
     * next steps, recipients, categories, attachments or parent flag, so the view model always
     * judges the latest inputs.
     */
    private fun checkSubmitButtonValidation() {
        val update = etObservation.html ?: ""
        val details = etNextSteps.html ?: ""
        viewModel.checkValidation(
            observationText = update,
            nextSteps = details,
            selectedChildren = childrenSelectView.selectedRecipients
        )
    }

    /**
     * The Rx streams are subscribed here on every resume and registered through addDisposable.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeShowConfirmRemoveAttachments()
        subscribeShowCaptureMedia()
        subscribeShowSelectFiles()
        subscribeShowSelectMedia()
        subscribeAttachments()
        subscribeAttachmentsState()
        subscribeError(viewModel)
        subscribeToUpdateObservable()
        subscribeOnSuccessfulObservationAdded()
        subscribeShowAddEYOLinks()
        subscribeShowAddCOELLinks()
        subscribeShowAddDMLinks()
        subscribeShowAddBT5Links()
        observeOnDraftCount()
    }


    /**
     * Hides the soft keyboard whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * After an update succeeds, the response is shown as a snackbar and the screen closes with
     * RESULT_OK.
     */
    private fun subscribeToUpdateObservable() {
        addDisposable(viewModel.updateObservationObservable.subscribe { response ->
            activity?.let { it.showSnackbar(response) }
            navigateBackAfterSubmission()
        })
    }

    /**
     * A close request from the view model ends the screen the same way a successful submission
     * does.
     */
    private fun subscribeClose(viewModel: AddEditObservationViewModel) {
        viewModel.closeObservable.observe(this) {
            navigateBackAfterSubmission()
        }
    }

    /**
     * The view model's list replaces the view's current selection as a new mutable copy, then
     * validation is re-run.
     */
    private fun subscribeToObservationSelectedChildren() {
        viewModel.observationSelectedChildren.observe(this) { children ->
            childrenSelectView.setSelectedChildren(children.toMutableList())
            checkSubmitButtonValidation()
        }
    }

    /**
     * Body HTML supplied by the view model overwrites the editor content, then validation is
     * re-run with it.
     */
    private fun subscribeToObservationBodyObservable() {
        viewModel.observationBodyObservable.observe(this) {
            etObservation.html = it
            checkSubmitButtonValidation()
        }
    }

    /**
     * Same as the body observer, but for the next-steps editor.
     */
    private fun subscribeToObservationNextStepsObservable() {
        viewModel.observationNextStepsObservable.observe(this) {
            etNextSteps.html = it
            checkSubmitButtonValidation()
        }
    }

    /**
     * Errors are routed by field name: "children" shows an inline error on the recipient view and
     * "post_attachments" opens an error dialog. Any other name produces no UI here.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        for (error in errors) {
            when (error.name) {
                "children" -> childrenSelectView.error(error.error)
                "observation" -> {
                }
                "post_attachments" -> {
                    errorDialog(error.error)
                }
            }
        }
    }

    /**
     * This only shows the message; closing the screen is left to the success and update streams.
     */
    private fun subscribeToSubmitObservation() {
        viewModel.observationSubmittedObservable.observe(this) { message ->
            activity?.let {
                it.showSnackbar(message)
            }
        }
    }


    /**
     * A successful add closes the screen with RESULT_OK.
     */
    private fun subscribeOnSuccessfulObservationAdded() {
        addDisposable(viewModel.onObservationAddedSuccessfullyObservable.subscribe {
            navigateBackAfterSubmission()
        })
    }


    /**
     * Each category update redraws the whole list and revalidates; the same pattern repeats for
     * dm, bt5 and coel below.
     */
    private fun setupEyoModelsView() {
        viewModel.eyoCategoriesUpdatedObservable.observe(this) {
            eyoAdapter.notifyDataSetChanged()
            checkSubmitButtonValidation()
        }
    }

    private fun setupDMModelsView() {
        viewModel.dmCategoriesUpdatedObservable.observe(this) {
            dmAdapter.notifyDataSetChanged()
            checkSubmitButtonValidation()
        }
    }

    private fun setupBT5ModelsView() {
        viewModel.bt5CategoriesUpdatedObservable.observe(this) {
            bt5Adapter.notifyDataSetChanged()
            checkSubmitButtonValidation()
        }
    }

    private fun setupCoelModelsView() {
        viewModel.coelCategoriesUpdateObservable.observe(this) {
            coelAdapter.notifyDataSetChanged()
            checkSubmitButtonValidation()
        }
    }

    /**
     * All keeps the option list from initView, while DIRECT and REVIEW swap in narrower lists. The
     * new list is used both by the tablet dropdown and by next(). EDIT turns the tablet button
     * into a plain "update" button with no arrow.
     */
    private fun subscribeToSendObservationMethods() {
        viewModel.addObservationMethodsObservable.observe(this) {
            when (it) {
                SendObservationMethods.All -> {
                    if (isTablet()) {
                        setDropdownAddPostButton()
                    }
                }
                SendObservationMethods.DIRECT -> {
                    observationPostOptions = resources.getStringArray(R.array.post_direct_options).toList()
                    if (isTablet()) {
                        setDropdownAddPostButton()
                    }
                }
                SendObservationMethods.REVIEW -> {
                    observationPostOptions =
                        resources.getStringArray(R.array.send_for_review_options).toList()
                    if (isTablet()) {
                        setDropdownAddPostButton()
                    }
                }

                SendObservationMethods.EDIT -> {
                    if (isTablet()) {
                        add_post_button.apply {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            text = getString(R.string.update)
                            setOnClickListener {
                                updateObservation()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a down-arrow at the end of the post button and makes a tap open the list of posting
     * options.
     */
    private fun setDropdownAddPostButton() {
        add_post_button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(context!!, R.drawable.ic_cursor_down_short),
            null
        )
        add_post_button.setOnClickListener { showObservationPostingOptions() }
    }

    /**
     * The recipient error is cleared first, so only errors from this attempt are shown.
     */
    private fun updateObservation() {
        childrenSelectView.error(null)
        val update = etObservation.html ?: ""
        val details = etNextSteps.html ?: ""
        viewModel.updateObservation(
            observationText = update,
            nextSteps = details,
            selectedChildren = childrenSelectView.selectedRecipients
        )
    }

    /**
     * The view model's triple is passed in third, first, second order, with the current recipients
     * in between. The dm and bt5 variants below reuse the same screen, adding isDevelopmentMatters
     * or isBT5.
     */
    private fun subscribeShowAddEYOLinks() {
        addDisposable(viewModel.showAddEYOLinksObservable.subscribe { categories ->
            flow.showAddEYOLinks(
                categories.third,
                this.childrenSelectView.selectedRecipients,
                categories.first,
                categories.second,
                isComingFromPost = viewModel.isComingFromPost
            )
        })
    }

    private fun subscribeShowAddDMLinks() {
        addDisposable(viewModel.showAddDMLinksObservable.subscribe { categories ->
            flow.showAddEYOLinks(
                categories.third,
                this.childrenSelectView.selectedRecipients,
                categories.first,
                categories.second,
                isDevelopmentMatters = true,
                isComingFromPost = viewModel.isComingFromPost
            )
        })
    }

    private fun subscribeShowAddBT5Links() {
        addDisposable(viewModel.showAddBT5LinksObservable.subscribe { categories ->
            flow.showAddEYOLinks(
                categories.third,
                this.childrenSelectView.selectedRecipients,
                categories.first,
                categories.second,
                isBT5 = true,
                isComingFromPost = viewModel.isComingFromPost
            )
        })
    }

    /**
     * The adapter's isHdlh state is refreshed from the view model before the coel link screen is
     * opened.
     */
    private fun subscribeShowAddCOELLinks() {
        addDisposable(viewModel.showAddCOELLinksObservable.subscribe { categories ->
            coelAdapter.updateHdlhStatus(viewModel.isHdlh)
            flow.showAddCOELLinks(categories, isComingFromPost = viewModel.isComingFromPost)
        })
    }

    /**
     * The counter shows only when there is at least one draft and the screen is not editing a
     * draft. For example, 3 shows "3" and 0 hides it.
     */
    private fun observeOnDraftCount() {
        viewModel.notifyDraftCountLiveData.observe(this) { notifyDraftCountBaseModel ->
            draft_count_tv.visible(notifyDraftCountBaseModel.observationsCount > 0 && !viewModel.isEdittingDraft)
            draft_count_tv.text = notifyDraftCountBaseModel.observationsCount.toString()
        }
    }

    /**
     * Renders as the localized "date" label followed by ": " and the selected date's display text.
     */
    private fun subscribeToStartDate() {
        viewModel.startDateObservable.observe(this) {
            tvDate.text = "${getString(R.string.date)}: ${it.dateDisplay}"
        }
    }

    /**
     * Read-storage permission is requested first; a denial is filtered out, so nothing happens.
     * Once permission is granted, the document picker opens with the MIME types sent by the view
     * model, and the chosen URIs go back through onDocumentsSelected.
     */
    private fun subscribeShowSelectFiles() {
        addDisposable(viewModel.showSelectFilesObservable.subscribe { mimeTypes ->
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { granted -> granted }
                    .subscribe {
                        RxFileSelector.selectDocuments(activity, true, mimeTypes) { uris -> onDocumentsSelected(uris) }
                    }
            }
        })
    }

    /**
     * Same permission gate as file selection, but it opens the media picker and reports back
     * through onMediaSelected.
     */
    private fun subscribeShowSelectMedia() {
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { granted -> granted }
                    .subscribe {
                        RxFileSelector.selectMedia(activity, true) { uris -> onMediaSelected(uris) }
                    }
            }
        })
    }

    /**
     * Public pass-through so that selected URIs always reach the view model by the same route.
     */
    fun onDocumentsSelected(uriList: List<Uri>) {
        viewModel.onDocumentsSelected(uriList)
    }

    fun onMediaSelected(uriList: List<Uri>) {
        viewModel.onMediaSelected(uriList)
    }

    /**
     * Shows or hides the button that adds category links.
     */
    private fun subscribeCanAddLinks() {
        viewModel.canAddLinksObservable.observe(this) {
            btnObservationType.visible(it)
        }
    }

    /**
     * Each emission replaces the click listener, so the popup always lists the latest options. The
     * chosen option's text is handed to showLinkOption.
     */
    private fun subscribeAddLinksOptions() {
        viewModel.addLinksOptionsObservable.observe(this) { options ->
            btnObservationType.setOnClickListener {
                btnObservationType.showSelectPopUp(options, dismissOnSelect = true, callback = { _, option, _ ->
                    viewModel.showLinkOption(option)
                })
            }
        }
    }


    /**
     * Shows or hides the next-steps label, separator and editor together. Only when they are
     * hidden is the cloned constraint set changed, moving the body editor's start edge to
     * rvObservation's start, and applied.
     */
    private fun subscribeCanAddNextSteps() {
        viewModel.canAddNextStepsObservable.observe(this) {
            tvNextSteps.visible(it)
            next_steps_separator.visible(it)
            etNextSteps.visible(it)
            val set = ConstraintSet()
            set.clone(main_content)
            if (!it) {
                set.connect(R.id.etObservation, ConstraintSet.START, R.id.rvObservation, ConstraintSet.START, 0)
                set.applyTo(main_content)
            }
        }
    }

    /**
     * Shows the author's name and a circle-cropped avatar, using the large placeholder both while
     * loading and when loading fails.
     */
    private fun subscribeToUserDetails() {
        viewModel.currentUserDataObservable.observe(this) {
            post_author_name_text_view.text = it.fullName
            post_author_avatar_image_view.loadCircleCroppedImage(
                it.avatar,
                placeHolderRes = R.drawable.ic_user_placeholder_large,
                errorRes = R.drawable.ic_user_placeholder_large,
                size = "150x150"
            )
        }
    }

    /**
     * A change in an attachment's state, without a new list, only needs the adapter redrawn.
     */
    private fun subscribeAttachmentsState() {
        addDisposable(viewModel.attachmentsStateChangedObservable.subscribe {
            attachmentsAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Each request opens a confirm dialog with the given title. Confirming asks the view model to
     * remove the attachments, and cancelling does nothing.
     */
    private fun subscribeShowConfirmRemoveAttachments() {

        addDisposable(viewModel.showConfirmRemoveAttachments.subscribe { title ->
            val confirmActionDialog = ConfirmActionDialog(title)
            confirmActionDialog.onConfirmClickedObservable.subscribe { viewModel.confirmRemoveAttachments() }
            confirmActionDialog.onCancelClickedObservable.subscribe { }
            confirmActionDialog.show(childFragmentManager, "")
        })
    }

    /**
     * A new attachment list replaces the adapter's data, then validation is re-run.
     */
    private fun subscribeAttachments() {
        addDisposable(viewModel.attachmentsObservable.subscribe { attachments ->
            attachmentsAdapter.setNewData(attachments)
            checkSubmitButtonValidation()
        })
    }

    /**
     * Choices map by position: 0 capture, 1 pick media, 2 pick files. Capture goes through the
     * view model, and the photo-or-video choice appears when showCaptureMediaObservable fires.
     */
    private fun showUploadOptionsPopup() {
        upload_files_button.showSelectPopUp(uploadItems, dismissOnSelect = true, callback = { _, _, position ->
            when (position) {
                0 -> onCaptureMediaClick()
                1 -> onSelectMediaClick()
                2 -> onSelectFileClick()
            }
        })
    }


    /**
     * The picked option is matched by its text against the string resources. Save as draft reuses
     * the review path with isDraft set to true, and text that matches none of the three does
     * nothing.
     */
    private fun showObservationPostingOptions() {
        add_post_button.showSelectPopUp(observationPostOptions, dismissOnSelect = true, callback = { _, selected, _ ->
            when (selected) {
                getString(R.string.post_directly) -> {
                    postObservationDirectly()
                }

                getString(R.string.send_for_review) -> {
                    sendObservationForReview(false)
                }

                getString(R.string.save_as_draft) -> {
                    sendObservationForReview(true)
                }
            }
        })
    }

    /**
     * Sends the editors' HTML, with null as empty, and the current recipients for immediate
     * posting after clearing the old recipient error.
     */
    private fun postObservationDirectly() {
        childrenSelectView.error(null)
        val update = etObservation.html ?: ""
        val details = etNextSteps.html ?: ""
        viewModel.postObservationDirect(
            observationText = update, nextSteps = details, selectedChildren = childrenSelectView.selectedRecipients
        )
    }

    /**
     * isDraft separates save-as-draft (true) from a real review request (false); both use the same
     * view model call.
     */
    private fun sendObservationForReview(isDraft : Boolean) {
        childrenSelectView.error(null)
        val update = etObservation.html ?: ""
        val details = etNextSteps.html ?: ""
        viewModel.sendObservationForReview(
            update, details, childrenSelectView.selectedRecipients, isDraft
        )
    }

    /**
     * The photo-or-video popup is anchored to the upload button; position 0 captures a photo and
     * position 1 a video.
     */
    private fun subscribeShowCaptureMedia() {
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            val options = resources.getStringArray(R.array.capture_media_options).toList()
            upload_files_button.showSelectPopUp(options, dismissOnSelect = true, callback = { _, _, position ->
                when (position) {
                    0 -> onCapturePhotoClick()
                    1 -> onCaptureVideoClick()
                }
            })
        })
    }

    private fun onCaptureMediaClick() {
        viewModel.onCaptureMediaClick()
    }

    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    private fun onSelectFileClick() {
        viewModel.onSelectFilesClick()
    }

    /**
     * With several permissions, RxPermissions.request emits true only when all are granted, so the
     * camera opens only with both write-storage and camera access.
     */
    fun onCapturePhotoClick() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .filter { granted -> granted }
                .subscribe {
                    RxFileSelector.captureImage(activity, { uri -> onMediaCaptured(uri) })
                }
        }
    }

    /**
     * Same permission gate as photo capture; the recorded video's URI goes through
     * onMediaCaptured.
     */
    fun onCaptureVideoClick() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .filter { granted -> granted }
                .subscribe {
                    RxFileSelector.captureVideo(activity) { uri -> onMediaCaptured(uri) }
                }
        }
    }


    /**
     * Captured photos and videos both reach the view model through this single method.
     */
    fun onMediaCaptured(uri: Uri) {
        viewModel.onMediaCaptured(uri)
    }

    /**
     * Besides toggling the indicator, the keyboard is hidden whenever loading starts.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)
        if (visible) {
            hideKeyboard()
        }
    }

    /**
     * The base handling runs first, then the message is also shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * The pair's first value controls whether the row is visible. Its second value sets the
     * checkbox only while the row is shown.
     */
    private fun observeShowDontSendParentLiveData() {
        viewModel.showDontSendParentLiveData.observe(this) {
            dont_send_to_parent_container.visible(it.first)
            if (it.first) {
                dont_send_to_parent_check_box.isChecked = it.second
            }
        }
    }

    /**
     * Each value enables or disables the inline post button and is forwarded to the host through
     * onNextEnabled.
     */
    private fun observeEnablePostButtonLiveData() {
        viewModel.enablePostButtonLiveData.observe(this) {
            add_post_button.isEnabled = it
            onNextEnabled(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Editing a non-draft observation returns false at once with no warning. Otherwise
     * checkValidation reports through its callback, and a true result shows the drafts warning and
     * returns true. The decision depends on the callback having set showWarning by the time
     * checkValidation returns.
     */
    override fun onBackButtonPressed(): Boolean {
        var showWarning = false
        if(!viewModel.isEdittingDraft && viewModel.isEditObservation){
            return false
        }
        val update = etObservation.html ?: ""
        val details = etNextSteps.html ?: ""
        viewModel.checkValidation(update, details, childrenSelectView.selectedRecipients, {
            showWarning = it
        })
        if (showWarning) {
            showWarning()
            return true
        }
        return false
    }

    /**
     * Follows the same rules as onBackButtonPressed for the toolbar's up action.
     */
    override fun onUpClick(): Boolean {
        var showWarning = false
        if(!viewModel.isEdittingDraft && viewModel.isEditObservation){
            return false
        }
        val update = etObservation.html ?: ""
        val details = etNextSteps.html ?: ""
        viewModel.checkValidation(update, details, childrenSelectView.selectedRecipients, {
            showWarning = it
        })

        if (showWarning) {
            showWarning()
            return true
        }
        return false
    }

    /**
     * The dialog's first action leaves without saving (RESULT_CANCELED), and its second saves the
     * current content as a draft through sendObservationForReview(true).
     */
    private fun showWarning() {
        val dialog = DraftsWarningDialog.newInstance({
            goBack()
        }, {
            sendObservationForReview(true)
        })
        dialog.show(childFragmentManager, DraftsWarningDialog.javaClass.simpleName)
    }

    /**
     * Closes the host activity with RESULT_CANCELED; the cast requires the host to be a
     * BaseActivity.
     */
    private fun goBack() {
        (activity as BaseActivity).apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Logs where the screen was opened from, then closes the host with RESULT_OK.
     */
    private fun navigateBackAfterSubmission() {
        (activity as BaseActivity).apply {
            logDebug(this@AddEditObservationFragment, "openedFrom$openedFrom")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * A new observation or an edited draft gets a bottom sheet listing the current
     * observationPostOptions, matched by text as in the dropdown and dismissed after any tap.
     * Editing a non-draft skips the sheet and updates directly.
     */
    override fun next() {
        hideKeyboard()
        if (!viewModel.isEditObservation || viewModel.isEdittingDraft) {
            val addPostDialog = AddPostOptionsSheetDialogFragment.newInstance(observationPostOptions)
            addPostDialog.setOnOptionClicked {
                when (it) {
                    getString(R.string.post_directly) -> {
                        postObservationDirectly()
                    }

                    getString(R.string.send_for_review) -> {
                        sendObservationForReview(false)
                    }

                    getString(R.string.save_as_draft) -> {
                        sendObservationForReview(true)
                    }
                }
                addPostDialog.dismiss()
            }
            addPostDialog.show(childFragmentManager, "AddPostOptionsSheetDialogFragment")
        } else {
            updateObservation()
        }
    }


    /**
     * The stored comments setting drives the icon's selected state and is mirrored into the view
     * model, like a manual toggle but without the toast.
     */
    private fun observeOnCommentsEnabled() {
        viewModel.commentsEnabledLiveData.observe(this) {
            comments_enabled_image_view.isSelected = it
            viewModel.isCommentsEnabled = it
        }
    }

    /**
     * The toast is shown only while the fragment has a context.
     */
    private fun showCommentsEnabledMsg(isSelected: Boolean) {
        val enabledMsg =
            if (isSelected) getString(R.string.comments_enabled) else getString(R.string.comments_disabled)
        context?.let {
            Toast.makeText(it, enabledMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Argument keys shared by the two factories and read back in onCreate.
     */
    companion object {

        private const val CHILD_TAG = "child_tag"
        private const val OBSERVATION_ID = "observation_id"
        private const val ARG_INSTITUTION_ID = "institution_id"
        private const val ARG_EDITING_DRAFT = "editing_draft"
        private const val ARG_OPENEING_FROM = "opening_from"

        /**
         * Builds the new-observation screen, optionally with one child already chosen as
         * recipient; no observation id is set.
         */
        fun newInstance(selectedChildren: InstituteChild? = null, openingFrom : String? = null): AddEditObservationFragment {
            return AddEditObservationFragment().apply {
                setArgs(CHILD_TAG to selectedChildren, ARG_OPENEING_FROM to openingFrom)
            }
        }

        /**
         * Builds the edit screen. Leaving observationId at its empty default makes onCreate skip
         * loading, and editingDraft decides whether recipients stay editable and whether back
         * shows the drafts warning.
         */
        fun newInstance(
            observationId: String = "", institutionID: String = "", editingDraft : Boolean = false, openingFrom: String? = null
        ): AddEditObservationFragment {
            return AddEditObservationFragment().apply {
                setArgs(OBSERVATION_ID to observationId, ARG_INSTITUTION_ID to institutionID,
                    ARG_EDITING_DRAFT to editingDraft, ARG_OPENEING_FROM to openingFrom)
            }
        }
    }
}
