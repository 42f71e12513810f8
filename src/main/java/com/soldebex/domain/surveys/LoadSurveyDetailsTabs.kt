/*
 * Builds the tabs shown on the survey details screen from the user's permissions. It asks the
 * permissions manager about the listed keys and adds the individual-survey tab only when that
 * permission is granted. It then marks one tab as selected.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyDetailsTab
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import io.reactivex.Single

class LoadSurveyDetailsTabs(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val permissionsManager: IPermissionsManager
) : BaseSingleUseCase<List<SurveyDetailsTab>, LoadSurveyDetailsTabsParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadSurveyDetailsTabsParams?): Single<List<SurveyDetailsTab>> {
        return checkPermissions().flatMap {
            val tabs = mutableListOf<SurveyDetailsTab>()
            // A missing key and a false value both leave the tab out, so the emitted list can be
            // empty.
            if (it["view_individual_survey"] == true) tabs.add(
                buildTab(
                    0
                )
            )

            // The requested tab is matched by equality; if it is not in the list, no tab is
            // selected, while a null request selects the first tab.
            if (params?.selectedTab != null) {
                tabs.firstOrNull { tab -> tab == params.selectedTab }?.isSelected = true
            } else {
                tabs.firstOrNull()?.isSelected = true
            }

            Single.just(tabs.toList())
        }
    }

    private val tabsPermissions =
        listOf("view_individual_survey")

    private fun checkPermissions(): Single<Map<String, Boolean>> {
        return permissionsManager.isPermissionsGranted(tabsPermissions)
    }

    private fun buildTab(id: Int): SurveyDetailsTab = SurveyDetailsTab(id)
}
