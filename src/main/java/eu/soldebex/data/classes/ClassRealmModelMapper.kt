package eu.soldebex.data.classes

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassModel

import eu.soldebex.data.realm.entities.ClassRealm

/**
 * Class settings are not stored, and the institute id is not part of ClassModel: mapTo leaves it
 * empty for the caller to set.
 */
class ClassRealmModelMapper : ModelMapper<ClassRealm, ClassModel> {

    override fun mapFrom(from: ClassRealm): ClassModel = ClassModel(
        id = from.id,
        name = from.name,
        avatar = from.avatar,
        description = from.description,
        phone = from.phone,
        capacity = from.capacity,
        staffRatio = from.staffRatio,
        numberOfChildren = from.numberOfChildren,
        numberOfStaff = from.numberOfStaff,
        collaboratorsCount = from.collaboratorsCount
    )

    override fun mapTo(to: ClassModel): ClassRealm = ClassRealm(
        id = to.id,
        name = to.name,
        avatar = to.avatar,
        description = to.description,
        phone = to.phone,
        capacity = to.capacity,
        staffRatio = to.staffRatio,
        numberOfChildren = to.numberOfChildren,
        numberOfStaff = to.numberOfStaff,
        collaboratorsCount = to.collaboratorsCount
    )
}
