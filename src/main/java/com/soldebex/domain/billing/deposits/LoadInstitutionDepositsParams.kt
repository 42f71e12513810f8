package com.soldebex.domain.billing.deposits

import com.soldebex.domain.base.v2.Params

/**
 * The view model passes the status and room filters as depositStatus and classRoom;
 * LoadInstituteDeposits reads them as status and classID.
 */
class LoadInstitutionDepositsParams(
    val page: Int,
    depositStatus: String?,
    val depositStartDate: String?,
    val depositEndDate: String?,
    val payerName: String?,
    val childName: String?,
    classRoom: String?,
    val order: String?,
    val orderBy: String?
) : Params {
    val status = depositStatus
    val classID = classRoom
}
