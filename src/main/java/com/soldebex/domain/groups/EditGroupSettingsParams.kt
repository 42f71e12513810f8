/*
 * Bundles a group id with the GroupsModel that holds the new settings; neither may be null.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.GroupsModel

data class EditGroupSettingsParams(val groupID: String,
                                   val groupModel: GroupsModel) : Params
