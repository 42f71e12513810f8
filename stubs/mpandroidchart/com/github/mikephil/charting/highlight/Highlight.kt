// Stand-in for MPAndroidChart (not served by any registry): only the bar-chart members this app calls.
package com.github.mikephil.charting.highlight

/** The tapped bar: its x value and the index of its data set. */
class Highlight(val x: Float, val dataSetIndex: Int)
