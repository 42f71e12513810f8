/*
 * One-way mapping of a child's remote class record to ChildClassModel; missing values become empty
 * strings, and the remote id becomes childId.
 */
package eu.soldebex.data.search.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.search.entities.ChildClassModel
import eu.soldebex.data.entities.ChildClassRemoteModel

class ChildClassRemoteModelMapper : UniModelMapper<ChildClassRemoteModel, ChildClassModel> {

    override fun mapFrom(from: ChildClassRemoteModel): ChildClassModel =
        ChildClassModel(fullName = from.fullName ?: "", classroom = from.classroom ?: "", childId = from.id ?: "")
}
