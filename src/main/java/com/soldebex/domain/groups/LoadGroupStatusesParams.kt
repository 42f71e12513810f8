/*
 * Holds the required, non-null id of the group whose statuses are loaded.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

data class LoadGroupStatusesParams (val groupId :String ):Params
