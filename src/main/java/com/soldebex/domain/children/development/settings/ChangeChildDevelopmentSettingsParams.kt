/*
 * Wraps the list of settings changes sent in one call to change child development settings.
 */
package com.soldebex.domain.children.development.settings

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildDevelopmentSettingsRequestModel

data class ChangeChildDevelopmentSettingsParams(val settings: List<ChildDevelopmentSettingsRequestModel>) : Params
