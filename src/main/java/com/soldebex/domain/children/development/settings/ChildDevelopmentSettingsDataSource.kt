/*
 * Reads and writes child development settings per institution. Loading returns setting models,
 * while a change sends request models and gets back a BaseResult.
 */
package com.soldebex.domain.children.development.settings

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildDevelopmentSettingModel
import com.soldebex.domain.entities.ChildDevelopmentSettingsRequestModel
import io.reactivex.Single

interface ChildDevelopmentSettingsDataSource {
    fun loadChildDevelopmentSettings(institutionId: String): Single<List<ChildDevelopmentSettingModel>>
    fun changeChildDevelopmentSettings(institutionId: String, settings: List<ChildDevelopmentSettingsRequestModel>): Single<BaseResult>
}
