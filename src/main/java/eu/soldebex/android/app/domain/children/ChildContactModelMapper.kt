/*
 * Converts between the domain Contact and the screen-side ContactView in both directions by
 * copying fields through each type's Builder. Nested address, relation and role values go to the
 * three injected mappers. The login type is the one field translated here: it is a String in the
 * domain and an enum in the view.
 */
package eu.soldebex.android.app.domain.children

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddressModel
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Relation

import eu.soldebex.android.app.entities.AddressModelView
import eu.soldebex.android.app.entities.ContactRelationView
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.LoginTypeView

/**
 * Each nested mapper is typed view-first, so mapFrom uses their mapTo side and mapTo uses their
 * mapFrom side.
 */
class ChildContactModelMapper(
        private val addressViewModerMapper: ModelMapper<AddressModelView, AddressModel>,
        private val relationViewModelMapper: ModelMapper<ContactRelationView, Relation>,
        private val roleViewModelMapper: ModelMapper<ContactRoleView, ChildContactRoleModel>
) : ModelMapper<Contact, ContactView> {

    /**
     * Relation and role may be null, and then they stay null without reaching their mappers.
     * Address has no null check, so it always goes to its mapper. The entity's institutionId lands
     * in the view's instituteId.
     */
    override fun mapFrom(from: Contact): ContactView {
        return ContactView.Builder()
                .id(from.id)
                .fullName(from.fullName)
                .instituteId(from.institutionId)
                .photo(from.photo)
                .nationaInsuranceNumber(from.nationalInsuranceNumber)
                .relation(from.relation?.mapToWith(relationViewModelMapper))
                .childId(from.childId)
                .hasLogin(from.hasLogin)
                .phoneNumber(from.phoneNumber)
                .role(from.role?.mapToWith(roleViewModelMapper))
                .email(from.email)
                .mobileNumber(from.mobileNumber)
                .workNumber(from.workNumber)
                .address(from.address.mapToWith(addressViewModerMapper))
                .placeOfWork(from.placeOfWork)
                .hidePhoneNumber(from.hidePhoneNumber)
                .protectedAddress(from.protectedAddress)
                .relatedChildren(from.relatedChildren)
                .notes(from.notes)
                .isActive(from.isActive)
                .loginType(mapFromLoginType(from.loginType))
                .build()
    }

    /**
     * Mirror of mapFrom. The view's instituteId is written back to the entity's institutionId.
     */
    override fun mapTo(to: ContactView): Contact {
        return Contact.Builder()
                .id(to.id)
                .fullName(to.fullName)
                .photo(to.photo)
                .nationalInsuranceNumber(to.nationalInsuranceNumber)
                .relation(to.relation?.mapFromWith(relationViewModelMapper))
                .childId(to.childId)
                .hasLogin(to.hasLogin)
                .phoneNumber(to.phoneNumber)
                .role(to.role?.mapFromWith(roleViewModelMapper))
                .email(to.email)
                .mobileNumber(to.mobileNumber)
                .workNumber(to.workNumber)
                .address(to.address.mapFromWith(addressViewModerMapper))
                .placeOfWork(to.placeOfWork)
                .hidePhoneNumber(to.hidePhoneNumber)
                .protectedAddress(to.protectedAddress)
                .institutionId(to.instituteId)
                .relatedChildren(to.relatedChildren)
                .notes(to.notes)
                .isActive(to.isActive)
                .loginType(mapToLoginType(to.loginType))
                .build()
    }


    /**
     * Matching is exact and case-sensitive: "email" gives EMAIL, but "Email" or an empty string
     * gives NONE.
     */
    fun mapFromLoginType(loginType: String) =
            when (loginType) {
                "email" -> LoginTypeView.EMAIL
                "mobile" -> LoginTypeView.MOBILE
                else -> LoginTypeView.NONE
            }

    /**
     * NONE, or any other enum value, becomes an empty string. An unknown domain value such as
     * "sms" therefore comes back as "" after passing through both methods.
     */
    fun mapToLoginType(loginType: LoginTypeView) =
            when (loginType) {
                LoginTypeView.EMAIL -> "email"
                LoginTypeView.MOBILE -> "mobile"
                else -> ""
            }
}
