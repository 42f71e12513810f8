/*
 * Holds the UUID of the upload job to read.
 */
package com.soldebex.domain.jobs

import com.soldebex.domain.base.v2.Params
import java.util.UUID

data class GetUploadJobParams(val id: UUID) : Params
