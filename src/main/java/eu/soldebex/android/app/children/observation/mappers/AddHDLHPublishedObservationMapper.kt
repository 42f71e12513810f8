/*
 * Turns the observation form model into the HDLH publish request. The eyo and coel selections are
 * flattened from category through subcategory down to leaf entries, and each leaf becomes one item
 * through an injected per-item mapper. Each item is then stamped with its subcategory's id.
 * Attachments are converted one by one, and the date is formatted for the server by the injected
 * parser.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AddHDLHPublishedObservationRequest
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.EyoObservationRequestItem
import com.soldebex.domain.entities.HDLHCoelObservationRequestItem
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.datetime.DateTimeParser

class AddHDLHPublishedObservationMapper(
    private val eyoModelMapper: ModelMapper<AgeBand, EyoObservationRequestItem>,
    private val coelModelMapper: ModelMapper<COELGroup, HDLHCoelObservationRequestItem>,
    private val attachmentMapper: ModelMapper<Attachment, MediaModelRemote>,
    private val datTimeParser: DateTimeParser
) : ModelMapper<AddObservationRequestModelView, AddHDLHPublishedObservationRequest> {
    /**
     * Each call fills new lists, so no state carries over between calls.
     */
    override fun mapFrom(from: AddObservationRequestModelView): AddHDLHPublishedObservationRequest {
        val eyoList = arrayListOf<EyoObservationRequestItem>()
        val coelList = arrayListOf<HDLHCoelObservationRequestItem>()
        // A null eyoList gives an empty list in the request, never null. Items keep traversal
        // order: one subcategory with id 12 holding three age bands adds three items, each with id
        // 12.
        from.eyoList?.forEach {
            it.subCategories.forEach {
                val categoryId = it.id
                it.ageBands.forEach {
                    val item = eyoModelMapper.mapFrom(it)
                    // Overwrites any id the item mapper set with the subcategory id captured
                    // above.
                    item.id = categoryId
                    eyoList.add(item)

                }
            }
        }
        // Coel groups are flattened the same way, but here only id is set, not categoryId as in
        // the other two request mappers.
        from.coel?.forEach {
            it.subCategories.forEach {
                val categoryId = it.id
                it.groups.forEach {
                    val item = coelModelMapper.mapFrom(it)
                    item.id = categoryId
                    coelList.add(item)
                }
            }
        }
        val attachList = arrayListOf<MediaModelRemote>()
        from.attachments?.forEach {
            attachList.add(attachmentMapper.mapFrom(it))
        }
        return AddHDLHPublishedObservationRequest(
                description = from.observationText,
                date = datTimeParser.convertToServerDate(from.date ?: now()),
                observationNextSteps = from.observationNextSteps,
                eyoItemList = eyoList,
                coelItemList = coelList,
                attachModelRemoteList = attachList,
                childrenIds = from.selectedChildrenIds,
                hideFromParent = from.hideFromParent
        )
    }

    override fun mapTo(to: AddHDLHPublishedObservationRequest): AddObservationRequestModelView {
        TODO("not implemented")
    }

}
