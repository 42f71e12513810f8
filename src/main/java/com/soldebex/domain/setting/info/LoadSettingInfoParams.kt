/*
 * Carries the child id that LoadSettingInfo passes to the children data source.
 */
package com.soldebex.domain.setting.info

import com.soldebex.domain.base.v2.Params

data class LoadSettingInfoParams(
        val childId: String
) : Params
