/*
 * Draws an attendance chart in a Highcharts view. showChart turns an AttendanceChart into one
 * HIOptions object. That object holds six spline series (children, staff and staff ratio, each
 * with a dotted expected line), a datetime x axis bounded by opening hours and a y axis from zero
 * to the total of children. initView first draws a default-constructed AttendanceChart, and
 * subclasses can call showChart again to replace the whole option set and reload the view. The x
 * axis labels and the tooltip header both use getHIChartsHourFormat, so they show the same 12- or
 * 24-hour clock, while the y tick step comes from getTickInterval and its trial-division prime
 * check.
 */
package eu.soldebex.android.app.charts.attendance.presentation

import android.view.View
import com.highsoft.highcharts.common.HIColor
import com.highsoft.highcharts.common.hichartsclasses.HIButtonOptions
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject
import com.highsoft.highcharts.common.hichartsclasses.HIChart
import com.highsoft.highcharts.common.hichartsclasses.HICredits
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels
import com.highsoft.highcharts.common.hichartsclasses.HIDateTimeLabelFormats
import com.highsoft.highcharts.common.hichartsclasses.HIExporting
import com.highsoft.highcharts.common.hichartsclasses.HIHour
import com.highsoft.highcharts.common.hichartsclasses.HILabels
import com.highsoft.highcharts.common.hichartsclasses.HILegend
import com.highsoft.highcharts.common.hichartsclasses.HIMarker
import com.highsoft.highcharts.common.hichartsclasses.HINavigation
import com.highsoft.highcharts.common.hichartsclasses.HIOptions
import com.highsoft.highcharts.common.hichartsclasses.HIScrollablePlotArea
import com.highsoft.highcharts.common.hichartsclasses.HISeries
import com.highsoft.highcharts.common.hichartsclasses.HIShadowOptionsObject
import com.highsoft.highcharts.common.hichartsclasses.HISpline
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle
import com.highsoft.highcharts.common.hichartsclasses.HITitle
import com.highsoft.highcharts.common.hichartsclasses.HITooltip
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis
import com.highsoft.highcharts.core.HIChartView
import com.soldebex.domain.entities.AttendanceChart
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import java.math.BigInteger

/**
 * Each call to showChart looks up the view with id chart_view, so the layout returned by
 * getLayoutResId must contain an HIChartView with that id.
 */
abstract class BaseAttendanceChartFragment : BaseFragment() {

    companion object {
        /**
         * The x axis is a datetime axis, which Highcharts measures in milliseconds, so 7,200,000
         * puts a tick every two hours.
         */
        private const val X_AXIS_TICK_INTERVAL = 7200000
        private const val Y_AXIS_TICK_INTERVAL = 1
    }

    override fun initView(view: View) {
        super.initView(view)

        // A default-constructed AttendanceChart is drawn as soon as the view exists, so the chart
        // is configured before any real data is passed in.
        showChart(AttendanceChart())
    }

    /**
     * The fragment must have a view when this is called, because the lookup at the end uses view!!
     * and would throw otherwise. Every call builds fresh options, so nothing from an earlier chart
     * is kept.
     */
    protected fun showChart(attendanceChart: AttendanceChart) {
        val options = HIOptions()

        val chart = HIChart().apply {
            type = "spline"
            marginRight = 35
            marginLeft = 45
            marginTop = 55
        }
        options.chart = chart

        val title = HITitle().apply { text = "" }
        options.title = title

        val subtitle = HISubtitle().apply { text = "" }
        options.subtitle = subtitle

        val exporting = HIExporting().apply { enabled = false }
        options.exporting = exporting

        val credits = HICredits().apply { enabled = false }
        options.credits = credits

        val navigation = HINavigation().apply {
            buttonOptions = HIButtonOptions().apply {
                enabled = false
            }
            enabled = false
        }
        options.navigation = navigation

        val legend = HILegend()
        // Phones get a fixed legend width of 240, while tablets get the full screen width.
        val width = if (isTablet()) getScreenWidth() else 240

        legend.apply {
            align = "top"
            verticalAlign = "top"
            this.width = width
            this.x = 0
            this.y = 0
        }

        options.legend = legend

        options.xAxis = arrayListOf(buildXAxis(attendanceChart))

        options.yAxis = arrayListOf(buildYAxis(attendanceChart))

        // If the plot is narrower than 700, it scrolls sideways instead of squeezing the hours
        // together, and it starts at the left edge, the opening time.
        options.chart.scrollablePlotArea = HIScrollablePlotArea().apply {
            minWidth = 700
            scrollPositionX = 0
        }

        val children = attendanceChart.data.children
        val childrenName = getString(R.string.children)
        val plot = HISpline().apply {
            name = childrenName
            color = HIColor.initWithRGBA(126, 211, 33, 1.0)
            showInLegend = true
            marker = HIMarker().apply {
                enabled = false
            }
            dataLabels = arrayListOf(
                    HIDataLabels().apply {
                        enabled = false
                    }
            )
            // Each point is a map rather than a number. The tooltip's pointFormat reads the extra
            // displayName and displayValue keys, so the line is drawn from y while the tooltip
            // shows displayValue.
            data = ArrayList(children.data.map { data ->
                mapOf("x" to data.time, "y" to data.count,
                        "displayValue" to data.count, "displayName" to childrenName)
            })
        }

        val expected = children.expected
        val expectedName = getString(R.string.expected)
        val expectedPlot = HISpline().apply {
            // This id is the target of linkedTo in the two other expected series, which is why
            // this is the only expected line with a legend entry.
            id = "expected"
            name = getString(R.string.expected)
            color = HIColor.initWithRGB(127, 140, 141)
            dashStyle = "Dot"
            showInLegend = true
            marker = HIMarker().apply {
                enabled = false
            }
            dataLabels = arrayListOf(
                    HIDataLabels().apply {
                        enabled = false
                    }
            )
            data = ArrayList(expected.map {
                mapOf("x" to it.time, "y" to it.count, "displayValue" to it.count, "displayName" to expectedName)
            })
        }

        val staff = attendanceChart.data.staff
        val staffName = getString(R.string.staff)
        val staffPlot = HISpline().apply {
            name = staffName
            color = HIColor.initWithRGBA(39, 156, 244, 1.0)
            showInLegend = true
            marker = HIMarker().apply {
                enabled = false
            }
            dataLabels = arrayListOf(
                    HIDataLabels().apply {
                        enabled = false
                    }
            )
            data = ArrayList(staff.data.map { data ->
                mapOf("x" to data.time, "y" to data.count,
                        "displayValue" to data.count, "displayName" to staffName)
            })
        }

        val expectedStaff = staff.expected
        val expectedStaffName = getString(R.string.expected_staff)
        val expectedStaffPlot = HISpline().apply {
            name = expectedStaffName
            color = HIColor.initWithRGB(127, 140, 141)
            dashStyle = "Dot"
            showInLegend = false
            // Being linked to "expected" keeps this series out of the legend, and it is shown or
            // hidden together with the children's expected line.
            linkedTo = "expected"
            marker = HIMarker().apply {
                enabled = false
            }
            dataLabels = arrayListOf(
                    HIDataLabels().apply {
                        enabled = false
                    }
            )
            data = ArrayList(expectedStaff.map { data ->
                mapOf("x" to data.time, "y" to data.count,
                        "displayValue" to data.count, "displayName" to expectedStaffName)
            })
        }

        val staffRatio = attendanceChart.data.staffRatio
        val staffRatioName = getString(R.string.staff_ratio)
        val staffRatioPlot = HISpline().apply {
            name = staffRatioName
            color = HIColor.initWithRGB(145, 131, 223)
            showInLegend = true
            marker = HIMarker().apply {
                enabled = false
            }
            dataLabels = arrayListOf(
                    HIDataLabels().apply {
                        enabled = false
                    }
            )
            // The line is plotted from count, but the tooltip shows indicator. Hovering therefore
            // shows the ratio's indicator rather than the plotted height.
            data = ArrayList(staffRatio.data.map { data ->
                mapOf("x" to data.time, "y" to data.count,
                        "displayValue" to data.indicator, "displayName" to staffRatioName)
            })
        }

        val expectedStaffRatio = staffRatio.expected
        val expectedStaffRatioName = getString(R.string.expected_staff_ratio)
        val expectedStaffRatioPlot = HISpline().apply {
            name = expectedStaffRatioName
            color = HIColor.initWithRGB(127, 140, 141)
            dashStyle = "Dot"
            showInLegend = false
            linkedTo = "expected"
            marker = HIMarker().apply {
                enabled = false
            }
            dataLabels = arrayListOf(
                    HIDataLabels().apply {
                        enabled = false
                    }
            )
            data = ArrayList(expectedStaffRatio.map { data ->
                mapOf("x" to data.time, "y" to data.count,
                        "displayValue" to data.count, "displayName" to expectedStaffRatioName)
            })
        }

        options.tooltip = HITooltip().apply {
            // The header formats the shared x value, a time, using the same clock pattern as the
            // axis labels. For example, "hh:mm a" gives {point.x:%I:%M %p}.
            headerFormat = "{point.x:" + getHIChartsHourFormat(attendanceChart.timeDisplayFormat) + "}"
            valueSuffix = ""
            backgroundColor = HIColor.initWithRGB(52, 73, 94)
            borderRadius = 10
            borderWidth = 0
            padding = 8
            shadow = HIShadowOptionsObject()
            useHTML = true
            style = HICSSObject().apply {
                color = HIColor.initWithHexValue("#fff")
            }
            // With shared set, one tooltip lists every series at the hovered time, one "<br/>name:
            // value" row per series from pointFormat.
            shared = true

            pointFormat = "<br/>{point.displayName}: {point.displayValue}"
        }

        // The order of this list is the series order Highcharts uses, so later entries are drawn
        // above earlier ones.
        options.series = arrayListOf<HISeries>(plot, staffPlot, expectedPlot, expectedStaffPlot, staffRatioPlot, expectedStaffRatioPlot)

        // Options are replaced wholesale and then reload() redraws the chart, so changing the
        // options object alone would not update the view.
        view!!.findViewById<HIChartView>(R.id.chart_view).apply {
            this.options = options
            reload()
        }
    }

    private fun buildXAxis(chart: AttendanceChart) = HIXAxis().apply {
        type = "datetime"
        tickColor = HIColor.initWithRGBA(0, 0, 0, 0.0)
        lineColor = HIColor.initWithRGBA(0, 0, 0, 0.3)
        labels = HILabels().apply {
            style = HICSSObject().apply {
                color = HIColor.initWithRGB(127, 140, 141)
                textOutline = "10px Proxima Nova"
            }
            overflow = "false"
            step = 1
        }
        // The axis starts at opening and ends at closing. Point times must use the same units as
        // these bounds, or the lines fall outside the visible range.
        min = chart.openingHours.startTime
        max = chart.openingHours.endTime
        tickInterval = X_AXIS_TICK_INTERVAL
        dateTimeLabelFormats = HIDateTimeLabelFormats().apply {
            hour = HIHour().apply {
                main = getHIChartsHourFormat(chart.timeDisplayFormat)
            }
        }
    }

    private fun buildYAxis(chart: AttendanceChart) = HIYAxis().apply {
        title = HITitle().apply { text = "" }
        lineWidth = 0
        gridLineWidth = 0
        labels = HILabels().apply {
            style = HICSSObject().apply {
                color = HIColor.initWithRGB(127, 140, 141)
                textOutline = "10px Arial"
            }
        }
        min = 0
        // The y range is 0 to totalChildren for all six series, so staff and staff ratio values
        // share the children's scale.
        max = chart.totalChildren
        // For example, a totalChildren of 12 gives a step of 6, so the ticks are 0, 6 and 12.
        tickInterval = chart.totalChildren.getTickInterval()
    }

    /**
     * Only the exact pattern "hh:mm a" gets the 12-hour format with AM/PM. Any other string, or
     * null, falls back to 24-hour hours and minutes.
     */
    private fun getHIChartsHourFormat(timeDisplayFormat: String?) = when (timeDisplayFormat) {
        "hh:mm a" -> "%I:%M %p"
        else -> "%H:%M"
    }

    /**
     * A prime total cannot be split evenly, so its step is the whole range and only 0 and the top
     * get ticks. For example, 7 gives 7, 12 gives 6, 9 gives 3 and 1 gives 1. Because of the ceil,
     * 25 gives 9, whose ticks do not land on 25.
     */
    private fun Int.getTickInterval(): Int {
        return when {
            isPrimeLoop -> this
            this % 2 == 0 -> Math.ceil(this.toDouble() / 2).toInt()
            else -> Math.ceil(this.toDouble() / 3).toInt()
        }
    }

    private fun Int.isPrime(): Boolean {
        return BigInteger(this.toString()).isProbablePrime(100)
    }

    // Trial division primality check
    private val Int.isPrimeLoop: Boolean get() {
        // Tries every divisor from 2 up to this minus one, so the work grows in step with
        // totalChildren. It returns as soon as a divisor is found, so 9 stops at 3.
        for (i in 2 until this) {
            if (this % i == 0) return false
        }
        // For 0, 1 and negative values the loop never runs, so this check rejects them. For 2 the
        // loop is also empty, and the check accepts it as prime.
        return this >= 2
    }

    /**
     * This layout must provide the chart_view HIChartView that showChart looks up.
     */
    override fun getLayoutResId() = R.layout.fragment_attendance_chart
}
