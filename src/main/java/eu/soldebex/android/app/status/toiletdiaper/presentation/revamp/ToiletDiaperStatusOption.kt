package eu.soldebex.android.app.status.toiletdiaper.presentation.revamp

import eu.soldebex.android.app.entities.ReportStatusOption

/**
 * A toilet or diaper result (1 dry or tried, 2 wet, 3 BM); screens pass it around by id.
 */
class ToiletDiaperStatusOption(id: Int, title: String = "", selected: Boolean = false) :
    ReportStatusOption(id, title, selected) {

    companion object {
        fun build(id: Int, title: String) = ToiletDiaperStatusOption(id, title)
    }
}
