/*
 * Stand-in for the chart library's chart components: they keep the settings StatsActivity makes.
 */
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = Color.BLACK
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var granularity = 0f
    var valueFormatter: IndexAxisValueFormatter? = null

    fun setDrawGridLines(enabled: Boolean) {}
}

class YAxis : AxisBase()

class XAxis : AxisBase() {
    enum class XAxisPosition { BOTTOM }

    var position = XAxisPosition.BOTTOM
}
