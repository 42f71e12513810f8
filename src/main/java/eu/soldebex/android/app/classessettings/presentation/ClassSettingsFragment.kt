/*
 * Shows and edits the settings of one class, identified by the id passed to newInstance, and
 * forwards every edit to ClassesSettingsViewModel. onCreate reads the id, builds the view model
 * from the DI factory for the hosting BaseActivity, and observes its upload LiveData. initView
 * attaches the three list adapters and the button handlers. onResume subscribes to the view
 * model's Rx streams and calls start only on the first resume. When the loaded ClassModel arrives,
 * fillTheViewData fills every view and only then attaches text listeners, so later edits flow back
 * to the view model while the loaded values do not.
 */
package eu.soldebex.android.app.classessettings.presentation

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
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.RxTextView
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.SettingStatus
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class ClassSettingsFragment : BaseFragment() {
    /**
     * The lambda reads viewModel when an item changes, not when this field is built, so the
     * lateinit view model set in onCreate is already there when the adapter first calls back.
     */
    private var classParentsOptionsAdapter: ClassSettingsParentsOptionsAdapter =
        ClassSettingsParentsOptionsAdapter(ArrayList(),{ status:SettingStatus, position:Int, isParent:Boolean, type: ClassSettingsParentsOptionsAdapter.DataType ->
            viewModel.onItemChanged(status,position,isParent,type)
        }, ClassSettingsParentsOptionsAdapter.DataType.PARENT_OPTIONS
        )
    /**
     * Same adapter class as the parents list, but tagged DataType.OTHERS, so onItemChanged can
     * tell which of the two lists reported the change.
     */
    private var classSettingsOtherAdapter: ClassSettingsParentsOptionsAdapter =
        ClassSettingsParentsOptionsAdapter(ArrayList(),{ status:SettingStatus, position:Int, isParent:Boolean,type: ClassSettingsParentsOptionsAdapter.DataType ->
            viewModel.onItemChanged(status,position,isParent,type)
        }, ClassSettingsParentsOptionsAdapter.DataType.OTHERS
        )

    /**
     * Status rows report through statusItemChanged, which takes no DataType, unlike the two option
     * lists.
     */
    private var classStatuesAdapter: ClassStatuesAdapter =
        ClassStatuesAdapter(ArrayList(), { status:SettingStatus, position:Int, isParent:Boolean ->
            viewModel.statusItemChanged(status,position,isParent)
        })

    /**
     * Set only in onCreateOptionsMenu and stays null until the menu is inflated, which is why
     * every use goes through ?.
     */
    private var roomSettingActionProvider: RoomSettingActionProvider? = null
    /**
     * Holds the last picked image Uri, or null if the picker returned null; elsewhere it is only
     * logged in onResume.
     */
    private var selectedPhoto: Uri? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_class_settings
    }

    override fun getNavTag(): String {
        return "edit_room"
    }

    /**
     * Kodein factory keyed by the hosting activity; it is called once, in onCreate.
     */
    private val viewModelProvider: (BaseActivity) -> ClassesSettingsViewModel by factory()
    /**
     * Reading this before onCreate, for example through getBaseViewModel, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ClassesSettingsViewModel
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    private var classId:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // A missing argument or a null string both become "", which is then handed to the view
        // model unchanged.
        classId = arguments?.getString(ARG_CLASS_ID)?:""
        // Throws ClassCastException if the host activity is not a BaseActivity.
        viewModel=viewModelProvider(activity as BaseActivity)
        viewModel.classId = classId
        // Resetting the flag here makes the first onResume after each creation call
        // viewModel.start.
        firstLoad=true
        observerError(viewModel,this)
        // The LiveData observers are registered here, with the fragment as lifecycle owner, so
        // each fragment instance registers them once rather than on every resume.
        subscribeFileUploadObservable()
        subscribeFileUploadLoadingObservable()
        subscribeFileUploadSuccessObservable()
        logDebug(this,"onCreate")
    }

    private var firstLoad: Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu before this screen's own menu is inflated.
        menu.clear()
        inflater.inflate(R.menu.edit_room, menu)
        // The cast is to a nullable type, so a missing provider leaves the field null instead of
        // throwing.
        roomSettingActionProvider =
            MenuItemCompat.getActionProvider(menu.findItem(R.id.room_setting_header)) as RoomSettingActionProvider?
        roomSettingActionProvider?.setOnCloseClicked{
            viewModel.popCurrentScreen()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun onImageClick() {
        // Set before the permission result arrives, so it is true even when the user denies the
        // request.
        viewModel.photoSelected = true
        activity?.let { activity ->
            RxPermissions(activity).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).subscribe {
                run {
                    if (it) {
                        // The picker is capped at one image, and the callback passes on only
                        // photos[0], along with whether it came from the camera.
                        eu.soldebex.android.app.images_picker.ImagePicker.picker.pickImage(
                            activityBase = activity,
                            maxImageNumber = 1,
                            callBack = { photos, isCaptured ->
                                logDebug(photos,"picked photo")
                                if (photos.isNotEmpty()) onImageSelected(
                                    photos[0],
                                    isCaptured = isCaptured
                                )
                            },
                            fragment = this
                        )
                    }
                }
            }
        }
    }


    internal fun onImageSelected(uri: Uri?,isCaptured: Boolean) {
        logDebug(this, "onImageSelected $uri")
        this.selectedPhoto = uri
        // A null uri returns here after selectedPhoto has already been cleared, so the avatar and
        // the view model's photo are left untouched.
        viewModel.setPhotoUri(uri ?: return)
        val imageView = requireView().findViewById<ImageView>(R.id.class_settings_avatar)
        // Shows viewModel.photo rather than the raw uri, then hands that same value to selectPhoto
        // with the captured flag.
        imageView.loadCircleCroppedImage(viewModel.photo)
        viewModel.selectPhoto(viewModel.photo,isCaptured)
    }

    private fun subscribeFileUploadObservable() {
        // Null progress values are skipped; each non-null Int is written straight to the
        // ProgressBar.
        viewModel.fileUploadObservable.observe(this) {
            it?.let {
                logDebug(it, "uploadProgress $it")
                requireView().findViewById<ProgressBar>(R.id.upload_loading_indicator)
                    .progress = it
            }
        }
    }

    private fun subscribeFileUploadLoadingObservable() {
        viewModel.fileUploadLoadingVisibleObservable.observe(this) {
            it?.let {
                logDebug(it, "uploadLoadingVisible $it")
                val loadingLayout = requireView().findViewById<RelativeLayout>(
                    R.id.upload_loading_layout
                )
                // Shows or hides the upload overlay according to the emitted Boolean.
                loadingLayout.visible(it)
            }
        }
    }

    private fun subscribeFileUploadSuccessObservable() {
        viewModel.fileUploadSuccessObservable.observe(this) {
            // Every emission, including null, reloads the avatar from viewModel.photo;
            // onClassAvatarChanged runs only for a non-null value.
            viewModel.photoSelected = true
            val imageView = requireView().findViewById<ImageView>(R.id.class_settings_avatar)
            imageView.loadCircleCroppedImage(viewModel.photo)
            it?.let {
                logDebug(it, "uploadSuccess $it, photo: ${viewModel.photo}")
                viewModel.onClassAvatarChanged(it)
            }

        }
    }

    /**
     * Nothing is written to outState, so selectedPhoto and firstLoad are not kept across
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        logDebug(this, "onSaveInstance")
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        logDebug(this, "onViewStateRestored")
        super.onViewStateRestored(savedInstanceState)

    }

    override fun initView(view: View) {
        super.initView(view)
        // Each of the three lists gets its own vertical layout manager and the adapter field that
        // matches it.
        requireView().findViewById<RecyclerView>(R.id.class_status_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter=classStatuesAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.parents_can_see_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter=classParentsOptionsAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.other_options_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter=classSettingsOtherAdapter
        }

        // The plus and minus buttons only tell the view model; the number on screen changes when
        // updateClassesCapacity emits.
        requireView().findViewById<ImageView>(R.id.class_capacity_add).setOnClickListener {
            viewModel.addOnClassCapacity()
        }
        requireView().findViewById<ImageView>(R.id.class_capacity_sub).setOnClickListener {
            viewModel.subOnClassCapacity()
        }
        // Cancel uses an RxBinding click stream instead of a plain listener.
        requireView().findViewById<ImageView>(R.id.cancel_upload_image_view).let {
            it.clicks()
                .subscribe {
                    onCancelUploadClick()
                }
        }
        // Staff ratio works like capacity: the view model changes the value and updateStaffRatio
        // redraws it.
        requireView().findViewById<ImageView>(R.id.staff_ratio_add).setOnClickListener {
            viewModel.addOnStaffRatio()
        }
        requireView().findViewById<ImageView>(R.id.staff_ratio_sub).setOnClickListener {
            viewModel.subOnStaffRatio()
        }
        requireView().findViewById<MaterialButton>(R.id.saveBtn).let {
            it.setOnClickListener {
                viewModel.saveClassData()
            }
        }
        requireView().findViewById<ImageView>(R.id.class_settings_avatar).setOnClickListener {
            onImageClick()

        }
        // Delete goes through confirmation: deleteClassClicked leads to showDeleteConfirm, which
        // opens the dialog, and only accepting it calls deleteClass.
        requireView().findViewById<MaterialButton>(R.id.deleteBtn).let{
            it.setOnClickListener {
                viewModel.deleteClassClicked()
            }
        }



    }

    private fun onCancelUploadClick(){
        val loadingLayout = requireView().findViewById<RelativeLayout>(
            R.id.upload_loading_layout
        )
        // The overlay is hidden right away, without waiting for
        // fileUploadLoadingVisibleObservable, and only then is the upload cancelled.
        loadingLayout.visible(false)
        viewModel.cancelUpload()
    }



    override fun onResume() {
        logDebug(this, "onResume")
        logDebug(this, "selectedPhoto $selectedPhoto")
        super.onResume()
        // Every resume subscribes to these streams again through addDisposable.
        subscribeLoadingVisible(viewModel)
        subscribeLoadClassSettingsDone()
        subscribeClassCapacityChange()
        subscribeStaffRatioChange()
        subscribeValidationErrors()
        subscribeOnEditClassSuccess()
        subscribeUpdateEditClassName()
        subscribeShowStatuesListHeader()
        subscribeShowParentsOptionsListHeader()
        subscribeUpdateParentsOptionsAdapter()
        subscribeConfirmDelete()
        subscribeDeleteClassObservable()
        // Only the first resume after onCreate loads the data; later resumes subscribe again
        // without calling start.
        if (firstLoad){
            viewModel.start()
        }
        firstLoad=false
    }

    private fun subscribeDeleteClassObservable() {
        // The snackbar is shown on the activity and is skipped if the fragment is no longer
        // attached.
        addDisposable(viewModel.deleteSuccesObservable.subscribeBy (onNext = {
            activity?.let { activityRef->
                activityRef.showSnackbar(it)
            }
        }))
    }

    private fun subscribeConfirmDelete() {
        addDisposable(viewModel.showDeleteConfirm.subscribeBy(
            onNext = {
                val template=getString(R.string.delete_confirmation_msg)
                val msg=template.replacePlaceHolderWithText(listOf("{{object}}"), listOf(it))
                ConfirmDialog.newInstance(msg, {
                    viewModel.deleteClass()
                })
                    .show(childFragmentManager, "confirm_dialog")
            }
        ))
    }

    /**
     * Errors are shown as a dialog; validation errors of type DELETE_CLASS_ERROR end up here too.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun subscribeUpdateParentsOptionsAdapter() {
        // Only the parents options adapter is refreshed by this stream; the statuses and others
        // adapters are not.
        addDisposable(viewModel.updateParentOptionsAdapter.subscribeBy (
            onNext = {
                classParentsOptionsAdapter.notifyDataSetChanged()
            }
        ))
    }

    /**
     * Sets the header title; does nothing if the menu has not been created yet.
     */
    private fun subscribeUpdateEditClassName() {
        addDisposable(viewModel.updateClassName.subscribeBy (
            onNext = {
                roomSettingActionProvider?.title(it)
            }
        ))
    }

    /**
     * The headers are shown or hidden to match the emitted Boolean, independently of what the
     * adapters contain.
     */
    private fun subscribeShowParentsOptionsListHeader() {
        addDisposable(viewModel.showParentsCanSeeHeader.subscribeBy(
            onNext = {
                requireView().findViewById<TextView>(R.id.can_see_header).visible(it)
            }
        ))
    }

    private fun subscribeShowStatuesListHeader() {
        addDisposable(viewModel.showStatuesHeader.subscribeBy(
            onNext = {
                requireView().findViewById<TextView>(R.id.statues_headers).visible(it)
            }
        ))
    }

    private fun subscribeOnEditClassSuccess() {
       addDisposable(viewModel.onEditClassSuccess.subscribeBy(
           onNext = {
               showSnackbar(it)
           }
       ))
    }

    private fun subscribeValidationErrors() {
        addDisposable(viewModel.validationErrorObservable.subscribeBy(
            onNext = {
                when(it.first){
                    ClassesSettingsViewModel.InputField.CLASS_NAME->{
                        requireView().findViewById<TextInputEditText>(R.id.room_name_edit_text).error=it.second
                    }
                    ClassesSettingsViewModel.InputField.DELETE_CLASS_ERROR->{
                        showError(it.second)
                    }
                }
            }
        ))
    }

    private fun subscribeClassCapacityChange() {
        // After a load this text view also has a change listener, so plus → addOnClassCapacity →
        // this update → onClassCapacityValue passes the new value back to the view model as a
        // String.
        addDisposable(viewModel.updateClassesCapacity.subscribeBy(
            onNext = {
                requireView().findViewById<TextView>(R.id.class_capacity_value).text =
                    it.toString()
            }
        ))
    }

    /**
     * Like capacity, writing this text triggers the staff ratio listener once it has been
     * attached.
     */
    private fun subscribeStaffRatioChange() {
        addDisposable(viewModel.updateStaffRatio.subscribeBy(
            onNext = {
                requireView().findViewById<TextView>(R.id.staff_ratio_value).text =
                    it.toString()
            }
        ))
    }

    /**
     * Called at the end of fillTheViewData, so the setText calls there happen before any listener
     * exists.
     */
    private fun    addValuesChangeListener(){
        // skipInitialValue stops the current text from being emitted on subscription; the handler
        // reads the field's text again instead of using the emitted CharSequence.
        RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.room_name_edit_text)).skipInitialValue().subscribe{
            viewModel.onClassNameChanged(requireView().findViewById<TextInputEditText>(R.id.room_name_edit_text).text.toString())
        }
        RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.room_desc_edit_txt)).skipInitialValue().subscribe{
            viewModel.onClassDescChanged(requireView().findViewById<TextInputEditText>(R.id.room_desc_edit_txt).text.toString())
        }
        // Watches a plain TextView, so it fires when the view model's capacity updates change the
        // text, not when the user types.
        RxTextView.textChanges(requireView().findViewById<TextView>(R.id.class_capacity_value)).skipInitialValue().subscribe{
            viewModel.onClassCapacityValue(requireView().findViewById<TextView>(R.id.class_capacity_value).text.toString())
        }
        RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.room_phone_edit_txt)).skipInitialValue().subscribe{
            viewModel.onClassPhoneChanged(requireView().findViewById<TextInputEditText>(R.id.room_phone_edit_txt).text.toString())
        }
        RxTextView.textChanges(requireView().findViewById<TextView>(R.id.staff_ratio_value)).skipInitialValue().subscribe{
            viewModel.onStaffRatioChanged(requireView().findViewById<TextView>(R.id.staff_ratio_value).text.toString())
        }

    }

    private fun subscribeLoadClassSettingsDone() {
        addDisposable(viewModel.classSettingsLoadedObservable.subscribeBy (
            onNext = {
                fillTheViewData(it)
            }
        ))
    }

    /**
     * Fills all fields from the model, keeping the avatar's existing image when the model's avatar
     * is null or blank.
     */
    private fun fillTheViewData(eClass: ClassModel){
        logDebug(this,"fillTheViewData")
        if (!eClass.avatar.isNullOrBlank()){
            // The !! cannot fail here because the check above has ruled out null; both placeholder
            // arguments use the same drawable.
            requireView().findViewById<ImageView>(R.id.class_settings_avatar).loadCircleCroppedImage(eClass.avatar!!,
                    R.drawable.ic_user_placeholder_large,
                    R.drawable.ic_user_placeholder_large, "250x250")
        }
        roomSettingActionProvider?.title(eClass.name)
        requireView().findViewById<TextInputEditText>(R.id.room_name_edit_text).setText(eClass.name)
        requireView().findViewById<TextInputEditText>(R.id.room_desc_edit_txt).setText(eClass.description)
        requireView().findViewById<TextInputEditText>(R.id.room_phone_edit_txt).setText(eClass.phone)
        requireView().findViewById<TextView>(R.id.class_capacity_value).setText(eClass.capacity.toString())
        requireView().findViewById<TextView>(R.id.staff_ratio_value).setText(eClass.staffRatio.toString())
        // Each adapter receives its own part of eClass.settings: statuses, canSee or others.
        classStatuesAdapter.setNewData(eClass.settings.statuses)
        classParentsOptionsAdapter.setNewData(eClass.settings.canSee)
        classSettingsOtherAdapter.setNewData(eClass.settings.others)
        addValuesChangeListener()
    }

    companion object {
        private const val ARG_CLASS_ID="class_id"
        /**
         * Stores classId in the arguments under ARG_CLASS_ID, where onCreate reads it back.
         */
        fun newInstance(classId:String): ClassSettingsFragment {
            return ClassSettingsFragment().apply { setArgs(ARG_CLASS_ID to classId) }
        }
    }
}
