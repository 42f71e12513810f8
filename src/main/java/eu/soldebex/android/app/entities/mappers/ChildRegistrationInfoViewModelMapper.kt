/*
 * Turns a domain registration record into its view model. Groups and the institution go through
 * the injected mappers, and the other fields are copied as they are. The one derived value is
 * canViewGroups, which compares today's date with the registration date after dateTimeParser
 * converts the server date string.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildRegistrationInfoModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.RegInfoInstitutionModel
import eu.soldebex.android.app.children.registration.info.RegInfoInstitutionModelView
import eu.soldebex.android.app.entities.ChildRegistrationInfoModelView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.core.domain.datetime.DateTimeParser
import org.joda.time.LocalDate

class ChildRegistrationInfoViewModelMapper(
    private val classViewModelMapper: ModelMapper<ClassModel, ClassView>,
    private val institutionMapper: UniModelMapper<in RegInfoInstitutionModel,
            RegInfoInstitutionModelView>,
    private val dateTimeParser: DateTimeParser
) : UniModelMapper<ChildRegistrationInfoModel, ChildRegistrationInfoModelView> {

    override fun mapFrom(from: ChildRegistrationInfoModel): ChildRegistrationInfoModelView {
        return ChildRegistrationInfoModelView.Builder()
            .id(from.id)
            .registrationDate(from.registrationDate)
            .canViewGroups(
                LocalDate().isAfter(
                    LocalDate(
                        dateTimeParser.convertFromServerDate(
                            from.registrationDate
                        )
                    )
                )
            )
            .lastDate(from.lastDate)
            .leaveReason(from.leaveReason)
            .groups(from.groups.mapFromWith(classViewModelMapper))
            .groupsText(from.groupsText)
            .institutionModel(from.institutionModel.mapFromWith(institutionMapper))
            .build()
    }
}
