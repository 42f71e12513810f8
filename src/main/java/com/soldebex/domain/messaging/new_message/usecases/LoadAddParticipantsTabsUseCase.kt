/*
 * Builds the list of recipient tabs a user may open when adding participants, from the logged-in
 * user, the current institute and four conversation settings. The three Singles are zipped, so the
 * list is built only once all three emit, and an error in any of them fails the result. Whether
 * the user is a contact decides which settings apply. One tab is then marked selected before the
 * list is returned.
 */
package com.soldebex.domain.messaging.new_message.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.messaging.new_message.entities.MessagingTab
import com.soldebex.domain.messaging.new_message.params.LoadNewMessageTabsParams
import com.soldebex.domain.settings.CheckSettingsEnabledParams

import io.reactivex.Single

class LoadAddParticipantsTabsUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val checkInstituteSettings: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
): BaseSingleUseCase<List<MessagingTab>, LoadNewMessageTabsParams>(
    threadExecutor,
    postThreadExecutor
) {
    /**
     * Setting keys requested under the conversation_settings group; they are the same keys looked
     * up inside the zip below.
     */
    private val instituteSettingsList = listOf(
        "parent_to_staff",
        "parent_to_parent",
        "staff_to_parent",
        "staff_to_staff"
    )

    override fun buildUseCaseSingle(params: LoadNewMessageTabsParams?): Single<List<MessagingTab>> {
        val loggedInUserSingle = sessionManager.loggedInUser
        val instituteSettingsSingle = checkInstituteSettings()
        val currentInstituteSingle = sessionManager.currentInstitute

        return Single.zip(
            loggedInUserSingle,
            instituteSettingsSingle,
            currentInstituteSingle
        ) { user, instituteSettings, currentInstitute ->
            val isParent = user.isContact
            val parentMessageMe = user.parentMessageMe
            val isParentToStaffEnabled = currentInstitute.isParentToStaffEnabled

            val tabList = mutableListOf<MessagingTab>()

            // Parents also need the institute's own flag: for example, parent_to_staff true but
            // isParentToStaffEnabled false gives no tab 1.
            val canMessageStaff = if (isParent) {
                isSettingEnabled(instituteSettings, "parent_to_staff") && isParentToStaffEnabled
            } else {
                isSettingEnabled(instituteSettings, "staff_to_staff")
            }
            // For parents, a parentMessageMe of 0 leaves out tab 2 even when parent_to_parent is
            // enabled.
            val canMessageParents = if (isParent) {
                isSettingEnabled(instituteSettings, "parent_to_parent") && parentMessageMe != 0
            } else {
                isSettingEnabled(instituteSettings, "staff_to_parent")
            }

            // Tab 1 is added before tab 2, so firstOrNull picks tab 1 when both are present.
            if (canMessageStaff) tabList.add(buildTab(1))
            if (canMessageParents) tabList.add(buildTab(2))

            if (params?.selectedTab != null) {
                // If the requested id is not among the built tabs, no tab ends up selected.
                tabList.find { it.id == params.selectedTab?.id }?.isSelected = true
            } else {
                tabList.firstOrNull()?.isSelected = true
            }

            tabList.toList()
        }
    }

    private fun buildTab(id: Int): MessagingTab {
        return MessagingTab(id)
    }

    private fun checkInstituteSettings(): Single<Map<String, Boolean>> {
        return checkInstituteSettings.getSingle(
            CheckSettingsEnabledParams(
                mapOf("conversation_settings" to instituteSettingsList)
            )
        )
    }

    private fun isSettingEnabled(settings: Map<String, Boolean>, setting: String): Boolean {
        // A setting missing from the returned map counts as disabled.
        return settings[setting] ?: false
    }

}
