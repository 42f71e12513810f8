/*
 * Turns a room entity into a recipient view by copying its id and name, and substitutes an empty
 * string when the avatar is null.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ClassModel

import eu.soldebex.android.app.entities.RecipientView

class RoomRecipientViewMapper : UniModelMapper<ClassModel, RecipientView> {

    override fun mapFrom(from: ClassModel): RecipientView {
        return RecipientView(
           id = from.id,
           name = from.name,
           avatar = from.avatar ?: ""
        )
    }
}
