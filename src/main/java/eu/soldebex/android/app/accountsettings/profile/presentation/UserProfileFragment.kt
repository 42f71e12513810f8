/*
 * Binds a profile edit form to UserProfileViewModel. onCreate builds the view model and a
 * country-selection flow, subscribes to the view model's LiveData streams and then calls start;
 * those observers fill the form, toggle the skeleton and upload progress, show validation errors
 * and report save results. Picking an avatar requests permissions, and the resulting image goes
 * through onImageSelected into the view model's upload, whose success reloads the avatar. Saving
 * copies every text field back into the view model and calls editUserProfile. The view model's
 * photoSelected flag is shared across these paths and decides whether the stored avatar URL or a
 * newly picked photo wins.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.ethanhua.skeleton.SkeletonScreen
import com.soldebex.domain.upload.UploadConstants
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.accountsettings.profile.presentation.UserProfileViewModel.InputField
import eu.soldebex.android.app.accountsettings.profile.presentation.flow.UserProfileFlow
import eu.soldebex.android.app.accountsettings.profile.presentation.flow.UserProfileFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import kotlinx.android.synthetic.main.layout_edit_user_profile.*
import org.kodein.di.generic.factory

class UserProfileFragment : BaseFragment() {

    private lateinit var skeletonLoader: SkeletonScreen

    /**
     * Kodein factory that builds a UserProfileViewModel for the fragment passed to it.
     */
    private val viewModelProvider: (Fragment) -> UserProfileViewModel by factory()

    private lateinit var viewModel: UserProfileViewModel

    /**
     * viewModel is lateinit, so a call before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    private var photoName = ""

    private lateinit var userProfileFlow: UserProfileFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the observe calls below, since each of them reads viewModel.
        viewModel = viewModelProvider(this)
        val baseActivity = (activity as BaseActivity)
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        userProfileFlow = UserProfileFlowController(baseActivity)

        observeCountrySelectedLiveData()
        observeLoadingVisible(viewModel, this)
        observeLoadUserSuccessObservable()
        observeEditUserProfileSuccessObservable()
        observeValidationErrors()
        observerError(viewModel, this)

        observeFileUploadObservable(viewModel)
        observeFileUploadLoadingObservable(viewModel)
        observeFileUploadSuccessObservable(viewModel)
        observeUserProfileLiveData()
        observeToEnableMobileNumber()
        // Called only after every observer above has been registered.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        user_avatar.setOnClickListener { onImageClick() }
        cancel_upload_image_view.setOnClickListener { onCancelUploadClick() }
        save_button.setOnClickListener{saveEdit()}
        country_edit_text.setOnClickListener {
            userProfileFlow.openSelectCountryDilaog(viewModel.selectedCountryId)
        }
        // The answer comes back through canEditMobileLiveData, observed in
        // observeToEnableMobileNumber.
        viewModel.checkToEnableMobileEdit()

    }

    /**
     * True shows a skeleton over the current view, false hides it and null does nothing; the
     * skeleton is only created while the fragment has a view.
     */
    private fun observeUserProfileLiveData() = viewModel.loadUserProfileDataLiveData.observe(this, Observer {
        if (it == false) {
            skeletonLoader.hide()
        } else if (it == true) {
            view?.let {
                skeletonLoader = it.showLoadingSkeleton(R.layout.layout_edit_user_profile_skeleton)
            }
        }

    })

    private fun observeCountrySelectedLiveData() = viewModel.countrySelectedLiveData.observe(this, Observer {
        country_edit_text.text = it.name
    })

    /**
     * Pairs with viewModel.start in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.stop()
    }


    companion object {
        fun newInstance(): UserProfileFragment {
            return UserProfileFragment()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error)

    }

    /**
     * Each error is a pair of field and message: NAME marks the full-name input and PHOTO marks
     * the upload hint.
     */
    private fun observeValidationErrors() = viewModel.validationErrorLiveData.observe(this, Observer {
        when (it.first) {
            InputField.NAME -> full_name_edit_txt.error = it.second
            InputField.PHOTO -> upload_hint_text_view.error=it.second
        }
    })


    override fun getLayoutResId() = R.layout.layout_edit_user_profile

    private fun observeFileUploadObservable(viewModel: UserProfileViewModel) = viewModel.fileUploadLiveData.observe(this, Observer {
        upload_loading_indicator.progress = it
    })

    /**
     * The upload progress layout and the check icon are shown as opposites: true shows progress
     * and hides the check.
     */
    private fun observeFileUploadLoadingObservable(viewModel: UserProfileViewModel) = viewModel.fileUploadLoadingVisibleLiveData.observe(this, Observer {
        upload_loading_layout.visible(it)
        avatar_check_image_view.visible(!it)
    })

    /**
     * The lambda parameter shadows the photoName field, so the uploaded name goes to the view
     * model and the field stays unchanged. Setting photoSelected stops a later form refill from
     * overwriting the new avatar.
     */
    private fun observeFileUploadSuccessObservable(viewModel: UserProfileViewModel) = viewModel.fileUploadSuccessLiveData.observe(this, Observer { photoName ->
        viewModel.photoSelected=true
        loadCircleCroppedImage(user_avatar, viewModel.getPhoto())
        viewModel.onUserAvatarChanged(photoName)
    })


    /**
     * Every successful load refills the form through the no-argument initView, not initView(view).
     */
    private fun observeLoadUserSuccessObservable() = viewModel.loadUsersSuccessLiveData.observe(this, Observer {
        this.initView()
    })

    private fun observeEditUserProfileSuccessObservable() = viewModel.editUserProfileSuccessLiveData.observe(this, Observer {
        onEditUserSuccess(it)
    })

    /**
     * The server avatar is loaded only when no photo was picked and its URL is not blank, so a
     * fresh upload is not replaced by the old image.
     */
    private fun initView() {
        avatar_check_image_view.visibility = View.VISIBLE
        photoName = UploadConstants.getPhotoNameFromUrl(viewModel.userModelView.avatar, "institute")
        if (!viewModel.photoSelected) {
            if (!viewModel.userModelView.avatar.isBlank()) {
                loadCircleCroppedImage(user_avatar,
                        viewModel.userModelView.avatar,R.drawable.ic_user_placeholder_large,R.drawable.ic_user_placeholder_large, size = "250x250")
            }
        }
        full_name_edit_txt.setText(viewModel.userModelView.name)
        email_edit_txt.setText(viewModel.userModelView.email)
        home_number_edit_txt.setText(viewModel.userModelView.phone)
        mobile_number_edit_txt.setText(viewModel.userModelView.mobile)
        work_number_edit_txt.setText(viewModel.userModelView.workNumber)
        zip_code_edit_txt.setText(viewModel.userModelView.zipCode)
        street_edit_txt.setText(viewModel.userModelView.street)
        city_spinner.setText(viewModel.userModelView.cityName)
        country_edit_text.text=viewModel.selectedCountryName
    }


    /**
     * Arguments are passed in the order name, email, street, zip, city, work, home, mobile and
     * must match the view model's parameter order. If no photo was picked, onUserAvatarChanged
     * gets an empty string before the profile is submitted.
     */
    private fun saveEdit() {
        viewModel.saveInoutFieldsChanges(
                full_name_edit_txt.text.toString(),
                email_edit_txt.text.toString(),
                street_edit_txt.text.toString(),
                zip_code_edit_txt.text.toString(),
                city_spinner.text.toString(),
                work_number_edit_txt.text.toString(),
                home_number_edit_txt.text.toString(),
                mobile_number_edit_txt.text.toString())
        if(!viewModel.photoSelected){
            viewModel.onUserAvatarChanged("")
        }
        viewModel.editUserProfile()
    }


    /**
     * The message is shown only while the fragment is attached to an activity.
     */
    private fun onEditUserSuccess(it: String) {
        activity?.let { activity ->
            activity.showSnackbar(it)
        }
    }


    /**
     * photoSelected is set before the permission result arrives, so it stays true even if the
     * request is denied. The result goes to permissionResultHandler.
     */
    private fun onImageClick() {
        viewModel.photoSelected=true
        activity?.let { activity ->
            RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(
                            permissionResultHandler(activity, this))
        }
    }

    /**
     * Stores the URI first, then hands the view model's photo back to selectPhoto along with
     * whether it came from the camera.
     */
    fun onImageSelected(imageUri: Uri, fromCamera: Boolean) {
        viewModel.setPhotoUri(imageUri)
        viewModel.selectPhoto(viewModel.getPhoto(), fromCamera)
    }


    /**
     * Hides the progress and restores the check icon at once, before the view model cancels the
     * upload.
     */
    private fun onCancelUploadClick() {
        upload_loading_layout.visible(false)
        avatar_check_image_view.visible(true)
        viewModel.cancelUpload()
    }

    private fun observeToEnableMobileNumber() {
        viewModel.canEditMobileLiveData.observe(this, Observer {
            mobile_number_edit_txt.isEnabled = it
        })
    }


}
