/*
 * Builds the domain page of leave entries from the server page. It keeps the paging numbers and
 * turns each raw entry into a ChildLeavesReport through its builder.
 */
package eu.soldebex.data.children.leaves

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildLeavesReport
import com.soldebex.domain.entities.ChildLeavesReportPage

import eu.soldebex.data.entities.ChildLeavesReportResponse

/**
 * Maps a page of a child's leaves; missing fields become 0, empty strings or false.
 */
class ChildLeavesReportRemoteModelMapper : ModelMapper<ChildLeavesReportResponse.ChildLeavesReportPageRemote, ChildLeavesReportPage> {
    override fun mapFrom(from: ChildLeavesReportResponse.ChildLeavesReportPageRemote): ChildLeavesReportPage {
        // Unlike the gallery page mapper, a missing perPage here becomes 0. A null data list gives
        // a page with no reports.
        return ChildLeavesReportPage.ChildLeavesReportPageBuilder()
            .currentPage(from.currentPage ?: 0)
            .from(from.from ?: 0)
            .lastPage(from.lastPage ?: 0)
            .perPage(from.perPage ?: 0)
            .to(from.to ?: 0)
            .childLeavesReport(from.data.orEmpty().map {
                // Each entry's fields are copied one to one. An entry with no id gets id 0, so
                // several such entries end up sharing that id.
                ChildLeavesReport.ChildLeavesReportBuilder()
                    .childLeavesReportID(it.id ?: 0)
                    .childLeavesReportDate(it.date ?: "")
                    .childLeavesReportDescription(it.description ?: "")
                    .childLeavesReportType(it.type ?: "")
                    .displayTime(it.displayTime ?: "")
                    .canEditOrDelete(it.canEditOrDelete ?: false)
                    .note(it.note ?: "")
                    .build()
            })
            .build()
    }

    override fun mapTo(to: ChildLeavesReportPage): ChildLeavesReportResponse.ChildLeavesReportPageRemote {
        TODO("not implemented")
    }
}
