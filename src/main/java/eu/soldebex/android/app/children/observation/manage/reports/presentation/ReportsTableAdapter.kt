/*
 * Fills a scrollable report grid: subcategories become column headers, children become row
 * headers, and each cell shows one child's result for one subcategory. The adapter creates and
 * binds a holder type for each of the three roles. Every bind reads the shared mutable showType
 * and progressType, so the same data can be drawn in detailed-percentage or overall-age-band form.
 * Cell binding looks up its column's subcategory by position, so cell colours follow the
 * subcategory. Changing either mode only affects holders that are bound again afterwards.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter.ProgressType
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter.ShowType
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.ReportsTableCellData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.gone
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.toColor
import eu.soldebex.android.app.common.presentation.extensions.visible
import org.jetbrains.anko.append
import org.jetbrains.anko.textColorResource

/**
 * showType and progressType are public vars that every bind reads; after changing them, the caller
 * must make the table rebind its views.
 */
class ReportsTableAdapter(
  context: Context,
  var showType: ShowType,
  var progressType: ProgressType
) :
  AbstractTableAdapter<ReportSubcategory, ChildReportModel, ReportsTableCellData>(context) {

  /**
   * Built once from the constructor context and reused for every header, cell and corner view.
   */
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun onCreateColumnHeaderViewHolder(
    parent: ViewGroup?,
    viewType: Int
  ): AbstractViewHolder {
    // attachToRoot is false because the table's recycler, not the inflater, adds the view to its
    // parent.
    return SubcategoryColumnViewHolder(
      inflater.inflate(
        R.layout.layout_report_table_subcategory_column_header,
        parent,
        false
      )
    )
  }

  override fun onBindColumnHeaderViewHolder(
    holder: AbstractViewHolder?,
    columnHeaderItemModel: Any?,
    columnPosition: Int
  ) {
    // The header is read by position rather than from columnHeaderItemModel; if it is null the
    // holder is not bound and keeps its previous content.
    val columnHeaderITem = getColumnHeaderItem(columnPosition)
    if (holder != null && columnHeaderITem != null) {
      (holder as SubcategoryColumnViewHolder).bind(columnHeaderITem, showType, progressType)
    }
  }

  override fun onCreateRowHeaderViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder {
    return ChildRowViewGolder(
      inflater.inflate(
        R.layout.layout_report_table_child_row_header, parent,
        false
      )
    )
  }

  override fun onBindRowHeaderViewHolder(
    holder: AbstractViewHolder?,
    rowHeaderItemModel: Any?,
    rowPosition: Int
  ) {
    if (holder != null) {
      // The cast relies on onCreateRowHeaderViewHolder always returning a ChildRowViewGolder. A
      // null model skips binding, so a recycled holder can still show an earlier child.
      val golder = holder as ChildRowViewGolder
      if (rowHeaderItemModel != null) {
        val model = rowHeaderItemModel as ChildReportModel
        // The totals come from the same model but are passed as separate arguments because bind
        // stores them on the holder.
        golder.bind(
          model, showType, progressType, model.observationTotal,
          model.assessmentTotal
        )
      }
    }
  }

  override fun onCreateCellViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder {
    return CellViewHolder(
      inflater.inflate(
        R.layout.layout_report_table_cell, parent,
        false
      )
    )
  }

  override fun onBindCellViewHolder(
    holder: AbstractViewHolder?,
    cellItemModel: Any?,
    columnPosition: Int,
    rowPosition: Int
  ) {
    if (holder != null) {
      val holder = holder as CellViewHolder
      if (cellItemModel != null) {
        val data = cellItemModel as ReportsTableCellData
        // A cell needs its column's subcategory for the on-track text colour, so a cell with no
        // column header is left unbound.
        val columnHeaderItem = getColumnHeaderItem(columnPosition)

        if (columnHeaderItem != null) {
          holder.bind(data, columnHeaderItem, showType, progressType)
        }
      }
    }

  }

  override fun onCreateCornerView(): View {
    // With a null parent, layout params from the corner layout's root are not applied.
    return inflater.inflate(R.layout.layout_report_table_corner_view, null, false)
  }

  /**
   * All cells share view type 0, so one holder class is recycled across the whole grid; the two
   * header methods below work the same way.
   */
  override fun getCellItemViewType(position: Int): Int {
    return 0
  }

  override fun getColumnHeaderItemViewType(position: Int): Int {
    return 0
  }

  override fun getRowHeaderItemViewType(position: Int): Int {
    return 0
  }


  /**
   * Row header for one child. It shows the avatar, the name, the age and the observation and
   * assessment totals, and keeps the last bound totals in public fields.
   */
  class ChildRowViewGolder(itemView: View?) : AbstractViewHolder(itemView) {
    private var avatarImageView: ImageView? = itemView?.findViewById(R.id.avatar_image_view)
    private var nameTextView: TextView? = itemView?.findViewById(R.id.name_text_view)
    private var ageTextView: TextView? = itemView?.findViewById(R.id.age_text_view)
    var observationAssessmentCount: TextView? =
      itemView?.findViewById(R.id.observation_count_text_view)
    var observationAssessmentsCountText: TextView? =
      itemView?.findViewById(R.id.total_observations_assesssments_count_text_view)
    var observationCount: Int = 0
    var assessmentCount: Int = 0

    fun bind(
      child: ChildReportModel,
      showType: ShowType,
      progressType: ProgressType,
      observationTotal: Int,
      assessmentTotal: Int
    ) {
      observationCount = observationTotal
      assessmentCount = assessmentTotal
      // For example, 3 observations and 2 assessments give 5, shown as the total label followed by
      // " : 5".
      val observationAssessmentTotal = observationTotal + assessmentTotal
      avatarImageView?.loadCircleCroppedImage(
        child.avatar,
        R.drawable.ic_child_placeholder_large,
        R.drawable.ic_child_placeholder_large,
        "200x200"
      )
      nameTextView?.text = child.name
      observationAssessmentCount?.text =
        (observationAssessmentCount?.context?.getString(R.string.total) + " : " + observationAssessmentTotal)

      // With the same numbers this reads "3", the observation label, " , 2" and the assessment
      // label.
      observationAssessmentsCountText?.text =
        observationTotal.toString() + " " + observationAssessmentsCountText?.context?.getString(R.string.observation) + " , " + assessmentTotal +
            " " + observationAssessmentsCountText?.context?.getString(R.string.assessment)

      // Age in months is shown with the number in bold. The from–to age range is shown only for
      // the overall age band together with compare progress. For example, ageInMonth 30 gives a
      // bold "30", a space and the months label.
      ageTextView?.text = when (showType) {
        ShowType.DETAILED_PERCENTAGE -> {
          with(SpannableStringBuilder()) {
            append(child.ageInMonth.toString(), StyleSpan(android.graphics.Typeface.BOLD))
            append(' ')
            append(ageTextView?.context?.getString(R.string.mths))
          }

        }
        ShowType.OVERALL_AGE_BAND -> when (progressType) {
          ProgressType.COMPARE_PROGRESS -> with(SpannableStringBuilder()) {
            // Both ends of the range are in bold, and each one is followed by the months label.
            append(child.ageRange.from, StyleSpan(android.graphics.Typeface.BOLD))
            append(' ')
            append(ageTextView?.context?.getString(R.string.mths))
            append(" - ")
            append(child.ageRange.to, StyleSpan(android.graphics.Typeface.BOLD))
            append(' ')
            append(ageTextView?.context?.getString(R.string.mths))
          }
          ProgressType.PROGRESS_AS_OF,
          ProgressType.COMPARE_BASELINE -> {
            with(SpannableStringBuilder()) {
              append(child.ageInMonth.toString(), StyleSpan(android.graphics.Typeface.BOLD))
              append(' ')
              append(ageTextView?.context?.getString(R.string.mths))
            }
          }
        }
      }

    }
  }

  /**
   * Column header for a subcategory. It shows the abbreviation in the subcategory's colour, plus a
   * signed score in the comparison modes.
   */
  class SubcategoryColumnViewHolder(itemView: View?) : AbstractViewHolder(itemView) {
    private var nameTextView: TextView? = itemView?.findViewById(R.id.name_text_view)
    private var scoreTextView: TextView? = itemView?.findViewById(R.id.score_text_view)
    fun bind(subcategory: ReportSubcategory, showType: ShowType, progressType: ProgressType) {
      nameTextView?.text = subcategory.abbreviation
      // If the colour string yields no ColorStateList, the text keeps the colour from the layout.
      subcategory.color.getColorStateList()?.let {
        nameTextView?.setTextColor(it)
      }
      when (showType) {
        // The score is shown only for the overall age band with compare progress or compare
        // baseline. A score of 2 is green, -1 is dark red and 0 uses the primary text colour.
        ShowType.OVERALL_AGE_BAND -> when (progressType) {

          ProgressType.COMPARE_PROGRESS,
          ProgressType.COMPARE_BASELINE -> {
            scoreTextView?.let {
              it.text = subcategory.score.toString()
              val textColor =
                when {
                  subcategory.score > 0 -> it.context.color(R.color.greenish)
                  subcategory.score < 0 -> it.context.color(R.color.redDark)
                  else -> it.context.color(R.color.primaryTextColor)
                }

              it.setTextColor(textColor)
              it.visible()
            }

          }
          else -> {
            // Hiding the score here matters because a recycled header may have shown one in an
            // earlier mode.
            scoreTextView?.gone()
          }
        }
        else -> {
          scoreTextView?.gone()
        }
      }


    }
  }

  /**
   * Grid cell. Which text views are visible, their colours and the background all depend on the
   * two modes and on the cell's progress status.
   */
  class CellViewHolder(itemView: View?) : AbstractViewHolder(itemView) {
    private var progressTextView: TextView? = itemView?.findViewById(R.id.progress_text_view)
    private var scoreTextView: TextView? = itemView?.findViewById(R.id.score_text_view)
    private var ageBandTextView: TextView? = itemView?.findViewById(R.id.age_band_text_view)
    private var backgroundView: View? = itemView?.findViewById(R.id.container)

    fun bind(
      data: ReportsTableCellData,
      subcategory: ReportSubcategory,
      showType: ShowType,
      progressType: ProgressType
    ) {
      when (showType) {
        ShowType.DETAILED_PERCENTAGE -> {
          scoreTextView?.gone()
          ageBandTextView?.let {
            it.text = data.month
            it.visible()
            // The exact string "on_track" keeps the subcategory colour on a plain background. Any
            // other status uses white text, which is drawn over the status background colour.
            if (data.progressStatus == "on_track") {
              it.setTextColor(subcategory.color.getColorStateList())
            } else {
              it.setTextColor(it.context.color(R.color.white))
            }
          }
          progressTextView?.let {
            it.text = data.score
            it.visible()
            if (data.progressStatus == "on_track") {
              it.setTextColor(it.context.color(R.color.primaryTextColorDark))
            } else {
              it.setTextColor(it.context.color(R.color.white))
            }
          }

          backgroundView?.let {

            // A blank month means the cell has no result, so the background stays white whatever
            // the status is.
            if (data.month.isNotBlank()) {
              it.setBackgroundColor(
                it.context.color(
                  ReportTableStatusHelper.getStatusColor(
                    data.progressStatus
                  )
                )
              )
            } else {
              it.setBackgroundColor(it.context.color(R.color.white))

            }
          }
        }

        ShowType.OVERALL_AGE_BAND -> when (progressType) {
          ProgressType.COMPARE_PROGRESS, ProgressType.COMPARE_BASELINE -> {
            scoreTextView?.let {
              it.text = data.score
              // toFloat throws NumberFormatException on a blank or non-numeric string, so this
              // branch expects a numeric score. For example, "-1.5" is drawn in dark red.
              val score = data.score.toFloat()
              val textColor = when {
                score > 0 -> it.context.color(R.color.greenish)
                score < 0 -> it.context.color(R.color.redDark)
                else -> it.context.color(R.color.primaryTextColorDark)
              }
              it.setTextColor(textColor)
              it.visible(score != Float.MIN_VALUE)

            }
            ageBandTextView?.let {
              it.text = data.month
              it.textColorResource = R.color.primaryTextColorDark
              // The age band text is shown only when month is not empty.
              it.visible(data.month.isNotEmpty())

            }
            progressTextView?.gone()
            backgroundView?.let {
              it.setBackgroundColor(it.context.color(R.color.white))
            }
          }
          // "Progress as of" mode. When a score is present, the month and score are drawn in white
          // over the cell's own colour; otherwise the month is dark and the score is hidden.
          ProgressType.PROGRESS_AS_OF -> {
            scoreTextView?.gone()
            var textColorRes: Int = R.color.primaryTextColorDark
            if (data.score.isNotBlank()) {
              textColorRes = R.color.white
            }
            ageBandTextView?.let {
              it.text = data.month
              it.visible()
              it.setTextColor(it.context.color(textColorRes))

            }

            progressTextView?.let {
              it.text = data.score
              it.visible(data.score.isNotBlank())
              it.setTextColor(it.context.color(textColorRes))
            }
            backgroundView?.let {
              // If data.color does not convert to a colour, white is used. A blank score forces a
              // white background even when a colour is present.
              backgroundView?.setBackgroundColor(
                (data.color.toColor() ?: it.context.color(R.color.white)).let { color ->

                  if (data.score.isNotBlank())
                    color
                  else
                    it.context.color(R.color.white)

                }
              )
            }

          }
        }

      }
    }

  }
}
