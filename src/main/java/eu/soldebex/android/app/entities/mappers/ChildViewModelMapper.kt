/*
 * Converts between the domain child model and the child view model. The class, groups and
 * institutions are delegated to the injected mappers, and dateTimeParser and dateFormatter produce
 * the birth-date values and their display strings. The status string and an integer code are
 * translated in both directions by two private mapChildState extensions. mapTo rebuilds a narrower
 * set of fields than mapFrom fills, so a round trip drops the display and institution data.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Group
import com.soldebex.domain.entities.RegInfoInstitutionModel
import eu.soldebex.android.app.children.registration.info.RegInfoInstitutionModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.GroupView
import eu.soldebex.core.domain.datetime.DateTimeParser

class ChildViewModelMapper(
    private val classViewModelMapper: ModelMapper<ClassModel, ClassView>,
    private val groupsViewModelMapper: ModelMapper<Group, GroupView>,
    private val institutionsViewMapper: UniModelMapper<in RegInfoInstitutionModel,
            RegInfoInstitutionModelView>,
    private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<ChildModel, ChildModelView> {

    override fun mapFrom(from: ChildModel): ChildModelView {
        // Parses the server birth-date string with the dd/MM/yyyy pattern. When the parser returns
        // null, -1L is used, and that value still reaches formatDisplayDate below.
        val formattedBirthDate = dateTimeParser.convertFromServer(
            from.childBirthDate,
            BIRTH_DAY_DATE_FORMAT
        ) ?: -1L
        return ChildModelView.Builder()
            .id(from.id)
            .fullName(from.fullName)
            .photo(from.photo ?: "")
            .gender(from.gender)
            .classModel(from.classModel?.mapFromWith(classViewModelMapper))
            .groups(from.groups.mapFromWith(groupsViewModelMapper))
            .birthDate(from.birthdate)
            .birthDateDisplay(dateFormatter.formatDisplayDate(from.birthdate))
            .childBirthDate(formattedBirthDate)
            .childBirthDateDisplay(dateFormatter.formatDisplayDate(formattedBirthDate))
            .age(from.age)
            .ageText(from.ageText ?: "")
            .lastStatus(from.lastStatus.mapChildState())
            .institutionId(from.institutionId ?: "")
            .recipientId(from.recipientId)
            .isPickupRequired(from.isPickupRequired)
            .hasTwoYearCheck(from.hasTwoYearCheck)
            .ageInMonth(from.ageInMonth)
            .unApprovedPermissionsCount(from.unApprovedPermissionsCount)
            .isWithDrawn(from.isWithDrawn)
            .currentInstitution(from.currentInstitution?.mapFromWith(institutionsViewMapper))
            .previousInstitutions(from.previousInstitutions.mapFromWith(institutionsViewMapper))
            .childRegistrationDate(from.registrationDate)
            .build()
    }

    /**
     * Carries back only the fields set below. Display strings, ageText, childBirthDate,
     * unApprovedPermissionsCount and both institution fields are not restored, and photo and
     * institutionId return as the view holds them, possibly "".
     */
    override fun mapTo(to: ChildModelView): ChildModel {
        return ChildModel.Builder()
            .id(to.id)
            .fullName(to.fullName)
            .photo(to.photo)
            .gender(to.gender)
            .classModel(to.classModel?.mapToWith(classViewModelMapper))
            .groups(to.groups.mapToWith(groupsViewModelMapper))
            .birthDate(to.birthdate)
            .age(to.age)
            .lastStatus(to.lastStatus.mapChildState())
            .institutionId(to.institutionId)
            .recipientId(to.recipientId)
            .isPickupRequired(to.isPickupRequired)
            .hasTwoYearCheck(to.hasTwoYearCheck)
            .ageInMonth(to.ageInMonth)
            .isWithDrawn(to.isWithDrawn)
            .registrationDate(to.childRegistrationDate)
            .build()
    }

    // Status codes: 11 = checked in, 12 = checked out, -1 = unknown.
    private fun String.mapChildState(): Int {
        // Lowercasing first makes the match case-insensitive, whereas the reverse mapping always
        // emits lowercase.
        return when (this.toLowerCase()) {
            STATUS_CHECKED_IN -> 11
            STATUS_CHECKED_OUT -> 12
            else -> -1
        }
    }

    /**
     * Inverse of the String version for 11 and 12 only, so "CHECK_IN" goes to 11 and comes back as
     * "check_in".
     */
    private fun Int.mapChildState(): String {
        return when (this) {
            11 -> STATUS_CHECKED_IN
            12 -> STATUS_CHECKED_OUT
            else -> ""
        }
    }

    companion object {
        private const val STATUS_CHECKED_IN = "check_in"
        private const val STATUS_CHECKED_OUT = "check_out"
        private const val BIRTH_DAY_DATE_FORMAT = "dd/MM/yyyy"
    }

}
