/*
 * Builds a class overview from the server: the class itself, its current and future children, its
 * staff and the three totals. The child and staff mappers are built once in the constructor from
 * the injected class and status mappers and date parser, then reused for every list.
 * AttendanceBoundRemoteModelMapper, defined below, is the staff mapper's converter for attendance
 * bounds.
 */
package eu.soldebex.data.classes

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AttendanceBound
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassDetails
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.Status
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.children.details.ClassChildRemoteModelMapper
import eu.soldebex.data.children.details.ClassStaffRemoteModelMapper
import eu.soldebex.data.entities.AttendanceBoundRemote
import eu.soldebex.data.entities.ClassDetailsRemote
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.StatusRemote

/**
 * A class with its current and future children and its staff, as the class overview loads it.
 */
class ClassDetailsRemoteModelMapper(
    private val classModelMapper: ModelMapper<ClassRemote, ClassModel>,
    statusModelMapper: ModelMapper<StatusRemote, Status>,
    dateTimeParser: DateTimeParser
) : UniModelMapper<ClassDetailsRemote, ClassDetails> {

    /**
     * classModelMapper is shared: it maps the class in mapFrom and is also handed to the child
     * mapper.
     */
    private val childMapper = ClassChildRemoteModelMapper(statusModelMapper, classModelMapper, dateTimeParser)
    private val staffMapper = ClassStaffRemoteModelMapper(statusModelMapper, AttendanceBoundRemoteModelMapper())

    /**
     * Null lists become empty before mapping. The totals are taken from the server rather than
     * counted from the lists, and default to 0.
     */
    override fun mapFrom(from: ClassDetailsRemote) = ClassDetails(
        classModel = from.classModel?.mapFromWith(classModelMapper) ?: ClassModel(),
        currentChildren = from.currentChildren.orEmpty().mapFromWith(childMapper),
        futureChildren = from.futureChildren.orEmpty().mapFromWith(childMapper),
        staff = from.staff.orEmpty().mapFromWith(staffMapper),
        totalCurrentChildren = from.totalCurrentChildren ?: 0,
        totalFutureChildren = from.totalFutureChildren ?: 0,
        totalStaff = from.totalStaff ?: 0
    )
}

/**
 * The attendance bounds of a staff member's day, times as the server sends them.
 */
class AttendanceBoundRemoteModelMapper : ModelMapper<AttendanceBoundRemote, AttendanceBound> {

    /**
     * The four times are passed by position in the order start, end, current, closing, so both
     * directions must keep that order.
     */
    override fun mapFrom(from: AttendanceBoundRemote) = AttendanceBound(from.startTime, from.endTime, from.currentTime, from.closingTime)

    override fun mapTo(to: AttendanceBound) = AttendanceBoundRemote(to.startTime, to.endTime, to.currentTime, to.closingTime)
}
