/*
 * Edits the settings of one group: its name, description, staff ratio, status toggles and avatar
 * photo, plus deleting the group. The group id travels in the fragment arguments, while the view
 * model and navigation flow come from dependency-injection factories that take the host activity.
 * onCreate registers LiveData observers for photo upload progress, upload visibility, upload
 * success and validation errors. onResume subscribes to the view model's Rx streams and calls
 * start only on the first resume. When the loaded GroupsModel arrives, fillTheViewData fills the
 * form, attaches the text-change listeners and hides the loading skeleton.
 */
package eu.soldebex.android.app.group.edit.presentaion

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.entities.SettingStatus
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.classessettings.presentation.RoomSettingActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.group.edit.flow.EditGroupsFlow
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class GroupSettingsFragment : BaseFragment() {

    companion object {
        private const val ARG_CLASS_ID = "class_id"
        /**
         * The id is stored under ARG_CLASS_ID, and onCreate reads it back from there; without
         * these arguments the fragment works with an empty group id.
         */
        fun newInstance(groupId: String): GroupSettingsFragment {
            return GroupSettingsFragment().apply { setArgs(ARG_CLASS_ID to groupId) }
        }
    }

    /**
     * Both factories are called in onCreate with `activity as BaseActivity`, so the host activity
     * must be a BaseActivity or the cast throws ClassCastException.
     */
    private val viewModelProvider: (BaseActivity) -> GroupSettingsViewModel by factory()
    private val flowProvider: (BaseActivity) -> EditGroupsFlow by factory()
    private lateinit var flow: EditGroupsFlow

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Keeps viewModel.start from running more than once per fragment instance; onResume clears it
     * after the first call.
     */
    private var firstLoad: Boolean = true
    private lateinit var roomSettingActionProvider: RoomSettingActionProvider
    private var selectedPhoto: Uri? = null
    private lateinit var skeletonRecycleScreen: RecyclerViewSkeletonScreen
    lateinit var viewModel: GroupSettingsViewModel

    /**
     * Forwards each status toggle, with its list position and new value, to the view model;
     * viewModel is assigned in onCreate, before initView binds this adapter to the list.
     */
    private val classStatuesAdapter = GroupStatuesAdapter(mutableListOf(), { settingStatus: SettingStatus, position: Int, newBoolValue: Boolean ->
        viewModel.statusItemChanged(settingStatus, position, newBoolValue)
    })
    private var groupId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        flow = flowProvider(activity as BaseActivity)
        arguments?.getString(ARG_CLASS_ID).also { id ->
            groupId = id ?: ""
        }
        viewModel = viewModelProvider(activity as BaseActivity)
        // Set before onResume calls viewModel.start, so loading already has the id.
        viewModel.groupId = groupId
        firstLoad = true
        // These LiveData observers use the fragment as lifecycle owner and are registered once
        // here; their callbacks call requireView, so they depend on the view existing when values
        // are delivered.
        observerError(viewModel, this)
        subscribeFileUploadObservable()
        subscribeFileUploadLoadingObservable()
        subscribeFileUploadSuccessObservable()
        subscribeValidationErrors()
        logDebug(this,"onCreate")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu, so it holds only the edit_room entries after
        // inflating.
        menu.clear()
        inflater.inflate(R.menu.edit_room, menu)
        // roomSettingActionProvider is lateinit and is used by fillTheViewData and the class-name
        // subscription, so the menu must be created before those streams emit.
        roomSettingActionProvider = MenuItemCompat.getActionProvider(menu.findItem(R.id.room_setting_header)) as RoomSettingActionProvider
        roomSettingActionProvider.onCloseClicked = { flow.popCurrentScreen() }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun onImageClick() {
        // The flag is set before the permission request, so it is true whatever the permission
        // result.
        viewModel.photoSelected = true
        activity?.also { activity ->
            RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .subscribe(imageClickHandler(activity, this))
        }
    }

    private fun subscribeConfirmDelete() {
        addDisposable(viewModel.showDeleteConfirm.subscribeBy {
            // The "{{object}}" placeholder in the localized message is replaced with the emitted
            // value, for example a group name, and confirmDeleteAction supplies the handler for a
            // confirmed delete.
            val deleteMsg = getString(R.string.delete_confirmation_msg)
            ConfirmDialog.newInstance(
                deleteMsg.replacePlaceHolderWithText(listOf("{{object}}"), listOf(it)),
                confirmDeleteAction(this)
            ).show(childFragmentManager, "confirm_dialog")
        })
    }

    private fun subscribeDeleteGroupObservable() {
        addDisposable(viewModel.deleteSuccesObservable.subscribeBy {
            // The snackbar is skipped if the fragment has no activity, but navigation to the
            // institute overview still happens.
            activity?.also { activity ->
                showSnackbar(activity, it)
            }
            flow.showInstituteOverView(true)
        })
    }

    /**
     * setPhotoUri runs first because the avatar and selectPhoto then read viewModel.photo instead
     * of the raw uri.
     */
    fun onImageSelected(uri: Uri? , isCaptured: Boolean) {
        logDebug(this,"onImageSelected $uri")
        selectedPhoto = uri
        viewModel.setPhotoUri(uri)
        val imageView = requireView().findViewById<ImageView>(R.id.group_settings_avatar)
        imageView.loadCircleCroppedImage( viewModel.photo)
        viewModel.selectPhoto(viewModel.photo, isCaptured)
    }

    private fun subscribeFileUploadObservable() {
        viewModel.fileUploadObservable
            .observe(this, Observer {
                // Null progress values are ignored; any other value is written straight to the
                // progress bar.
                it?.also {progress ->
                    logDebug(progress,"uploadProgress $progress")
                    requireView().findViewById<ProgressBar>(R.id.upload_loading_indicator).progress = progress
                }
            })
    }

    private fun subscribeFileUploadLoadingObservable() {
        viewModel.fileUploadLoadingVisibleObservable
            .observe(this, Observer {
                it?.also {loadingVisible ->
                    logDebug(loadingVisible,"uploadLoadingVisible $loadingVisible")
                    val uploadLoadingLayout = requireView().findViewById<RelativeLayout>(R.id.upload_loading_layout)
                    uploadLoadingLayout.visible(loadingVisible)
                }
            })
    }

    private fun subscribeFileUploadSuccessObservable() {
        viewModel.fileUploadSuccessObservable
            .observe(this, Observer {
                // The flag is set and the avatar reloaded even when the emitted value is null;
                // only a non-null upload result reaches onClassAvatarChanged.
                viewModel.photoSelected = true
                val imageView = requireView().findViewById<ImageView>(R.id.group_settings_avatar)
                imageView.loadCircleCroppedImage( viewModel.photo)
                it?.also {uploadedImage ->
                    logDebug(uploadedImage,"uploadSuccess $uploadedImage, photo: ${viewModel.photo}")
                    viewModel.onClassAvatarChanged(uploadedImage)
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        logDebug(this,"onSaveInstance")
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        logDebug(this,"onViewStateRestored")
        super.onViewStateRestored(savedInstanceState)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Both status-list lookups find the same RecyclerView, which gets its layout manager and
        // adapter before the skeleton is laid over it.
        val classStatuesRecyclerView = requireView().findViewById<RecyclerView>(R.id.class_status_recycler_view)
        classStatuesRecyclerView.layoutManager = classStatuesRecyclerView.verticalLayoutManager()
        classStatuesRecyclerView.adapter = classStatuesAdapter
        requireView().findViewById<ImageView>(R.id.cancel_upload_image_view)
            .clicks()
            .subscribe { onCancelUploadClick() }
        requireView().findViewById<MaterialButton>(R.id.deleteBtn)
            .clicks()
            .subscribe { viewModel.deleteGroupClicked() }
        requireView().findViewById<ImageView>(R.id.staff_ratio_add).setOnClickListener { viewModel.addOnStaffRatio() }
        requireView().findViewById<ImageView>(R.id.staff_ratio_sub).setOnClickListener { viewModel.subOnStaffRatio() }
        requireView().findViewById<MaterialButton>(R.id.saveBtn).setOnClickListener { viewModel.saveClassData() }
        requireView().findViewById<ImageView>(R.id.group_settings_avatar).setOnClickListener { onImageClick() }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.class_status_recycler_view)
        // The skeleton stays visible until fillTheViewData hides it after the settings load.
        skeletonRecycleScreen = recyclerView.showLoadingRecyclerSkeleton(classStatuesAdapter, R.layout.setting_status_item_skeleton)
        skeletonRecycleScreen.show()
    }

    private fun onCancelUploadClick() {
        val uploadLoadingLayout = requireView().findViewById<RelativeLayout>(R.id.upload_loading_layout)
        // The upload overlay is hidden at once rather than waiting for the loading observable,
        // then the view model cancels the upload.
        uploadLoadingLayout.visible(false)
        viewModel.cancelUpload()
    }

    override fun onResume() {
        logDebug(this,"onResume")
        logDebug(this,"selectedPhoto $selectedPhoto")
        super.onResume()
        // These Rx subscriptions go through addDisposable on every resume, while the LiveData
        // observers were registered only once in onCreate.
        subscribeLoadingVisible(viewModel)
        subscribeLoadClassSettingsDone()
        subscribeStaffRatioChange()
        subscribeOnEditClassSuccess()
        subscribeUpdateEditClassName()
        subscribeShowStatuesListHeader()
        subscribeConfirmDelete()
        subscribeDeleteGroupObservable()
        // Later resumes subscribe again but do not reload the settings.
        if(firstLoad) viewModel.start()
        firstLoad = false
    }

    override fun showError(error: String) = errorDialog(this, error)

    private fun subscribeUpdateEditClassName() {
        addDisposable(viewModel.updateClassName.subscribeBy { roomSettingActionProvider.title(it) })
    }

    private fun subscribeShowStatuesListHeader() {
        addDisposable(viewModel.showStatuesHeader.subscribeBy { requireView().findViewById<TextView>(R.id.statues_headers).visible(it) })
    }

    private fun subscribeOnEditClassSuccess() {
        addDisposable(viewModel.onEditClassSuccess.subscribeBy {
            showSnackbar(it)
            flow.popCurrentScreen()
        })
    }

    private fun subscribeValidationErrors() {
        viewModel.validationErrorObservable.observe(this, Observer {
            // Each validation error is a pair of field and message: a class-name error is shown on
            // the name input, and a delete error opens the error dialog.
            when(it.first){
                GroupSettingsViewModel.InputField.CLASS_NAME -> {
                    val textView = requireView().findViewById<TextInputEditText>(R.id.group_name_edit_txt)
                    textView.error = it.second
                }
                GroupSettingsViewModel.InputField.DELETE_CLASS_ERROR -> showError(it.second)
            }
        })
    }

    private fun subscribeStaffRatioChange() {
        // The value is shown with toString, and once addValuesChangeListener has run, this text
        // change is reported back through onStaffRatioChanged.
        addDisposable(viewModel.updateStaffRatio.subscribeBy { requireView().findViewById<TextView>(R.id.staff_ratio_value).text = it.toString() })
    }

    /**
     * skipInitialValue keeps the current text from being reported on subscribe; this runs after
     * fillTheViewData sets the fields, so the loaded values are not sent back as user edits.
     */
    private fun addValuesChangeListener() {
        requireView().findViewById<TextInputEditText>(R.id.group_name_edit_txt).textChanges().skipInitialValue().subscribe {
            // The text is read from the field again instead of from the emitted character
            // sequence.
            viewModel.onClassNameChanged(requireView().findViewById<TextInputEditText>(R.id.group_name_edit_txt).text.toString()) }
        requireView().findViewById<TextInputEditText>(R.id.group_desc_edit_txt).textChanges().skipInitialValue().subscribe {
            viewModel.onClassDescChanged(requireView().findViewById<TextInputEditText>(R.id.group_desc_edit_txt).text.toString()) }
        requireView().findViewById<TextView>(R.id.staff_ratio_value).textChanges().skipInitialValue().subscribe {
            viewModel.onStaffRatioChanged(requireView().findViewById<TextView>(R.id.staff_ratio_value).text.toString()) }
    }

    private fun subscribeLoadClassSettingsDone() {
        addDisposable(viewModel.classSettingsLoadedObservable.subscribeBy { fillTheViewData(it) })
    }

    private fun fillTheViewData(it: GroupsModel) {
        logDebug(this,"fillTheViewData")
        // The avatar loads only when it is non-null and not blank; otherwise the view keeps its
        // current image. The large user placeholder is used while loading and on error, and the
        // size string is passed along to the loader.
        it.avatar?.takeIf { it.isNotBlank() }?.apply {
            val imageView = requireView().findViewById<ImageView>(R.id.group_settings_avatar)
            imageView.loadCircleCroppedImage(this,
                    placeHolderRes = R.drawable.ic_user_placeholder_large,
                    errorRes = R.drawable.ic_user_placeholder_large,
                    size = "250x250"
            )
        }
        // The toolbar title and the name field both start from the loaded name; later title
        // updates come from the updateClassName stream.
        roomSettingActionProvider.title(it.name)
        requireView().findViewById<TextInputEditText>(R.id.group_name_edit_txt).setText(it.name)
        requireView().findViewById<TextInputEditText>(R.id.group_desc_edit_txt).setText(it.description)
        requireView().findViewById<TextView>(R.id.staff_ratio_value).text = it.staffRatio.toString()
        // Replaces the adapter's status list with the loaded statuses, whose toggles report back
        // through the adapter callback.
        classStatuesAdapter.setNewData(it.settings.statuses)
        // Called only after every field has been filled, so the values set above do not trigger
        // change callbacks.
        addValuesChangeListener()
        skeletonRecycleScreen.hide()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_group_settings

    /**
     * Returns "edit_group" as this screen's navigation tag.
     */
    override fun getNavTag(): String  = "edit_group"

}
