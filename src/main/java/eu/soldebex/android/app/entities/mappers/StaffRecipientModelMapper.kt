/*
 * Converts class staff to and from recipients using only the id and name. mapFrom always sets type
 * 4, which RecipientViewModelMapper reads as PERSON. mapTo keeps only recipientId and fullName.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassStaff
import eu.soldebex.android.app.entities.RecipientView

class StaffRecipientModelMapper : ModelMapper<ClassStaff, RecipientView> {

    override fun mapFrom(from: ClassStaff) = RecipientView.Builder()
        .id(from.recipientId)
        .name(from.fullName)
        // 4 is the person recipient type
        .type(4)
        .build()

    override fun mapTo(to: RecipientView) = ClassStaff(
        recipientId = to.id,
        fullName = to.name
    )

}
