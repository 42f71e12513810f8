/*
 * Use-case parameters listing the recipient user ids for a check-in survey check.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

data class CheckSurveyWithCheckInParams(val usersRecipientIds: List<String>) : Params
