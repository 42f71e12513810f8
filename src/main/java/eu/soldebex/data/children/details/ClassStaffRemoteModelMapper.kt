/*
 * Converts staff records between the remote shape and the domain ClassStaff, and hands nested
 * statuses and attendance bounds to the two injected mappers. Reading replaces every missing
 * remote field with an empty default. Writing passes the domain values through unchanged.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AttendanceBound
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.Status

import eu.soldebex.data.entities.AttendanceBoundRemote
import eu.soldebex.data.entities.ClassStaffRemote
import eu.soldebex.data.entities.StatusRemote

/**
 * Both injected mappers are used in both directions, so each must implement mapFrom and mapTo for
 * its pair of types.
 */
class ClassStaffRemoteModelMapper(private val statusModelMapper: ModelMapper<StatusRemote, Status>,
                                  private val attendanceBoundMapper: ModelMapper<AttendanceBoundRemote, AttendanceBound>) :
    ModelMapper<ClassStaffRemote, ClassStaff> {

    /**
     * Each null field becomes a neutral value: an empty string, false, an empty list, or a Status
     * built with no setters. So no field set here gets a null from the remote record; a record
     * carrying only an id yields an empty name, an empty avatar and no statuses.
     */
    override fun mapFrom(from: ClassStaffRemote): ClassStaff {
        return ClassStaff.Builder()
            .id(from.id ?: "")
            .fullName(from.fullName ?: "")
            .avatar(from.avatar ?: "")
            .currentStatus(from.currentStatus?.mapFromWith(statusModelMapper) ?: Status.Builder().build())
            .checkInStatus(from.checkInStatuesList?.mapFromWith(attendanceBoundMapper) ?: emptyList())
            .checkInOutStatus(from.checkInOutStatus ?: "")
            .statuses(from.statuses?.mapFromWith(statusModelMapper) ?: emptyList())
            .lastStatuses(from.lastStatuses?.mapFromWith(statusModelMapper) ?: emptyList())
            .checkedInToday(from.checkInToday ?: false)
            .checkInOutLogs(from.checkInOutLogs ?: emptyList())
            .recipientId(from.recipientId ?: "")
            .build()
    }

    override fun mapTo(to: ClassStaff): ClassStaffRemote {
        // Arguments are positional, so their order must match the ClassStaffRemote constructor;
        // here checkInOutStatus comes before the check-in list, the reverse of their order in
        // mapFrom.
        return ClassStaffRemote(
            to.id,
            to.fullName,
            to.avatar,
            to.currentStatus.mapToWith(statusModelMapper),
            to.checkInOutStatus,
            to.checkInStatus.mapToWith(attendanceBoundMapper),
            to.statuses.mapToWith(statusModelMapper),
            to.lastStatuses.mapToWith(statusModelMapper),
            to.checkedInToday,
            to.checkInOutLogs,
            to.recipientId

        )
    }
}
