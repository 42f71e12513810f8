/*
 * Runs the form for creating an inspiration: it reads media, title, description, an age range,
 * areas, tools and visibility flags from its views and passes them to CreateInspirationViewModel.
 * In onCreate it gets the view model and flow from Kodein factories, attaches the LiveData
 * observers and only then calls viewModel.start(). initView wires the click, check and text
 * listeners, and onResume subscribes to the view model's Rx event streams. Picker requests arrive
 * as view model events; the fragment asks for runtime permissions through RxPermissions, opens
 * RxFileSelector and sends the chosen URIs back to the view model. Validation errors come back as
 * named entries that are mapped onto fields, and each field's own listener clears its error when
 * edited.
 */
package eu.soldebex.android.app.inspirations.create

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.InspirationsTool
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.inspirations.flow.InspirationsLibraryFlow
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.log.logError
import org.kodein.di.generic.factory

class CreateInspirationFragment : BaseFragment() {

    companion object {
        fun newInstance(): CreateInspirationFragment = CreateInspirationFragment()
    }
    /**
     * The factory takes the fragment itself. It is invoked in onCreate, and viewModel stays
     * uninitialised until then, so any listener or observer that reads viewModel earlier would
     * throw UninitializedPropertyAccessException.
     */
    private val viewModelProvider: (BaseFragment) -> CreateInspirationViewModel by factory()
    private val flowProvider: (BaseActivity) -> InspirationsLibraryFlow by factory()
    internal lateinit var viewModel: CreateInspirationViewModel
    /**
     * Built from the hosting activity cast to BaseActivity, so hosting this fragment in any other
     * kind of activity fails with ClassCastException in onCreate.
     */
    private lateinit var inspirationFlow: InspirationsLibraryFlow

    override fun getLayoutResId(): Int = R.layout.fragment_create_inspiration

    /**
     * The labels are loaded in initView. Their order must match onUploadFilesClick, which maps
     * positions 0, 1 and 2 to capture, select media and select file.
     */
    private var uploadItems = listOf<String>()

    /**
     * The adapter is created during construction, before viewModel is assigned. Its remove, retry
     * and error callbacks read viewModel only when an item is clicked, which happens after
     * onCreate.
     */
    private val attachmentsAdapter = AddAttachmentsAdapter(
        ArrayList(),
        {
            viewModel.removeAttachment(it)
        },
        {
            viewModel.retryAttachment(it)
        },
        {
            viewModel.showAttachmentError(it)
        }
    )

    /**
     * Removing a chip goes through removeTool, which also passes the adapter's current list so the
     * view model can work out the remaining tools.
     */
    private val selectedToolsAdapter = SelectedToolsAdapter(
        ArrayList(), {
            removeTool(it)
        }

    )


    override fun getBaseViewModel(): BaseViewModel = viewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel must be assigned before the observe calls below, because each of them
        // dereferences it. start() is called only after every observer is attached.
        viewModel = viewModelProvider.invoke(this)
        inspirationFlow = flowProvider.invoke(activity as BaseActivity)

        observeOnMediaLoaded()
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observeOnAreasLoaded()
        observeOnToolsLoaded()
        observeOnInstitutionLoaded()
        observeOnSubmitEnabled()
        observeOnInspirationCreated()
        observeOnNavigateBack()
        observeOnAgeValidationError()
        observeOnToolsSelceted()
        observeOnValidationError()
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Read here rather than at construction, because resources need the fragment to be
        // attached to a context.
        uploadItems = resources.getStringArray(R.array.add_post_upload_items).toList()

        requireView().findViewById<InspirationAreasSearchView>(R.id.areas_form_widget)
            .dropDownAnchorId = R.id.search_areas_anchor

        // Any change to the chosen areas removes an error set earlier by the "areas" validation
        // entry.
        requireView().findViewById<InspirationAreasSearchView>(R.id.areas_form_widget).onAreasChanged = {
            requireView().findViewById<InspirationAreasSearchView>(R.id.areas_form_widget).error(null)
        }

        requireView().findViewById<ImageView>(R.id.upload_files_button).setOnClickListener { onUploadFilesClick() }

        requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view).run {
            layoutManager = horizontalLayoutManager()
            adapter = attachmentsAdapter
        }

        // A public inspiration needs the user to confirm first, through showConfirmationMessage. A
        // non-public one is validated at once.
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {

            if (requireView().findViewById<AppCompatCheckBox>(R.id.public_check_box).isChecked) {
                showConfirmationMessage()
            } else {
                submit()
            }

        }

        // RxBinding's checkedChanges emits the current state as soon as it is subscribed, so the
        // nursery rule applies right away. While public is checked, nursery is forced on and
        // locked. Unchecking public only unlocks nursery and leaves it checked.
        requireView().findViewById<AppCompatCheckBox>(R.id.public_check_box)
            .checkedChanges().subscribe { isPublicChecked ->

                if (isPublicChecked) {

                    requireView().findViewById<AppCompatCheckBox>(R.id.nursery_check_box).apply {
                        isChecked = true
                        isEnabled = false
                    }
                } else {
                    requireView().findViewById<AppCompatCheckBox>(R.id.nursery_check_box).apply {
                        isEnabled = true
                    }
                }
            }

        // Both the row and the arrow open the tools search with the view model's current tool
        // list.
        requireView().findViewById<LinearLayout>(R.id.layout).setOnClickListener {

            inspirationFlow.openInspirationToolsSearch(viewModel.getToolsList()) }

        requireView().findViewById<ImageView>(R.id.arrow_image_view).setOnClickListener { inspirationFlow.openInspirationToolsSearch(viewModel.getToolsList()) }


        requireView().findViewById<RecyclerView>(R.id.selected_tools_recycler_view)?.run {
            layoutManager = horizontalLayoutManager()
            adapter = selectedToolsAdapter
        }

        // The clear button passes every tool currently in the adapter to the view model. The
        // adapter is updated only when getSelectedToolsLiveData emits.
        requireView().findViewById<ImageView>(R.id.clear_image_view).setOnClickListener {
            viewModel.removeAllTools(selectedToolsAdapter.data)
        }

        // Changing the media selection hides the message that the "image" validation entry made
        // visible.
        requireView().findViewById<InspirationMediaAttachmentsWidget>(R.id.media_widget).setOnMediaSelectionChanged {

            requireView().findViewById<TextView>(R.id.image_validation_text_view).visible(false)


        }
        // Edits to the lower age bound clear its error, so a stale validation message goes away
        // once the user starts typing.
        requireView().findViewById<TextInputEditText>(R.id.from_field_edit_text)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clears any error that is set, blank or not
                if (requireView().findViewById<TextInputLayout>(R.id.from_age_form)?.error?.isNotBlank() != null) {
                    requireView().findViewById<TextInputLayout>(R.id.from_age_form)?.error = null
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Edits to the upper bound clear to_age_form's error. That layout also shows the
        // "age_validation" error, so editing this field removes that message too.
        requireView().findViewById<TextInputEditText>(R.id.to_field_edit_text)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clears any error that is set, blank or not
                if (requireView().findViewById<TextInputLayout>(R.id.to_age_form)?.error?.isNotBlank() != null) {
                    requireView().findViewById<TextInputLayout>(R.id.to_age_form)?.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // These Rx streams are subscribed again on every resume, and each subscription is handed
        // to addDisposable.
        subscribeShowConfirmRemoveAttachments()
        subscribeShowSelectMedia()
        subscribeShowCaptureMedia()
        subscribeShowSelectFiles()
        subscribeAttachments()
        subscribeAttachmentsState()
    }

    private fun observeOnMediaLoaded() {
        // The full media list from the view model replaces the widget's items each time it emits.
        viewModel.getMediaListLiveData().observe(this) {
            val thumb = requireView().findViewById<InspirationMediaAttachmentsWidget>(R.id.media_widget)
            thumb.setItems(it)
        }
    }

    private fun observeOnAreasLoaded() {
        // The areas search view receives its complete list of options here. Selections are read
        // back from it later in submit.
        viewModel.getAreasListLiveData().observe(this) {

            val s = requireView().findViewById<InspirationAreasSearchView>(R.id.areas_form_widget)
            s.allAreas = it

        }
    }

    private fun observeOnToolsLoaded() {
        viewModel.getToolsLiveData().observe(this) {
        }
    }

    private fun observeOnInstitutionLoaded() {
        viewModel.getInstitutionLiveData().observe(this) {

            // The nursery checkbox label is set to the loaded institution's name.
            requireView().findViewById<AppCompatCheckBox>(R.id.nursery_check_box).text = it.name

        }
    }

    /**
     * Reads every field at the moment of the call and hands it to validateInput. The age bounds
     * are passed as raw text, which may be empty, and tools come from the adapter's current data.
     */
    private fun submit() {
        val files = requireView().findViewById<InspirationMediaAttachmentsWidget>(R.id.media_widget).selectedMedia
        val description = requireView().findViewById<FormFieldWidget>(R.id.description_form_widget).text
        val title = requireView().findViewById<FormFieldWidget>(R.id.inspiration_title_form).text

        val from = requireView().findViewById<TextInputEditText>(R.id.from_field_edit_text).text.toString()
        val to = requireView().findViewById<TextInputEditText>(R.id.to_field_edit_text).text.toString()

        val areas = requireView().findViewById<InspirationAreasSearchView>(R.id.areas_form_widget).getSelectedAreas()
        val tools = selectedToolsAdapter.data
        val visibleToAllUsers = requireView().findViewById<AppCompatCheckBox>(R.id.public_check_box).isChecked
        val visibleToNursery = requireView().findViewById<AppCompatCheckBox>(R.id.nursery_check_box).isChecked

        viewModel.validateInput(files, description, title, from, to, areas, visibleToAllUsers, visibleToNursery, tools)
    }


    private fun observeOnSubmitEnabled() {
        // The submit button's enabled state follows the view model's value each time it emits.
        viewModel.getSubmitEnabled().observe(this) {

            requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = it

        }
    }

    private fun openPreviewLink(previewData: AttachableLinkPreviewData) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(previewData.url)
        activity?.startActivity(Intent.createChooser(intent, previewData.title))
    }

    private fun onUploadFilesClick() {

        // The menu closes after a choice. Positions other than 0 to 2 do nothing.
        requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(uploadItems, dismissOnSelect = true) { _, _, position ->
            when (position) {
                0 -> onCaptureMediaClick()
                1 -> onSelectMediaClick()
                2 -> onSelectFileClick()
            }
        }
    }

    private fun onCaptureMediaClick() {
        viewModel.onCaptureMediaClick()
    }

    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    internal fun onMediaCaptured(uri: Uri) {
        viewModel.onMediaCaptured(uri)
    }

    internal fun onMediaSelected(uris: List<Uri>) {
        viewModel.onMediaSelected(uris)
    }

    internal fun onDocumentsSelected(uris: List<Uri>) {
        viewModel.onDocumentsSelected(uris)
    }

    internal fun onCapturePhotoClick() {
        // The method returns quietly if the fragment is detached. RxPermissions emits true only
        // when both permissions are granted, so a denial makes the filter drop the event and
        // nothing happens. Capture errors are logged against the activity.
        val activity = activity ?: return
        RxPermissions(activity)
            .request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter { it == true }
            .subscribe {
                RxFileSelector.captureImage(activity, { onMediaCaptured(it) }, { activity.logError("Error capturing images", it) })
            }

    }

    internal fun onCaptureVideoClick() {
        // Same permission gate as photo capture, but no error callback is passed to the video
        // capture.
        val activity = activity ?: return
        RxPermissions(activity)
            .request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter { it == true }
            .subscribe {
                RxFileSelector.captureVideo(activity, { onMediaCaptured(it) })
            }
    }

    private fun onSelectFileClick() {
        viewModel.onSelectFilesClick()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun subscribeAttachments() {
        // Every emission replaces the whole attachment list in the adapter.
        addDisposable(viewModel.attachmentsObservable.subscribe {
            attachmentsAdapter.setNewData(it)
            if (it.isNotEmpty()) {
            } else if (it.isEmpty()) {
            }
        })
    }

    private fun subscribeAttachmentsState() {
        // State changes within the same list, such as upload progress or failure, rebind all
        // visible attachment rows.
        addDisposable(viewModel.attachmentsStateChangedObservable.subscribe {
            attachmentsAdapter.notifyDataSetChanged()
        })
    }

    private fun subscribeShowSelectMedia() {
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            // The emitted value is not used; the event only triggers the picker. Only
            // READ_EXTERNAL_STORAGE is requested, and the chosen URIs go back to the view model
            // through onMediaSelected.
            val activity = activity ?: return@subscribe
            RxPermissions(activity)
                .request(READ_EXTERNAL_STORAGE)
                .filter { it == true }
                .subscribe {
                    RxFileSelector.selectMedia(activity, true, {
                        onMediaSelected(it)
                    })
                }
        })
    }

    private fun subscribeShowCaptureMedia() {
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            // A second pop-up, anchored to the same upload button, where position 0 captures a
            // photo and 1 captures a video.
            requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(
                resources.getStringArray(R.array.capture_media_options).toList(), dismissOnSelect = true
            ) { _, _, position ->
                when (position) {
                    0 -> onCapturePhotoClick()
                    1 -> onCaptureVideoClick()
                }
            }
        })
    }

    private fun subscribeShowSelectFiles() {
        // The picker is limited to the MIME types the view model emits with the event.
        addDisposable(viewModel.showSelectFilesObservable.subscribe { mimeTypes ->
            val activity = activity ?: return@subscribe
            RxPermissions(activity)
                .request(READ_EXTERNAL_STORAGE)
                .filter { it == true }
                .subscribe {
                    RxFileSelector.selectDocuments(
                        activity, true, mimeTypes, {
                            onDocumentsSelected(it)
                        }
                    )
                }
        })
    }

    private fun subscribeShowConfirmRemoveAttachments() {

        addDisposable(viewModel.showConfirmRemoveAttachments.subscribe {
            // The dialog is built from the emitted value. Confirming asks the view model to remove
            // the attachments, and cancelling leaves everything unchanged.
            val dialog = ConfirmActionDialog(it)

            dialog.onConfirmClickedObservable.subscribe {
                viewModel.confirmRemoveAttachments()
            }
            dialog.onCancelClickedObservable.subscribe {

            }
            dialog.show(childFragmentManager, "")
        })
    }

    /**
     * submit runs only from the dialog's confirm action, so dismissing the dialog sends nothing.
     */
    private fun showConfirmationMessage() {
        val message = getString(R.string.inspiration_public_status_msg)

        showConfirmDialog(message) {
            submit()
        }
    }

    private fun observeOnInspirationCreated() {
        // The emitted value is shown as a snackbar message, and the screen then leaves the back
        // stack.
        viewModel.getOnInspirationCreated().observe(this) {

            (activity as BaseActivity).showSnackbar(it)
            navigateBack()
        }
    }

    private fun observeOnNavigateBack() {
        viewModel.getOnPopBackStackLiveData().observe(this) {
            navigateBack()
        }
    }

    /**
     * navigationManager is nullable, so navigateBack does nothing when the activity has none.
     */
    private fun navigateBack() {
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
    }

    /**
     * Besides the base behaviour, the layout's own loading indicator view is toggled.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Besides the base behaviour, the error text is also shown in a dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun observeOnAgeValidationError() {

        // The view model's boolean directly sets whether the age validation message is visible.
        viewModel.getFromAgeValidationLiveData().observe(this) {
            requireView().findViewById<TextView>(R.id.age_validation_text_view).visible(it)
        }
    }

    private fun observeOnToolsSelceted() {
        // The clear-all button is shown only while at least one tool is selected, so clearing with
        // an empty list is not reachable from the UI.
        viewModel.getSelectedToolsLiveData().observe(this) {

            selectedToolsAdapter.setNewData(it)

            requireView().findViewById<ImageView>(R.id.clear_image_view).visible(it.isNotEmpty())

        }
    }

    /**
     * The view model gets both the tool and the current list, so the list it emits back excludes
     * that tool.
     */
    private fun removeTool(tool: InspirationsTool) {
        viewModel.removeFromTools(tool, selectedToolsAdapter.data)
    }

    private fun observeOnValidationError() {

        // This observer only sets errors. Clearing is done by the age watchers, the areas callback
        // and the media callback in initView. Names not listed below are ignored.
        viewModel.validationErrorsLiveData.observe(this) { errrors ->

            errrors.forEach {

                // "age_validation" and "to" both write to to_age_form, so if both are in one list,
                // the later entry's message wins. "image" only makes the existing message visible
                // and does not set its text.
                when (it.name) {
                    "title" -> requireView().findViewById<FormFieldWidget>(R.id.inspiration_title_form).setError(it.error)
                    "age_validation" -> requireView().findViewById<TextInputLayout>(R.id.to_age_form).error = it.error
                    "from" -> requireView().findViewById<TextInputLayout>(R.id.from_age_form).error = it.error
                    "to" -> requireView().findViewById<TextInputLayout>(R.id.to_age_form).error = it.error
                    "areas" -> {

                        requireView().findViewById<InspirationAreasSearchView>(R.id.areas_form_widget).error(it.error)

                    }

                    "description" -> requireView().findViewById<FormFieldWidget>(R.id.description_form_widget).setError(it.error)

                    "image" -> requireView().findViewById<TextView>(R.id.image_validation_text_view).visible()
                }


            }
        }
    }

}
