/*
 * Holds the fields sent with a registration edit. Every field defaults to empty, so a no-argument
 * instance is valid.
 */
package com.soldebex.domain.children.registration

import com.soldebex.domain.base.v2.Params

class EditRegistrationInfoParams(
    var childID: String = "",
    var lastDate: String = "",
    var registrationDate: String = "",
    var groups: List<String> = emptyList(),
    var institutionID: String = "",
    var classID: String = ""
) : Params
