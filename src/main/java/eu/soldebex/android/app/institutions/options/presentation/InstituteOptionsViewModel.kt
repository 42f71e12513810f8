/*
 * Drives an institute settings screen: it loads five reference lists (countries, timezones, date
 * formats, time formats, week starts) together, then the institute's saved options, and hands each
 * result to the view through PublishSubjects. Observable-delegated properties feed those subjects,
 * so every assignment is also an emission. Cities are fetched per country on request, and a photo
 * can be uploaded in the background with progress events. Saving is ignored while an upload runs;
 * otherwise it validates required fields, maps the view entity back to the domain entity and sends
 * it to the update use case, reporting the outcome through observables and base-class hooks.
 */
package eu.soldebex.android.app.institutions.options.presentation

import android.app.Application
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.DateFormat
import com.soldebex.domain.entities.InstituteOptions
import com.soldebex.domain.entities.TimeFormat
import com.soldebex.domain.entities.Timezone
import com.soldebex.domain.entities.WeekStart
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.InstituteOptionsView
import eu.soldebex.android.app.entities.TimezoneView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

/**
 * Takes one use case per reference list, plus mappers that turn domain entities into view
 * entities; date formats, time formats and week starts have no mapper and reach the view as domain
 * types.
 */
class InstituteOptionsViewModel(application: Application,
                                sessionManager: ISessionManager,
                                permissionsManager: IPermissionsManager,
                                stringProvider: IStringProvider,
                                private val loadCountries: SingleUseCase<List<Country>>,
                                private val loadCities: SingleUseCase<List<City>>,
                                private val loadTimezones: SingleUseCase<List<Timezone>>,
                                private val loadDateFormats: SingleUseCase<List<DateFormat>>,
                                private val loadTimeFormats: SingleUseCase<List<TimeFormat>>,
                                private val loadWeekStarts: SingleUseCase<List<WeekStart>>,
                                private val loadOptions: SingleUseCase<InstituteOptions>,
                                private val updateInstituteOptions: BaseSingleUseCase<BaseResult>,
                                private val uploadPhoto: ObservableUseCase<UploadInfo>,
                                private val fileHelper: IFileHelper,
                                private val countriesModelMapper: ModelMapper<Country, CountryView>,
                                private val citiesModelMapper: ModelMapper<City, CityView>,
                                private val timezoneModelMapper: ModelMapper<Timezone, TimezoneView>,
                                private val instituteOptionsModelMapper: ModelMapper<InstituteOptions, InstituteOptionsView>) :
        BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // Holds the subscription of the latest upload so cancelUpload can dispose it; each call to
    // uploadInstitutePhoto replaces the stored value.
    private var uploadDisposable: Disposable? = null

    // PublishSubjects replay nothing, so a view subscribing after a value is emitted misses it and
    // only sees later emissions; it should subscribe before start runs.
    val countriesObservable: PublishSubject<List<CountryView>> = PublishSubject.create<List<CountryView>>()
    val citiesObservable: PublishSubject<List<CityView>> = PublishSubject.create<List<CityView>>()
    val timezonesObservable: PublishSubject<List<TimezoneView>> = PublishSubject.create<List<TimezoneView>>()
    val dateFormatsObservable: PublishSubject<List<DateFormat>> = PublishSubject.create<List<DateFormat>>()
    val timeFormatsObservable: PublishSubject<List<TimeFormat>> = PublishSubject.create<List<TimeFormat>>()
    val weekStartsObservable: PublishSubject<List<WeekStart>> = PublishSubject.create<List<WeekStart>>()
    val instituteOptionsObservable: PublishSubject<InstituteOptionsView> = PublishSubject.create<InstituteOptionsView>()
    val saveInstituteOptionsObservable: PublishSubject<String> = PublishSubject.create<String>()
    // Carries the progress value of every upload event that is not yet a success.
    val fileUploadObservable: PublishSubject<Int> = PublishSubject.create<Int>()
    val fileUploadLoadingVisibleObservable: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    val fileUploadSuccessObservable: PublishSubject<String> = PublishSubject.create<String>()

    // Delegates.observable runs its handler after every set, even when the new list equals the old
    // one, so each assignment pushes the list to countriesObservable.
    private var countries: List<CountryView> by Delegates.observable<List<CountryView>>(emptyList()) { _, _, newValue ->
        countriesObservable.onNext(newValue)
    }
    private var cities: List<CityView> by Delegates.observable<List<CityView>>(emptyList()) { _, _, newValue ->
        citiesObservable.onNext(newValue)
    }
    private var timezones: List<TimezoneView> by Delegates.observable<List<TimezoneView>>(emptyList()) { _, _, newValue ->
        timezonesObservable.onNext(newValue)
    }
    private var dateFormats: List<DateFormat> by Delegates.observable<List<DateFormat>>(emptyList()) { _, _, newValue ->
        dateFormatsObservable.onNext(newValue)
    }
    private var timeFormats: List<TimeFormat> by Delegates.observable<List<TimeFormat>>(emptyList()) { _, _, newValue ->
        timeFormatsObservable.onNext(newValue)
    }
    private var weekStarts: List<WeekStart> by Delegates.observable<List<WeekStart>>(emptyList()) { _, _, newValue ->
        weekStartsObservable.onNext(newValue)
    }
    // The empty built default is never emitted, because the handler only runs on assignment; the
    // view gets its first options value only after a successful load.
    private var instituteOptions: InstituteOptionsView by Delegates.observable(InstituteOptionsView.Builder().build()) { _, _, newValue ->
        instituteOptionsObservable.onNext(newValue)
    }
    // Setting this shows or hides the upload spinner through fileUploadLoadingVisibleObservable.
    private var uploadPhotoLoadingVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        fileUploadLoadingVisibleObservable.onNext(newValue)
    }
    // Gates saveInstituteOptions: set true when an upload starts, cleared on success, on upload
    // error and in cancelUpload.
    private var isPhotoUploading = false
    // Nothing in this class reassigns it, so every start call passes true as forceUpdate.
    private var firstLoad = true

    override fun start(args: Map<String, Any>) {
        // The args map is not read.
        loadInstituteOptions(firstLoad)
    }

    // Shows loading first, then resolves the current institute through the base class and hands
    // its id to the overload below.
    fun loadInstituteOptions(forceUpdate: Boolean) {
        setLoadingVisible(true)
        getCurrentInstitute { loadInstituteOptions(it.id, forceUpdate) }
    }

    fun loadInstituteOptions(id: String, forceUpdate: Boolean) {
        // The check avoids a second loading emission when the other overload has already turned it
        // on.
        if (!isLoadingVisible()) setLoadingVisible(true)
        // Options are requested only after all reference lists have arrived, so the view already
        // has countries and timezones when the options come in; if the settings load fails,
        // loadSettings reports it and this request is never made.
        loadSettings {
            loadOptions
                    .getSingle(Params("institute_id" to id,
                            "force_update" to forceUpdate))
                    .map { mapFromWith(it, instituteOptionsModelMapper) }
                    .subscribeSingle({
                        setLoadingVisible(false)
                        // This assignment emits the mapped options through
                        // instituteOptionsObservable.
                        instituteOptions = it
                    }, {
                        setLoadingVisible(false)
                        logError("Error loading institute options", it)
                        notifyError(getErrorMessage(it), 1)
                    })
        }
    }

    // The caller owns the returned Disposable. On failure the error is only logged and cities
    // keeps its previous value, so the view still holds the last country's list; on success the
    // new list is emitted through citiesObservable.
    fun loadCountryCities(country: CountryView): Disposable = loadCities
            .getSingle(Params("country_id" to country.id))
            .map { mapFromWith(it, citiesModelMapper) }
            .subscribeBy(onError = { logError("Error loading country $country ${country.id} cities", it) },
                    onSuccess = { cities = it })

    fun selectPhoto(photo: Uri?) {
        // A null Uri does nothing: no spinner, no flag change.
        if (photo != null) {
            uploadPhotoLoadingVisible = true
            this.isPhotoUploading = true
            // Runs only when an upload event reports success; it clears the uploading flag and
            // publishes the file name reported by the upload.
            uploadInstitutePhoto(photo) {
                this.isPhotoUploading = false
                fileUploadSuccessObservable.onNext(it)
                logDebug("Photo upload success " + it)
            }
        }
    }

    // Disposing stops further events, so neither the success branch nor the error branch runs.
    // isPhotoUploading is reset here instead; the view hides its own upload indicator.
    fun cancelUpload() {
        uploadDisposable?.dispose()
        isPhotoUploading = false
    }

    fun removePhoto() {

    }

    fun saveInstituteOptions(options: InstituteOptionsView) {
        // While an upload is running, the call is dropped without any event or error reaching the
        // view.
        if (!this.isPhotoUploading) {
            // Validation runs before full-screen loading is shown, so invalid input never shows
            // the loading screen.
            validateInput(options) {
                setFullScreenLoadingVisible(true)
                mapOptionsViewToDomain(options) { domainOptions ->
                    updateInstituteOptions.getSingle(Params("institute_options" to domainOptions))
                            .subscribeSingle({
                                setFullScreenLoadingVisible(false)
                                // Forwards the message of the returned BaseResult to
                                // saveInstituteOptionsObservable.
                                notifyUpdateSuccess(it.message)
                            }, {
                                setFullScreenLoadingVisible(false)
                                notifyError(getErrorMessage(it), 1)
                            })
                }
            }
        }
    }

    private fun notifyUpdateSuccess(message: String) {
        saveInstituteOptionsObservable.onNext(message)
    }

    // Results arrive in the order the sources are passed to zipArray
    private fun loadSettings(onComplete: () -> Unit) {
        // zipArray waits for all five Singles; if any of them fails, the zip fails and none of the
        // list properties is assigned. The casts are unchecked because of type erasure, so a
        // mismatched index would not fail here but only later, when elements are read. Moving a
        // source in the argument list means moving its index too; for example, date formats are
        // read from index 2 because loadDateFormats() is the third source.
        Single.zipArray({
            countries = (it[0] as List<CountryView>)
            timezones = (it[1] as List<TimezoneView>)
            dateFormats = (it[2] as List<DateFormat>)
            timeFormats = (it[3] as List<TimeFormat>)
            weekStarts = (it[4] as List<WeekStart>)
        }, loadCountries(), loadTimezones(), loadDateFormats(), loadTimeFormats(), loadWeekStarts())
                .subscribeSingle({ onComplete() }, {
                    setLoadingVisible(false)
                    logError("Error loading settings", it)
                    notifyError(getErrorMessage(it), 1)
                })
    }

    // Called with parentheses, these names resolve to the private functions; without them, to the
    // constructor properties holding the use cases.
    private fun loadCountries(): Single<List<CountryView>> = loadCountries.getSingle()
            .map { mapFromWith(it, countriesModelMapper) }

    private fun loadTimezones(): Single<List<TimezoneView>> = loadTimezones.getSingle()
            .map { mapFromWith(it, timezoneModelMapper) }

    // Passed through unmapped; the same holds for time formats and week starts.
    private fun loadDateFormats(): Single<List<DateFormat>> = loadDateFormats.getSingle()

    private fun loadTimeFormats(): Single<List<TimeFormat>> = loadTimeFormats.getSingle()

    private fun loadWeekStarts(): Single<List<WeekStart>> = loadWeekStarts.getSingle()

    private fun uploadInstitutePhoto(photo: Uri, onSuccess: (String) -> Unit) {
        // Only the Uri and the image file type describe the file here; the other Attachment fields
        // are left at zero or empty.
        uploadDisposable = uploadPhoto.getObservable(
                Params("type" to "institute",
                        "file" to com.soldebex.domain.entities.Attachment(0, "", com.soldebex.domain.entities.MediaModel.FILE_TYPE_IMAGE, "", uri = photo)))
                .subscribeObservable({
                    // An event is either progress or the final success; only success hides the
                    // spinner and calls onSuccess with the reported file name.
                    if (it.isSuccess) {
                        uploadPhotoLoadingVisible = false
                        onSuccess(it.fileName)
                    } else {
                        fileUploadObservable.onNext(it.progress)
                    }
                }, onError = {
                    logError("Error uploading", it)
                    uploadPhotoLoadingVisible = false
                    isPhotoUploading = false
                    if (it is FileSizeTooLargeException) {
                        notifyError(getErrorMessage(it), 0)
                    } else {
                        notifyError(getErrorMessage(it), 1)
                    }
                })
    }

    // Checks every field rather than stopping at the first failure, so the view receives all
    // invalid fields in one list. For example, a blank name with weekStart -1 yields two errors,
    // keyed NAME and WEEK_START, and onInputValid is not called.
    private fun validateInput(instituteOptions: InstituteOptionsView, onInputValid: () -> Unit) {
        val errors = ArrayList<ValidationError>()
        // Stays true exactly when errors is empty.
        var noErrors = true
        if (instituteOptions.name.isBlank()) {
            errors.add(ValidationError(NAME, getString(R.string.required_message)))
            noErrors = false
        }

        if (instituteOptions.country.id.isBlank()) {
            errors.add(ValidationError(COUNTRY, getString(R.string.required_message)))
            noErrors = false
        }

        if (instituteOptions.timezone.key.isBlank()) {
            errors.add(ValidationError(TIMEZONE, getString(R.string.required_message)))
            noErrors = false
        }

        // Only a negative value counts as unset; 0 passes.
        if (instituteOptions.weekStart < 0) {
            errors.add(ValidationError(WEEK_START, getString(R.string.required_message)))
            noErrors = false
        }

        if (noErrors) {
            onInputValid()
        } else {
            notifyValidationErrors(errors)
        }
    }

    private fun mapOptionsViewToDomain(instituteOptions: InstituteOptionsView,
                                       onMappingSuccess: (InstituteOptions) -> Unit) {
        // The mapping is synchronous, so the callback runs before this method returns.
        onMappingSuccess(mapToWith(instituteOptions, instituteOptionsModelMapper))
    }

    // Holds the same dependencies as the view model and passes them in constructor order;
    // loadInstituteOptions becomes loadOptions and modelMapper becomes
    // instituteOptionsModelMapper.
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadCountries: SingleUseCase<List<Country>>,
                  private val loadCities: SingleUseCase<List<City>>,
                  private val loadTimezones: SingleUseCase<List<Timezone>>,
                  private val loadDateFormats: SingleUseCase<List<DateFormat>>,
                  private val loadTimeFormats: SingleUseCase<List<TimeFormat>>,
                  private val loadWeekStarts: SingleUseCase<List<WeekStart>>,
                  private val loadInstituteOptions: SingleUseCase<InstituteOptions>,
                  private val updateInstituteOptions: BaseSingleUseCase<BaseResult>,
                  private val uploadPhoto: ObservableUseCase<UploadInfo>,
                  private val fileHelper: IFileHelper,
                  private val countriesModelMapper: ModelMapper<Country, CountryView>,
                  private val citiesModelMapper: ModelMapper<City, CityView>,
                  private val timezoneModelMapper: ModelMapper<Timezone, TimezoneView>,
                  private val modelMapper: ModelMapper<InstituteOptions, InstituteOptionsView>): ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Succeeds for this class or any of its supertypes, such as ViewModel itself; the cast
            // to T is unchecked.
            if (modelClass.isAssignableFrom(InstituteOptionsViewModel::class.java)) {
                return InstituteOptionsViewModel(application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadCountries,
                        loadCities,
                        loadTimezones,
                        loadDateFormats,
                        loadTimeFormats,
                        loadWeekStarts,
                        loadInstituteOptions,
                        updateInstituteOptions,
                        uploadPhoto,
                        fileHelper,
                        countriesModelMapper,
                        citiesModelMapper,
                        timezoneModelMapper,
                        modelMapper) as T
            }
            // Any other requested class is rejected.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {

        /**
         * Keys used in ValidationError so the view can match each message to its input field.
         */
        const val NAME = "name"
        const val COUNTRY = "country"
        const val TIMEZONE = "timezone"
        const val WEEK_START = "week_start"
    }
}
