/*
 * Carries the ID of the event whose details are loaded.
 */
package com.soldebex.domain.events.revamped

import com.soldebex.domain.base.v2.Params

data class LoadEventDetailsParams(val eventID: String) : Params
