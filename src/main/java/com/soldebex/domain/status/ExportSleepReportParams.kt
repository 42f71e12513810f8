/*
 * Optional filters for the sleep report export link; a null value leaves that filter out.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.v2.Params

class ExportSleepReportParams(
    var from: String? = null,
    var to: String? = null,
    var classroom: String? = null,
    var children: String? = null
) : Params
