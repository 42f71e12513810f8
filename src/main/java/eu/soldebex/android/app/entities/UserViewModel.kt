/*
 * Immutable user profile for display, holding contact details, address, a contact flag, a company
 * and institutions. Every field has a default, so UserViewModel() gives a blank user.
 */
package eu.soldebex.android.app.entities

data class UserViewModel(
    val id: String = "",
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val mobile: String = "",
    val workNumber: String = "",
    val street: String = "",
    val zipCode: String = "",
    val cityName: String = "",
    val avatar: String = "",
    val isContact: Boolean = false,
    val company: CompanyModelView = CompanyModelView(),
    val institutions: List<InstitutionViewModel> = emptyList()
)
