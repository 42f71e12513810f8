/*
 * Builds the remote delete-vacations request from the domain model by handing both ID collections
 * to the remote builder.
 */
package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.DeleteVacationsRequestModel

import eu.soldebex.data.entities.DeleteVacationsRemoteRequest

class DeleteVacationRequestModelMapper :
    ModelMapper<DeleteVacationsRequestModel, DeleteVacationsRemoteRequest> {

    override fun mapFrom(from: DeleteVacationsRequestModel) = DeleteVacationsRemoteRequest.Builder()
        .childrenVacationIDs(from.childrenVacationIDs)
        .staffVacationIDs(from.staffVacationID)
        .build()

    override fun mapTo(to: DeleteVacationsRemoteRequest): DeleteVacationsRequestModel {
        TODO("not implemented")
    }
}
