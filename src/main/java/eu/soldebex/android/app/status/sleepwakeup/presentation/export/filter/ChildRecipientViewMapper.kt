/*
 * Turns a class child into a recipient row for the export filter, keeping the child's id as id and
 * its class's id as subId.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.entities.RecipientView

class ChildRecipientViewMapper : UniModelMapper<ClassChild, RecipientView> {

    override fun mapFrom(from: ClassChild): RecipientView {
        return RecipientView(
            id = from.id,
            subId = from.classModel.id,
            name = from.fullName,
            avatar = from.avatar
        )
    }
}
