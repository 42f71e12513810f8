/*
 * Runs a check-in or check-out for the child and staff ids in its intent, and reports the outcome
 * only through the activity result. Control flows from onCreate to the view model's start. Its
 * userLocationRequiredObservable then either fetches the device location or calls proceed
 * directly. proceed chooses one of three paths: check-out, the pickup-info exit, or the overlap
 * check that leads to checkIn. requestLocation writes latitude and longitude, and both the checkIn
 * and checkOut calls read them, so they stay 0.0 unless a location was read.
 */
package eu.soldebex.android.app.children.report

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle

import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildPickupModelView

import org.kodein.di.generic.factory

/**
 * Checks children and staff in or out, then finishes with RESULT_OK. When the institute asks for
 * it, the device location is checked against the institute first. A check-in of a child that
 * needs pickup info and has none finishes with [RESULT_PICKUP_INFO_REQUIRED]; leaves overlapping
 * today are cancelled after the user agrees.
 */
class CheckInOutActivity : BaseActivity() {

    /**
     * Kodein factory that builds the view model for a given activity; it is invoked once in
     * onCreate and the result kept in viewModel.
     */
    private val viewModelProvider: (BaseActivity) -> CheckInOutViewModel by factory()
    /**
     * Must be assigned in onCreate before observeViewModel subscribes, since every observer and
     * getBaseViewModel read it.
     */
    private lateinit var viewModel: CheckInOutViewModel

    /**
     * A missing list extra becomes an empty list through orEmpty, never null.
     */
    private var childrenIds: List<String> = emptyList()
    private var staffIds: List<String> = emptyList()
    /**
     * Defaults to true, so an intent without EXTRA_IS_CHECK_IN runs a check-in.
     */
    private var isCheckIn = true
    private var isPickupRequired = false
    /**
     * Null when the caller passed no pickup info; proceed treats null as missing when
     * isPickupRequired is true.
     */
    private var pickupInfo: ChildPickupModelView? = null
    /**
     * Sent with both checkIn and checkOut; these keep 0.0 unless requestLocation read a last known
     * location.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_out)

        childrenIds = intent.getStringArrayListExtra(EXTRA_CHILDREN_IDS).orEmpty()
        staffIds = intent.getStringArrayListExtra(EXTRA_STAFF_IDS).orEmpty()
        isCheckIn = intent.getBooleanExtra(EXTRA_IS_CHECK_IN, true)
        isPickupRequired = intent.getBooleanExtra(EXTRA_IS_PICKUP_REQUIRED, false)
        pickupInfo = intent.getParcelableExtra(EXTRA_PICKUP_INFO)

        // observeViewModel runs before start so the callbacks are in place when start's answers
        // arrive.
        viewModel = viewModelProvider(this)
        observeViewModel()
        // Only the staff ids go to start, as an array under STAFF_IDS.
        viewModel.start(mapOf(CheckInOutViewModel.STAFF_IDS to staffIds.toTypedArray()))
    }

    private fun observeViewModel() {
        observerError(viewModel, this)
        // Wrapped in runOnUiThread because the subscription may deliver off the main thread; the
        // Disposable is kept in compositeDisposable.
        viewModel.isLoadingVisibleObservable.subscribe { visible ->
            runOnUiThread { findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible) }
        }.also { compositeDisposable.add(it) }
        // Entry decision: true means the location must be checked against the institute first,
        // false goes straight to proceed.
        viewModel.userLocationRequiredObservable.observe(this) { isRequired ->
            if (isRequired) requestLocation() else proceed()
        }
        // A passed location check continues to the same proceed step as when no location is
        // needed.
        viewModel.checkUserLocationSuccessObservable.observe(this) { proceed() }
        // Confirming cancels the listed children and staff leaves; declining finishes with
        // RESULT_CANCELED and nothing is checked in.
        viewModel.vacationOverlappingObservable.observe(this) { (names, childrenVacationIds, staffVacationIds) ->
            ConfirmDialog.newInstance(
                message = getString(R.string.checkin_will_remove_sick_vacation).replacePlaceHolderWithText("{{strNames}}", names),
                onConfirmListener = { viewModel.cancelVacation(childrenVacationIds, staffVacationIds) },
                onCancelListener = { finishWith(Activity.RESULT_CANCELED) }
            ).show(supportFragmentManager, "confirm_dialog")
        }
        // Runs the actual check-in with the stored coordinates and pickup state.
        viewModel.noVacationOverlappingObservable.observe(this) {
            viewModel.checkIn(childrenIds, staffIds, latitude, longitude, isPickupRequired, pickupInfo)
        }
        // Both the child and the parent-child success paths end the activity with RESULT_OK.
        viewModel.childCheckInOutSuccessObservable.observe(this) { finishWith(Activity.RESULT_OK) }
        viewModel.parentChildCheckInOutSuccessObservable.observe(this) { finishWith(Activity.RESULT_OK) }
        // Errors go through showError, whose dialog callback ends the activity with
        // RESULT_CANCELED.
        viewModel.childCheckInOutErrorObservable.observe(this) { showError(it) }
    }

    /**
     * The lint check is suppressed because getLastKnownLocation is only reached when isGranted is
     * true.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // A denied permission is handled the same way as having no location.
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { isGranted ->
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val location = if (isGranted) {
                // Reads the last known location of each enabled provider and keeps the newest by
                // time, e.g. one at time 1000 beats one at 900; no providers or only null readings
                // give null.
                locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
            } else null
            // With no location the view model decides how to continue; latitude and longitude keep
            // their previous values.
            if (location == null) {
                viewModel.onUserLocationNotAvailable()
            } else {
                // Stored before the check so later checkIn or checkOut calls send these same
                // coordinates.
                latitude = location.latitude
                longitude = location.longitude
                viewModel.checkUserLocation(latitude, longitude)
            }
        }.also { compositeDisposable.add(it) }
    }

    /**
     * Order matters: check-out skips both the pickup and overlap checks, and a check-in missing
     * required pickup info ends the screen before any server call.
     */
    private fun proceed() {
        when {
            !isCheckIn -> viewModel.checkOut(childrenIds, staffIds, latitude, longitude)
            isPickupRequired && pickupInfo == null -> finishWith(RESULT_PICKUP_INFO_REQUIRED)
            else -> viewModel.checkVacationsOverLapping(childrenIds, staffIds)
        }
    }

    override fun showError(error: String) {
        // Any error closes the screen once the dialog's callback fires, so the caller sees
        // RESULT_CANCELED.
        errorDialog(error) { finishWith(Activity.RESULT_CANCELED) }
    }

    private fun finishWith(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    companion object {
        /**
         * Set to 1000, which differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can
         * tell it apart.
         */
        const val RESULT_PICKUP_INFO_REQUIRED = 1000

        private const val EXTRA_CHILDREN_IDS = "extra_children_ids"
        private const val EXTRA_STAFF_IDS = "extra_staff_ids"
        private const val EXTRA_IS_CHECK_IN = "extra_is_check_in"
        private const val EXTRA_IS_PICKUP_REQUIRED = "extra_is_pickup_required"
        private const val EXTRA_PICKUP_INFO = "extra_pickup_info"

        /**
         * Single-child check-in; a null pickupInfo is stored as a null extra and read back as
         * null.
         */
        fun checkInIntent(context: Context, childId: String, isPickupRequired: Boolean, pickupInfo: ChildPickupModelView? = null): Intent =
            intent(context, listOf(childId), emptyList(), true)
                .putExtra(EXTRA_IS_PICKUP_REQUIRED, isPickupRequired)
                .putExtra(EXTRA_PICKUP_INFO, pickupInfo)

        fun checkInIntent(context: Context, childrenIds: List<String>, staffIds: List<String>): Intent =
            intent(context, childrenIds, staffIds, true)

        /**
         * Check-out intents carry no pickup extras, so isPickupRequired reads its default of
         * false.
         */
        fun checkOutIntent(context: Context, childId: String): Intent = intent(context, listOf(childId), emptyList(), false)

        fun checkOutIntent(context: Context, childrenIds: List<String>, staffIds: List<String>): Intent =
            intent(context, childrenIds, staffIds, false)

        /**
         * Lists are copied into ArrayList because putStringArrayListExtra takes that type.
         */
        private fun intent(context: Context, childrenIds: List<String>, staffIds: List<String>, isCheckIn: Boolean): Intent =
            Intent(context, CheckInOutActivity::class.java)
                .putStringArrayListExtra(EXTRA_CHILDREN_IDS, ArrayList(childrenIds))
                .putStringArrayListExtra(EXTRA_STAFF_IDS, ArrayList(staffIds))
                .putExtra(EXTRA_IS_CHECK_IN, isCheckIn)
    }
}
