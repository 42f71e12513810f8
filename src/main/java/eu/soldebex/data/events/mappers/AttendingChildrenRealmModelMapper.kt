package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingChildren
import eu.soldebex.data.realm.entities.AttendingChildrenModelRealm

class AttendingChildrenRealmModelMapper : ModelMapper<AttendingChildrenModelRealm, AttendingChildren> {

    override fun mapFrom(from: AttendingChildrenModelRealm): AttendingChildren = AttendingChildren()

    override fun mapTo(to: AttendingChildren): AttendingChildrenModelRealm = AttendingChildrenModelRealm()
}
