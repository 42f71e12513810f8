/*
 * Carries the tab to preselect; null selects the first available tab.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.SurveyDetailsTab

data class LoadSurveyDetailsTabsParams(
    val selectedTab: SurveyDetailsTab?
) : Params
