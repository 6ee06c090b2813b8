/*
 * Stand-in for the chart library's bar data classes: plain holders of the entries and their style.
 */
package com.github.mikephil.charting.data

import android.graphics.Color

class BarEntry(val x: Float, val y: Float)

class BarDataSet(val entries: List<BarEntry>, val label: String) {
    var color = Color.BLUE
    var valueTextColor = Color.BLACK
    var valueTextSize = 10f
}

class BarData(vararg dataSets: BarDataSet) {
    val dataSets: List<BarDataSet> = dataSets.toList()
}
