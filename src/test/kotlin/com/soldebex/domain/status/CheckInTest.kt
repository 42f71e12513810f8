/*
 * Drives the CheckIn and location use cases with hand-made fakes, and asserts both what they emit
 * and which data-source calls they make. Each CheckIn test goes through one helper that fixes the
 * selection to two children and one staff member at the current institute i9, so the user's role
 * and the pickup params alone choose the path. FakeStatuses records every call as a string, and a
 * test compares that record to check the call and its arguments. The location tests pass a
 * FakeLocationHelper that remembers its arguments, so a record that stays null proves the range
 * check was never reached.
 */
package com.soldebex.domain.status

import android.app.Application
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.ChildrenAttendingDaysRequest
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.EditLeaveRequestModel
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.entities.ReportSleepWakeupItemLocal
import com.soldebex.domain.entities.ReportToiletDiaperItem
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.entities.exceptions.LocationOutOfRangeException
import com.soldebex.domain.entities.exceptions.MissingInstitueLocationInfoException
import com.soldebex.domain.entities.exceptions.PickUpInfoMissingException
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.Trampoline
import com.soldebex.domain.location.LocationHelper
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * CheckIn's paths for staff and contacts, and the location checks made before a check-in.
 * Robolectric because CheckUserLocation logs through android.util.Log; a plain Application stands in
 * for the app's own, which these tests do not need.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckInTest {

    private class FakeStatuses : StatusesDataSource {
        /**
         * One entry per call, with the arguments joined by spaces, so a single list comparison
         * checks the path taken, the order of calls and their arguments.
         */
        val calls = mutableListOf<String>()

        override fun checkIn(childrenIds: List<String>, staffIds: List<String>, instituteId: String): Single<String> {
            calls += "checkIn $childrenIds $staffIds $instituteId"
            return Single.just("ok")
        }

        /**
         * Records only the pickup model's name, which is all the pickup test checks.
         */
        override fun checkInWithPickUp(childId: String, pickupInfo: ChildPickupModel): Single<String> {
            calls += "checkInWithPickUp $childId ${pickupInfo.name}"
            return Single.just("ok")
        }

        override fun editChildLeave(request: EditLeaveRequestModel): Single<BaseResult> = TODO()
        override fun editStaffLeave(request: EditLeaveRequestModel): Single<BaseResult> = TODO()
        override fun checkVecationsOverLapping(instituteId: String, startDate: Long, endDate: Long, children: String, staff: String): Single<VacationsOverlappingModel> = TODO()
        override fun checkAttendanceConflict(instituteId: String, childrenConflict: List<ChildrenAttendingDaysRequest>): Single<ConflictCheckModel> = TODO()
        override fun getInstitutionMeal(instituteId: String): Single<List<InstituteMeal>> = TODO()
        override fun getPlannedMeal(instituteId: String, mealPlanDate: String): Single<List<InstituteMeal>> = TODO()
        override fun getInstitutionOpeningHours(instituteId: String): Single<List<OpeningHourDayModel>> = TODO()
        override fun reportSleepWakeup(instituteId: String, items: List<ReportSleepWakeupItemLocal>): Single<BaseResult> = TODO()
        override fun reportToiletDiapterStatus(instituteId: String, items: List<ReportToiletDiaperItem>): Single<BaseResult> = TODO()
        override fun checkOut(childrenIds: List<String>, staffIds: List<String>, instituteId: String): Single<String> = TODO()
        override fun reportLeave(instituteId: String, request: com.soldebex.domain.entities.ReportLeaveRequest): Single<BaseResult> = TODO()
        override fun reportTrip(instituteId: String, request: com.soldebex.domain.entities.ReportTripRequest): Single<BaseResult> = TODO()
        override fun reportBus(instituteId: String, request: com.soldebex.domain.entities.ReportBusRequest): Single<BaseResult> = TODO()
        override fun reportMeeting(instituteId: String, request: com.soldebex.domain.entities.ReportMeetingRequest): Single<BaseResult> = TODO()
        override fun reportChildMood(instituteId: String, items: List<com.soldebex.domain.entities.ReportChildMoodItemModel>): Single<BaseResult> = TODO()
        override fun reportChildOuch(request: com.soldebex.domain.entities.ReportChildOuchRequestModel): Single<BaseResult> = TODO()
    }

    /**
     * Every member throws if called, so any notification CheckIn published on these paths would
     * raise inside the test.
     */
    private object NoStatusNotifications : IStatusUpdatedPublisher {
        override fun notifyStatusUpdatedLocally(childAndType: ArrayList<Triple<String, Status, Boolean>>) = TODO()
        override fun notifyStatusUpdatedRemotely(isSuccess: Boolean) = TODO()
        override fun notifyChildAdded(child: ClassChild) = TODO()
        override fun notifyChildRemoved(childId: String) = TODO()
        override fun notifyStaffAdded(staff: ClassStaff) = TODO()
        override fun notifyStaffRemoved(staffId: String) = TODO()
    }

    /**
     * JUnit creates a new test-class instance for each test, so each test starts with an empty
     * call record.
     */
    private val statuses = FakeStatuses()

    /**
     * The extra pairs follow children_ids and staff_ids, so a test adds only its role-specific
     * params. The session's current institute has id i9, which is where the expected call sends
     * the check-in. test() subscribes at once, and the assertions follow without waiting.
     */
    private fun checkIn(user: User, vararg extra: Pair<String, Any?>) = CheckIn(
        Trampoline, Trampoline, FakeSessionManager(user, InstitutionModel(id = "i9")), statuses, NoStatusNotifications
    ).getSingle(Params("children_ids" to listOf("c1", "c2"), "staff_ids" to listOf("s1"), *extra)).test()

    @Test
    fun staffCheckInChildrenAndStaffAtTheCurrentInstitute() {
        checkIn(User(isStaff = true)).assertValue("ok")

        // A staff user needs no pickup params: the whole selection goes to the plain checkIn with
        // the session's institute id.
        assertEquals(listOf("checkIn [c1, c2] [s1] i9"), statuses.calls)
    }

    @Test
    fun contactWithoutPickupRequirementChecksInPlainly() {
        // With pickup_required false, a contact takes the same plain checkIn as staff.
        checkIn(User(isContact = true), "pickup_required" to false).assertValue("ok")

        assertEquals(listOf("checkIn [c1, c2] [s1] i9"), statuses.calls)
    }

    @Test
    fun contactWithPickupRequirementSendsTheFirstChildWithThePickupInfo() {
        // With pickup required, only the first selected child, c1, is sent together with the
        // pickup model; c2 and s1 do not appear in the recorded call.
        checkIn(User(isContact = true), "pickup_required" to true, "pickup_info" to ChildPickupModel(name = "Grandma"))
            .assertValue("ok")

        assertEquals(listOf("checkInWithPickUp c1 Grandma"), statuses.calls)
    }

    @Test
    fun contactWithPickupRequirementButNoPickupInfoFails() {
        // A missing pickup_info while pickup is required gives PickUpInfoMissingException, and the
        // empty record shows the failure comes before any data-source call.
        checkIn(User(isContact = true), "pickup_required" to true).assertError(PickUpInfoMissingException::class.java)

        assertTrue(statuses.calls.isEmpty())
    }

    /**
     * Answers the range question with the fixed inRange value and records the five arguments in
     * the order the interface declares them.
     */
    private class FakeLocationHelper(private val inRange: Boolean) : LocationHelper {
        var asked: List<Double>? = null

        override fun isLocationInRange(
            instituteLatitude: Double, instituteLongitude: Double, userLatitude: Double, userLongitude: Double, checkInDiameter: Double
        ): Boolean {
            asked = listOf(instituteLatitude, instituteLongitude, userLatitude, userLongitude, checkInDiameter)
            return inRange
        }
    }

    /**
     * Coordinates and diameter are strings here, so CheckUserLocation has to parse them into the
     * doubles the helper receives.
     */
    private val located = InstitutionModel(latitude = "52.1", longitude = "4.3", checkInDiameter = "100")
    /**
     * The user's position arrives as doubles in the params, not from the session.
     */
    private val here = Params("latitude" to 52.2, "longitude" to 4.4)

    /**
     * Only the session's institute is set; the location check reads nothing from the user.
     */
    private fun checkUserLocation(institute: InstitutionModel, helper: LocationHelper) =
        CheckUserLocation(Trampoline, Trampoline, FakeSessionManager(institute = institute), helper).getCompletable(here).test()

    @Test
    fun userInRangeOfTheInstituteMayCheckIn() {
        val helper = FakeLocationHelper(inRange = true)

        checkUserLocation(located, helper).assertComplete()

        // Trace: the institute's "52.1" and "4.3" and the diameter "100" become 52.1, 4.3 and
        // 100.0, with the user's 52.2 and 4.4 between them, matching the helper's parameter order.
        assertEquals(listOf(52.1, 4.3, 52.2, 4.4, 100.0), helper.asked)
    }

    @Test
    fun userOutOfRangeIsRefused() {
        // A false answer from the helper becomes LocationOutOfRangeException instead of a plain
        // completion.
        checkUserLocation(located, FakeLocationHelper(inRange = false)).assertError(LocationOutOfRangeException::class.java)
    }

    @Test
    fun instituteWithoutNumericLocationIsReportedAsMissingInfo() {
        val helper = FakeLocationHelper(inRange = true)

        // An empty diameter cannot be parsed, so the check fails with
        // MissingInstitueLocationInfoException.
        checkUserLocation(located.copy(checkInDiameter = ""), helper).assertError(MissingInstitueLocationInfoException::class.java)
        // The settings check on its own, with empty params, refuses a longitude of "east" with the
        // same exception.
        CheckInstituteLocationSettings(Trampoline, Trampoline, FakeSessionManager(institute = located.copy(longitude = "east")))
            .getCompletable(Params()).test().assertError(MissingInstitueLocationInfoException::class.java)
        // Still null, so the empty diameter was refused before the range helper was asked.
        assertEquals(null, helper.asked)
    }

    @Test
    fun instituteLocationSettingsAcceptZeroCoordinates() {
        // Values that parse are accepted even when they are zero: "0" for latitude, longitude and
        // diameter completes.
        CheckInstituteLocationSettings(
            Trampoline, Trampoline, FakeSessionManager(institute = InstitutionModel(latitude = "0", longitude = "0", checkInDiameter = "0"))
        ).getCompletable(Params()).test().assertComplete()
    }
}
