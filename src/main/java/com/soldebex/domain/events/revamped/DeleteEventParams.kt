/*
 * Carries the ID of the event a delete request targets.
 */
package com.soldebex.domain.events.revamped

import com.soldebex.domain.base.v2.Params

data class DeleteEventParams(val eventID: String) : Params
