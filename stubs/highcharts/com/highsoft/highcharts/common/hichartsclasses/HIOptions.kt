// Stand-in for Highcharts Android (not served by any registry): only the option beans and members this app sets.
package com.highsoft.highcharts.common.hichartsclasses

import com.highsoft.highcharts.common.HIColor

class HIOptions {
    lateinit var chart: HIChart
    var title: HITitle? = null
    var subtitle: HISubtitle? = null
    var exporting: HIExporting? = null
    var credits: HICredits? = null
    var navigation: HINavigation? = null
    var legend: HILegend? = null
    var xAxis: ArrayList<HIXAxis>? = null
    var yAxis: ArrayList<HIYAxis>? = null
    var tooltip: HITooltip? = null
    var series: ArrayList<HISeries>? = null
}

class HIChart {
    var type: String? = null
    var marginLeft: Number? = null
    var marginTop: Number? = null
    var marginRight: Number? = null
    var scrollablePlotArea: HIScrollablePlotArea? = null
}

class HIScrollablePlotArea {
    var minWidth: Number? = null
    var scrollPositionX: Number? = null
}

class HITitle {
    var text: String? = null
}

class HISubtitle {
    var text: String? = null
}

class HIExporting {
    var enabled: Boolean? = null
}

class HICredits {
    var enabled: Boolean? = null
}

class HINavigation {
    var enabled: Boolean? = null
    var buttonOptions: HIButtonOptions? = null
}

class HIButtonOptions {
    var enabled: Boolean? = null
}

class HILegend {
    var align: String? = null
    var verticalAlign: String? = null
    var width: Number? = null
    var x: Number? = null
    var y: Number? = null
}

class HICSSObject {
    var color: HIColor? = null
    var textOutline: String? = null
}

class HILabels {
    var style: HICSSObject? = null
    var overflow: String? = null
    var step: Number? = null
}

class HIHour {
    var main: String? = null
}

class HIDateTimeLabelFormats {
    var hour: HIHour? = null
}

class HIXAxis {
    var type: String? = null
    var tickColor: HIColor? = null
    var lineColor: HIColor? = null
    var labels: HILabels? = null
    var min: Number? = null
    var max: Number? = null
    var tickInterval: Number? = null
    var dateTimeLabelFormats: HIDateTimeLabelFormats? = null
}

class HIYAxis {
    var title: HITitle? = null
    var lineWidth: Number? = null
    var gridLineWidth: Number? = null
    var labels: HILabels? = null
    var min: Number? = null
    var max: Number? = null
    var tickInterval: Number? = null
}

class HIMarker {
    var enabled: Boolean? = null
}

class HIDataLabels {
    var enabled: Boolean? = null
}

class HIShadowOptionsObject

class HITooltip {
    var headerFormat: String? = null
    var pointFormat: String? = null
    var valueSuffix: String? = null
    var backgroundColor: HIColor? = null
    var borderRadius: Number? = null
    var borderWidth: Number? = null
    var padding: Number? = null
    var shadow: HIShadowOptionsObject? = null
    var useHTML: Boolean? = null
    var style: HICSSObject? = null
    var shared: Boolean? = null
}

/** Points are maps holding at least "x" and "y" numbers. */
open class HISeries {
    var id: String? = null
    var name: String? = null
    var color: HIColor? = null
    var dashStyle: String? = null
    var showInLegend: Boolean? = null
    var linkedTo: String? = null
    var marker: HIMarker? = null
    var dataLabels: ArrayList<HIDataLabels>? = null
    var data: ArrayList<Any>? = null
}

class HISpline : HISeries()
