/*
 * Checks two settings use cases against the same two setting groups. CheckSettingsEnabled reads
 * the groups from the session's institute and looks up each key only within the group it is
 * requested under. CheckInstituteSettings gets the groups from a stub use case, searches every
 * group, and drops keys it cannot find.
 */
package com.soldebex.domain.settings

import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.InstituteSetting
import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.Trampoline
import com.soldebex.domain.institutions.settings.CheckInstituteSettings
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * CheckSettingsEnabled (settings asked per parent group) and CheckInstituteSettings (keys searched
 * in every group).
 */
class SettingsChecksTest {

    /**
     * There are two groups: "enabled_apps" holds billing (on) and surveys (off), and
     * "conversation_settings" holds parent_to_staff (on).
     */
    private val groups = listOf(
        InstituteSettings(
            key = "enabled_apps",
            settings = listOf(InstituteSetting(key = "billing", value = true), InstituteSetting(key = "surveys", value = false))
        ),
        InstituteSettings(
            key = "conversation_settings",
            settings = listOf(InstituteSetting(key = "parent_to_staff", value = true))
        )
    )

    /**
     * This use case reads the groups from the institute the fake session returns.
     */
    private val checkSettingsEnabled =
        CheckSettingsEnabled(Trampoline, Trampoline, FakeSessionManager(institute = InstitutionModel(institutionSettings = groups)))

    @Test
    fun enabledCheckAnswersEachRequestedSettingWithinItsGroup() {
        // Keys from several groups come back merged into one flat map.
        val result = checkSettingsEnabled.getSingle(
            CheckSettingsEnabledParams(
                mapOf("enabled_apps" to listOf("billing", "surveys"), "conversation_settings" to listOf("parent_to_staff"))
            )
        ).blockingGet()

        assertEquals(mapOf("billing" to true, "surveys" to false, "parent_to_staff" to true), result)
    }

    @Test
    fun enabledCheckFailsForASettingOutsideTheNamedGroup() {
        // "billing" exists, but not under conversation_settings.
        checkSettingsEnabled.getSingle(CheckSettingsEnabledParams(mapOf("conversation_settings" to listOf("billing"))))
            .test()
            .assertError(NoSuchElementException::class.java)
    }

    @Test
    fun enabledCheckWithoutParamsAnswersNothing() {
        // Null params give an empty map rather than an error.
        assertEquals(emptyMap<String, Boolean>(), checkSettingsEnabled.getSingle(null).blockingGet())
    }

    /**
     * The stub returns the same groups whatever params it receives.
     */
    private val checkInstituteSettings = CheckInstituteSettings(
        Trampoline, Trampoline,
        object : SingleUseCase<List<InstituteSettings>> {
            override fun getSingle(params: Params): Single<List<InstituteSettings>> = Single.just(groups)
        }
    )

    @Test
    fun instituteCheckFindsKeysInAnyGroupAndLeavesUnknownKeysOut() {
        // "unknown" matches no setting, so it is left out of the map rather than answered false.
        val result = checkInstituteSettings
            .getSingle(Params("settings" to listOf("parent_to_staff", "surveys", "unknown")))
            .blockingGet()

        assertEquals(mapOf("parent_to_staff" to true, "surveys" to false), result)
    }

    @Test
    fun instituteCheckFailsWithoutSettingsKeys() {
        // With no "settings" key in the params, the Single fails with NullPointerException.
        checkInstituteSettings.getSingle(Params()).test().assertError(NullPointerException::class.java)
    }
}
