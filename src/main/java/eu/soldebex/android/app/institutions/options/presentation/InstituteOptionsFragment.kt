/*
 * Shows an institute's settings in a form, lets the user change them and sends the changes back
 * through InstituteOptionsViewModel. In onResume the fragment subscribes to the view model's
 * streams and then calls start. The lookup lists (countries, cities, timezones, date formats, time
 * formats and week starts) are kept in fields, and they feed the selection popups. The institute
 * options stream fills every form field. Picking from a popup sets one of the public selection
 * fields, and onSaveClick combines those selections with the current text of the inputs and the
 * fields kept from the loaded options. Photo changes go through a separate upload flow, whose
 * success stream supplies photoName, the value saved as the avatar.
 */
package eu.soldebex.android.app.institutions.options.presentation

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.soldebex.domain.entities.DateFormat
import com.soldebex.domain.entities.TimeFormat
import com.soldebex.domain.entities.WeekStart
import com.soldebex.domain.upload.UploadConstants
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.InstituteOptionsView
import eu.soldebex.android.app.entities.TimezoneView
import eu.soldebex.android.app.entities.ValidationError
import org.kodein.di.generic.factory

class InstituteOptionsFragment : BaseFragment() {

    /**
     * Creates the fragment with no arguments, because it reads all of its data from the view
     * model.
     */
    companion object {
        fun newInstance() = InstituteOptionsFragment()
    }

    /**
     * Assigned in onCreate, so getBaseViewModel or any subscription that runs before onCreate
     * would throw an uninitialized-property exception.
     */
    private lateinit var viewModel: InstituteOptionsViewModel
    /**
     * A Kodein factory that builds the view model from the host activity; onCreate casts activity
     * to BaseActivity, so any other kind of host fails there with a ClassCastException.
     */
    private val viewModelProvider: (BaseActivity) -> InstituteOptionsViewModel by factory()

    private var photo: Uri? = null
    /**
     * The last options received from the view model, which start as the builder's defaults;
     * onSaveClick copies id, contactPerson, email, companyId and companyName from here, so a save
     * before the first emission sends those defaults.
     */
    private var options = InstituteOptionsView.Builder().build()
    /**
     * Lookup lists, each replaced as a whole by its subscription; while a list is empty, a click
     * on its captor opens no popup.
     */
    private var countries = listOf<CountryView>()
    private var cities = listOf<CityView>()
    private var timezones = listOf<TimezoneView>()
    private var dateFormats = listOf<DateFormat>()
    private var timeFormats = listOf<TimeFormat>()
    private var weekStarts = listOf<WeekStart>()

    /**
     * The current selections, set either by showInstituteOptionsDetails or by a popup pick;
     * onSaveClick reads these objects and not the text shown in the matching edit texts.
     */
    var country = CountryView()
    var city = CityView()
    var timezone = TimezoneView()
    var dateFormat = DateFormat()
    var timeFormat = TimeFormat()
    var weekStart = WeekStart()

    /**
     * The avatar value sent on save: it is derived from the loaded avatar URL, replaced by the
     * name from an upload's success, and emptied when the photo is removed.
     */
    private var photoName: String = ""

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(activity as BaseActivity)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_institute_options
    }

    override fun initView(view: View) {
        // Each captor opens a searchable popup anchored to its edit text; the chosen item is
        // stored in the matching selection field, and its display text is written into that edit
        // text.
        requireView().findViewById<View>(R.id.country_click_captor)?.setOnClickListener {
            if (countries.isNotEmpty()) requireView().findViewById<TextInputEditText>(R.id.country_edit_text).showSelectPopUp(countries, showSearch = true) { _, item, _ ->
                country = item
                requireView().findViewById<TextInputEditText>(R.id.country_edit_text)?.setText(item.name)
                // After a country is picked, the city list and city text are cleared before the
                // new cities are requested, so the city popup does nothing until citiesObservable
                // emits again.
                loadCountryCities(item)
            }
        }
        requireView().findViewById<View>(R.id.city_click_captor)?.setOnClickListener {
            if (cities.isNotEmpty()) requireView().findViewById<TextInputEditText>(R.id.city_edit_text).showSelectPopUp(cities, showSearch = true) { _, item, _ ->
                city = item
                requireView().findViewById<TextInputEditText>(R.id.city_edit_text)?.setText(item.name)
            }
        }
        requireView().findViewById<View>(R.id.timezone_click_captor)?.setOnClickListener {
            if (timezones.isNotEmpty()) requireView().findViewById<TextInputEditText>(R.id.timezone_edit_text).showSelectPopUp(timezones, showSearch = true) { _, item, _ ->
                timezone = item
                // Timezones show their value, while the other pickers show a name.
                requireView().findViewById<TextInputEditText>(R.id.timezone_edit_text)?.setText(item.value)
            }
        }
        requireView().findViewById<View>(R.id.week_start_click_captor)?.setOnClickListener {
            if (weekStarts.isNotEmpty()) requireView().findViewById<TextInputEditText>(R.id.week_start_edit_text).showSelectPopUp(weekStarts, showSearch = true) { _, item, _ ->
                weekStart = item
                requireView().findViewById<TextInputEditText>(R.id.week_start_edit_text)?.setText(item.name)
            }
        }
        requireView().findViewById<View>(R.id.date_format_click_captor)?.setOnClickListener {
            if (dateFormats.isNotEmpty()) requireView().findViewById<TextInputEditText>(R.id.date_format_edit_text).showSelectPopUp(dateFormats, showSearch = true) { _, item, _ ->
                dateFormat = item
                requireView().findViewById<TextInputEditText>(R.id.date_format_edit_text)?.setText(item.name)
            }
        }
        requireView().findViewById<View>(R.id.time_format_click_captor)?.setOnClickListener {
            if (timeFormats.isNotEmpty()) requireView().findViewById<TextInputEditText>(R.id.time_format_edit_text).showSelectPopUp(timeFormats, showSearch = true) { _, item, _ ->
                timeFormat = item
                requireView().findViewById<TextInputEditText>(R.id.time_format_edit_text)?.setText(item.name)
            }
        }
        // Tapping the avatar starts the permission request and image picker flow;
        // setFormEnabled(false) removes this listener.
        requireView().findViewById<View>(R.id.avatar_image_view)?.setOnClickListener {
            onImageClick()
        }
        requireView().findViewById<View>(R.id.cancel_upload_image_view)?.setOnClickListener {
            onCancelUploadClick()
        }
        requireView().findViewById<View>(R.id.remove_photo_image_view)?.setOnClickListener {
            onRemovePhotoClick()
        }
        requireView().findViewById<View>(R.id.save_button)?.setOnClickListener {
            onSaveClick()
        }
    }

    /**
     * The streams are subscribed before start so that whatever start triggers reaches a
     * subscriber. The lookup streams come before the options stream so that, if they deliver
     * first, the week start and the formats can be resolved against their lists.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeFullScreenLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeValidationErrors(viewModel)
        subscribeCountries(viewModel)
        subscribeCities(viewModel)
        subscribeTimezones(viewModel)
        subscribeDateFormats(viewModel)
        subscribeTimeFormats(viewModel)
        subscribeWeekStarts(viewModel)
        subscribeInstituteOptions(viewModel)
        subscribeSaveInstituteOptions(viewModel)
        viewModel.start()
    }

    /**
     * Loading and content are exclusive: the indicator shows while the main content is hidden, and
     * the other way round.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
        requireView().findViewById<ConstraintLayout>(R.id.main_content)?.visible(!visible)
    }

    /**
     * Closes the full-screen loader first so the error dialog is not left behind it, for example
     * after a failed save.
     */
    override fun showError(error: String) {
        hideFullScreenLoadingDialog()
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        hideFullScreenLoadingDialog()
        retryErrorDialog(error)
    }

    /**
     * Each validation error is routed to its input layout by field name; names other than these
     * four are ignored, and nothing in this class clears the messages once they are set.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            val name = it.name
            val error = it.error
            when (name) {
                "name" -> requireView().findViewById<TextInputLayout>(R.id.name_text_input_layout)?.error = error//name_text_input_layout
                "country" -> requireView().findViewById<TextInputLayout>(R.id.country_text_input_layout)?.error = error//country_text_input_layout
                "timezone" -> requireView().findViewById<TextInputLayout>(R.id.timezone_text_input_layout)?.error = error//timezone_text_input_layout
                "week_start" -> requireView().findViewById<TextInputLayout>(R.id.week_start_text_input_layout)?.error = error//week_start_text_input_layout
            }
        }
    }

    /**
     * Replaces the stored country list on each emission, without touching the current selection.
     */
    private fun subscribeCountries(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.countriesObservable
                .subscribe {
                    countries = it
                })
    }

    private fun subscribeCities(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.citiesObservable
                .subscribe {
                    cities = it
                })
    }

    private fun subscribeTimezones(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.timezonesObservable
                .subscribe {
                    timezones = it
                })
    }

    private fun subscribeDateFormats(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.dateFormatsObservable
                .subscribe {
                    dateFormats = it
                })
    }

    private fun subscribeTimeFormats(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.timeFormatsObservable
                .subscribe {
                    timeFormats = it
                })
    }

    private fun subscribeWeekStarts(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.weekStartsObservable
                .subscribe {
                    weekStarts = it
                })
    }

    /**
     * Each emission refills the entire form, so any edits not yet saved are overwritten.
     */
    private fun subscribeInstituteOptions(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.instituteOptionsObservable
                .subscribe {
                    showInstituteOptionsDetails(it)
                })
    }

    /**
     * The save stream emits a message, which is shown as a full-screen success state.
     */
    private fun subscribeSaveInstituteOptions(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.saveInstituteOptionsObservable
                .subscribe {
                    showInstituteOptionsEditSuccess(it)
                })
    }

    /**
     * Each emitted value is set directly as the progress of the upload bar.
     */
    private fun subscribeFileUploadObservable(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.fileUploadObservable
                .subscribe {
                    requireView().findViewById<ProgressBar>(R.id.upload_loading_indicator)?.progress = it//upload_loading_indicator
                })
    }

    /**
     * Any emission, true or false, hides the remove-photo button; the value only decides whether
     * the upload layout is shown.
     */
    private fun subscribeFileUploadLoadingObservable(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.fileUploadLoadingVisibleObservable
                .subscribe {
                    requireView().findViewById<ImageView>(R.id.remove_photo_image_view)?.visible(false)//remove_photo_image_view
                    requireView().findViewById<RelativeLayout>(R.id.upload_loading_layout)?.visible(it)//upload_loading_layout
                })
    }

    /**
     * The emitted string becomes photoName, so the next save sends the uploaded name as the
     * avatar, and the remove button comes back.
     */
    private fun subscribeFileUploadSuccessObservable(viewModel: InstituteOptionsViewModel) {
        addDisposable(viewModel.fileUploadSuccessObservable
                .subscribe {
                    photoName = it
                    requireView().findViewById<ImageView>(R.id.remove_photo_image_view)?.visible(true)//remove_photo_image_view
                })
    }


    /**
     * Stores the options for onSaveClick, then writes every field and resolves the coded values
     * against the lookup lists.
     */
    private fun showInstituteOptionsDetails(options: InstituteOptionsView) {
        this.options = options

        // A blank avatar leaves the current image and photoName as they are, so a photo chosen
        // earlier in this session stays.
        if (options.avatar.isNotBlank()) {
            requireView().findViewById<AppCompatImageView>(R.id.avatar_image_view)?.loadCircleCroppedImage(options.avatar, R.drawable.ic_institute_large_placeholder, R.drawable.ic_institute_large_placeholder, "250x250")//avatar_image_view
            requireView().findViewById<ImageView>(R.id.remove_photo_image_view)?.visible(options.canEdit)//remove_photo_image_view
            // photoName is derived from the avatar URL with the "institute" kind, so saving
            // without touching the photo sends the existing avatar back.
            photoName = UploadConstants.getPhotoNameFromUrl(options.avatar, "institute")
        }
        requireView().findViewById<TextInputEditText>(R.id.name_edit_text)?.setText(options.name)//name_edit_text
        requireView().findViewById<TextInputEditText>(R.id.street_edit_text)?.setText(options.street)//street_edit_text
        requireView().findViewById<TextInputEditText>(R.id.zip_code_edit_text)?.setText(options.zipCode)//zip_code_edit_text
        country = options.country
        requireView().findViewById<TextInputEditText>(R.id.country_edit_text)?.setText(options.country.name)//country_edit_text
        city = options.city
        requireView().findViewById<TextInputEditText>(R.id.city_edit_text)?.setText(options.city.name)//city_edit_text
        requireView().findViewById<TextInputEditText>(R.id.contact_name_edit_text)?.setText(options.contactPerson)//contact_name_edit_text
        requireView().findViewById<TextInputEditText>(R.id.email_edit_text)?.setText(options.email)//email_edit_text
        requireView().findViewById<TextInputEditText>(R.id.website_edit_text)?.setText(options.website)//website_edit_text
        requireView().findViewById<TextInputEditText>(R.id.phone_edit_text)?.setText(options.phone)//phone_edit_text
        requireView().findViewById<TextInputEditText>(R.id.lat_edit_text)?.setText(options.latitude)//lat_edit_text
        requireView().findViewById<TextInputEditText>(R.id.lon_edit_text)?.setText(options.longitude)//lon_edit_text
        timezone = options.timezone
        requireView().findViewById<TextInputEditText>(R.id.timezone_edit_text)?.setText(options.timezone.value)//timezone_edit_text
        // Looked up by day in weekStarts; if the list has not arrived yet or has no match, a
        // default WeekStart is shown and its day is saved.
        weekStart = getWeekStart(options.weekStart)
        requireView().findViewById<TextInputEditText>(R.id.week_start_edit_text)?.setText(weekStart.name)//week_start_edit_text
        requireView().findViewById<TextInputEditText>(R.id.check_in_diameter_edit_text)?.setText(options.checkInDiameter)//check_in_diameter_edit_text
        dateFormat = getDateFormat(options.dateFormat)
        requireView().findViewById<TextInputEditText>(R.id.date_format_edit_text)?.setText(dateFormat.name)//date_format_edit_text
        timeFormat = getTimeFormat(options.timeFormat)
        requireView().findViewById<TextInputEditText>(R.id.time_format_edit_text)?.setText(timeFormat.name)//time_format_edit_text
        requireView().findViewById<SwitchCompat>(R.id.week_numbers_switch)?.isChecked = options.showWeeksNumber//week_numbers_switch
        // Without edit rights the inputs are disabled and the save button is hidden; the
        // remove-photo button was already tied to canEdit above.
        setFormEnabled(options.canEdit)
        requireView().findViewById<MaterialButton>(R.id.save_button)?.visible(options.canEdit)//save_button
    }

    private fun showInstituteOptionsEditSuccess(message: String) {
        setFullScreenLoadingSuccess(message, 1500)
    }

    /**
     * Called from the country popup; it empties both the city list and the city text before asking
     * the view model for the new country's cities.
     */
    fun loadCountryCities(country: CountryView) {
        cities = listOf()
        requireView().findViewById<TextInputEditText>(R.id.city_edit_text)?.setText(null as String?)
        viewModel.loadCountryCities(country)
    }

    /**
     * Returns the first entry whose day equals the given value, or a default WeekStart when
     * nothing matches; for example, 1 with a loaded entry for day 1 returns that entry, while an
     * empty list returns WeekStart().
     */
    private fun getWeekStart(weekStart: Int?): WeekStart {
        return weekStarts.firstOrNull { it.day == weekStart } ?: WeekStart()
    }

    /**
     * Matches on the format string; it works the same way as getWeekStart, including the default
     * when the list is empty.
     */
    private fun getDateFormat(dateFormat: String): DateFormat {
        return dateFormats.firstOrNull { it.format == dateFormat } ?: DateFormat()
    }

    private fun getTimeFormat(timeFormat: String): TimeFormat {
        return timeFormats.firstOrNull { it.format == timeFormat } ?: TimeFormat()
    }

    /**
     * RxPermissions emits true only when both storage and camera are granted; any denial shows the
     * no-permissions error instead of opening the picker.
     */
    private fun onImageClick() {
        activity?.let {
            RxPermissions(it).request(WRITE_EXTERNAL_STORAGE, CAMERA).subscribe { isAccept ->
                if (isAccept) {
                    ImagePicker.pickImage(it)
                } else {
                    requireActivity().showNoPermissionsError()
                }
            }
        }
    }

    /**
     * Public so the chosen image can be delivered here; the URI may be null and is passed on as it
     * is. The upload streams are subscribed before selectPhoto so that progress and success from
     * that upload are received.
     */
    fun onImageSelected(uri: Uri?) {
        this.photo = uri
        requireView().findViewById<AppCompatImageView>(R.id.avatar_image_view)?.loadCircleCroppedImage(uri)//avatar_image_view
        subscribeFileUploadObservable(viewModel)
        subscribeFileUploadLoadingObservable(viewModel)
        subscribeFileUploadSuccessObservable(viewModel)
        viewModel.selectPhoto(photo)
    }

    /**
     * Hides the progress and shows the remove button again before cancelling in the view model;
     * photoName keeps the value it had before this upload.
     */
    private fun onCancelUploadClick() {
        requireView().findViewById<RelativeLayout>(R.id.upload_loading_layout)?.visible(false)//upload_loading_layout
        requireView().findViewById<ImageView>(R.id.remove_photo_image_view)?.visible(true)//remove_photo_image_view
        viewModel.cancelUpload()
    }

    /**
     * Clears the local photo state and shows the upload placeholder, so the next save sends an
     * empty avatar; the view model is told separately through removePhoto.
     */
    private fun onRemovePhotoClick() {
        photo = null
        photoName = ""
        requireView().findViewById<AppCompatImageView>(R.id.avatar_image_view)?.setImageResource(R.drawable.upload_avatar_drawable)//avatar_image_view
        requireView().findViewById<ImageView>(R.id.remove_photo_image_view)?.visible(false)//remove_photo_image_view
        viewModel.removePhoto()
    }

    /**
     * The request mixes three sources: text read from the inputs now, the selection fields, and
     * values copied unchanged from options. Contact person and email are shown but sent from
     * options, not from their edit texts. If an input is missing from the layout, ?.text gives
     * null and toString turns it into the string "null".
     */
    private fun onSaveClick() {
        viewModel.saveInstituteOptions(InstituteOptionsView.Builder()
                .id(options.id)
                .name(requireView().findViewById<TextInputEditText>(R.id.name_edit_text)?.text.toString())//name_edit_text
                .contactPerson(options.contactPerson)
                .street(requireView().findViewById<TextInputEditText>(R.id.street_edit_text)?.text.toString())//street_edit_text
                .zipCode(requireView().findViewById<TextInputEditText>(R.id.zip_code_edit_text)?.text.toString())//zip_code_edit_text
                .country(country)
                .city(city)
                .email(options.email)
                .website(requireView().findViewById<TextInputEditText>(R.id.website_edit_text)?.text.toString())//website_edit_text
                .phone(requireView().findViewById<TextInputEditText>(R.id.phone_edit_text)?.text.toString())//phone_edit_text
                .companyId(options.companyId)
                .companyName(options.companyName)
                .timezone(timezone)
                .weekStart(weekStart.day)
                .latitude(requireView().findViewById<TextInputEditText>(R.id.lat_edit_text)?.text.toString())//lat_edit_text
                .longitude(requireView().findViewById<TextInputEditText>(R.id.lon_edit_text)?.text.toString())//lon_edit_text
                .checkInDiameter(requireView().findViewById<TextInputEditText>(R.id.check_in_diameter_edit_text)?.text.toString())//check_in_diameter_edit_text
                .dateFormat(dateFormat.format)
                .timeFormat(timeFormat.format)
                .showWeeksNumber(requireView().findViewById<SwitchCompat>(R.id.week_numbers_switch)?.isChecked ?: false)//week_numbers_switch
                .avatar(photoName)
                .build())
    }

    /**
     * Toggles inputs and picker captors only; the contact name and email fields are not toggled
     * here.
     */
    private fun setFormEnabled(isEnabled: Boolean) {
        requireView().findViewById<TextInputEditText>(R.id.name_edit_text)?.isEnabled = isEnabled//name_edit_text
        requireView().findViewById<TextInputEditText>(R.id.street_edit_text)?.isEnabled = isEnabled//street_edit_text
        requireView().findViewById<TextInputEditText>(R.id.zip_code_edit_text)?.isEnabled = isEnabled//zip_code_edit_text
        requireView().findViewById<View>(R.id.country_click_captor)?.isEnabled = isEnabled//country_click_captor
        requireView().findViewById<View>(R.id.city_click_captor)?.isEnabled = isEnabled//city_click_captor
        requireView().findViewById<TextInputEditText>(R.id.website_edit_text)?.isEnabled = isEnabled//website_edit_text
        requireView().findViewById<TextInputEditText>(R.id.phone_edit_text)?.isEnabled = isEnabled//phone_edit_text
        requireView().findViewById<TextInputEditText>(R.id.lat_edit_text)?.isEnabled = isEnabled//lat_edit_text
        requireView().findViewById<TextInputEditText>(R.id.lon_edit_text)?.isEnabled = isEnabled//lon_edit_text
        requireView().findViewById<View>(R.id.timezone_click_captor)?.isEnabled = isEnabled//timezone_click_captor
        requireView().findViewById<View>(R.id.week_start_click_captor)?.isEnabled = isEnabled//week_start_click_captor
        requireView().findViewById<TextInputEditText>(R.id.check_in_diameter_edit_text)?.isEnabled = isEnabled//check_in_diameter_edit_text
        requireView().findViewById<View>(R.id.date_format_click_captor)?.isEnabled = isEnabled//date_format_click_captor
        requireView().findViewById<View>(R.id.time_format_click_captor)?.isEnabled = isEnabled//time_format_click_captor
        requireView().findViewById<SwitchCompat>(R.id.week_numbers_switch)?.isEnabled = isEnabled//week_numbers_switch
        // The avatar listener is removed only when disabling; enabling again does not restore it,
        // so it returns only when initView runs again.
        if (!isEnabled) requireView().findViewById<AppCompatImageView>(R.id.avatar_image_view)?.setOnClickListener(null)//avatar_image_view
    }
}
