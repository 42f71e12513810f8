/*
 * Runs a dialog that takes a group name and an optional avatar image and passes them to
 * CreateGroupViewModel to create the group. onCreate builds the view model from an injected
 * factory, attaches error, loading and success observers, and only then calls start. A success
 * message shows a snackbar on the hosting activity and closes the dialog. Choosing an image goes
 * through a pop-up, a runtime permission request and RxFileSelector into onImageSelected, which
 * wires the upload streams before calling selectPhoto. Validation errors are routed either to the
 * name field or to an error dialog.
 */
package eu.soldebex.android.app.group.create.presentation

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.group.create.presentation.CreateGroupViewModel.InputField.GROUP_NAME
import eu.soldebex.android.app.group.create.presentation.CreateGroupViewModel.InputField.IMAGE
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class CreateGroupFragment : BaseDialogFragment() {

    companion object {

        fun newInstance(): CreateGroupFragment {
            return CreateGroupFragment()
        }
    }

    /**
     * Kodein factory that takes this fragment as its argument and is called once in onCreate to
     * build the view model.
     */
    private val viewModelProvider: (BaseDialogFragment) -> CreateGroupViewModel by factory()
    private lateinit var viewModel: CreateGroupViewModel
    private var snackBar: Snackbar? = null

    override fun getBaseViewModel(): BaseViewModel? {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before getBaseViewModel or any observer touches viewModel, because reading the
        // lateinit property earlier throws.
        viewModel = viewModelProvider(this)

        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        subscribeSuccess(viewModel, this)
        // Called only after all three observers are attached.
        viewModel.start()
    }

    private fun subscribeSuccess(viewModel: CreateGroupViewModel, lifecycleOwner:
    LifecycleOwner) {
        // Null emissions are skipped, so only a non-null message shows the snackbar and closes the
        // dialog.
        viewModel.successObservable.observe(lifecycleOwner, Observer { success ->
            success?.let { showSuccess(it) }
        })
    }

    private fun showSuccess(message: String) {
        // Shown on the activity rather than on this dialog's view, so the message can stay visible
        // after dismiss; with no activity attached, no snackbar is shown but the dialog still
        // closes.
        snackBar = activity?.let { it.showSnackbar(message) }
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View? {

        return inflater.inflate(R.layout.dialog_create_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun onImageClick() {
        // Option 0 opens the gallery picker and any other position opens the camera, so with two
        // options position 1 calls captureImageClicked.
        requireView().findViewById<ImageView>(R.id.group_avatar).showSelectPopUp(
                resources.getStringArray(R.array.select_image_options).toList(), null, false, true) {
            _, _, position ->
            if (position == 0) selectImageClicked() else captureImageClicked()
        }
    }

    private fun captureImageClicked() {
        activity?.let {
            // The camera path asks for both write-storage and camera permissions; RxPermissions
            // emits true only when every requested permission is granted, and a false result does
            // nothing.
            RxPermissions(it)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe { granted ->
                        if (granted) RxFileSelector.captureImage(it, { uri ->
                            onImageSelected(uri)
                        })
                    }
        }
    }

    private fun selectImageClicked() {
        activity?.let {
            // Gallery selection needs only read-storage permission.
            RxPermissions(it)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) RxFileSelector.selectImage(it) { uri ->
                            onImageSelected(uri)
                        }
                    }
        }
    }

    /**
     * Stores the uri first and attaches the progress, visibility and success subscriptions before
     * selectPhoto runs, so the dialog is already listening when the upload reports back.
     */
    internal fun onImageSelected(uri: Uri) {
        viewModel.photoUri = uri
        subscribeFileUploadObservable(viewModel)
        subscribeFileUploadLoadingObservable(viewModel)
        subscribeFileUploadSuccessObservable(viewModel)
        viewModel.selectPhoto(viewModel.photo)
    }

    private fun subscribeFileUploadObservable(viewModel: CreateGroupViewModel) {
        // Each emitted value becomes the progress bar's current progress.
        viewModel.fileUploadObservable.observe(this, Observer { value ->
            requireView().findViewById<ProgressBar>(R.id.upload_loading_indicator).progress =
                    value
        })
    }

    private fun subscribeFileUploadLoadingObservable(viewModel: CreateGroupViewModel) {
        viewModel.fileUploadLoadingVisibleObservable.observe(this, Observer {
            requireView().findViewById<RelativeLayout>(R.id.upload_loading_layout).visible(it)
        })
    }

    private fun subscribeFileUploadSuccessObservable(viewModel: CreateGroupViewModel) {
        // Held through addDisposable, unlike the LiveData observers. On success it sets
        // photoSelected and draws viewModel.photo into the avatar, cropped to a circle.
        addDisposable(viewModel.fileUploadSuccessObservable.subscribe {
            viewModel.photoSelected = true
            requireView().findViewById<ImageView>(R.id.group_avatar).loadCircleCroppedImage(
                    viewModel.photo)
        })
    }

    private fun initViews() {
        // Clips the avatar container's children to the container's outline, so the image follows
        // the background's shape.
        requireView().findViewById<ConstraintLayout>(R.id.child_avatar_container).clipToOutline =
                true
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            // Reads the name at the moment of the click and passes it as a String; checking it is
            // left to the view model, which reports problems through validationErrorObservable.
            viewModel.createGroup(requireView().findViewById<TextInputEditText>(R.id.group_name).text.toString())
        }
        requireView().findViewById<RelativeLayout>(R.id.group_upload_image).setOnClickListener {
            onImageClick()
        }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribed in onResume, when the view exists, so the requireView calls in the handler
        // have a view to use.
        subscribeValidationErrors()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        (requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)).setLoading(
                visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun subscribeValidationErrors() {
        // Each item pairs an InputField with a message: GROUP_NAME sets it as the inline error on
        // the name field, and IMAGE opens an error dialog.
        addDisposable(viewModel.validationErrorObservable.subscribeBy(onNext = {
            when (it.first) {
                GROUP_NAME -> {
                    requireView().findViewById<TextInputEditText>(R.id.group_name).error =
                            it.second
                }
                IMAGE -> errorDialog(it.second)
                else -> { // Should never reach this position

                }
            }
        }))
    }
}
