/*
 * Holds a company's contact details alongside counts of children, classes and staff, and how many
 * children and staff are checked in.
 */
package eu.soldebex.android.app.entities

data class CompanyModelView(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val email: String = "",
    val contactName: String = "",
    val address: String = "",
    val contactTelephone: String = "",
    val totalChildren: Int = 0,
    val totalClass: Int = 0,
    val totalCheckInChildren: Int = 0,
    val totalStaff: Int = 0,
    val totalCheckInStaff: Int = 0
)
