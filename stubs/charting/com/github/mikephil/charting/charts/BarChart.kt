/*
 * Stand-in for the chart library's BarChart (no reachable registry serves the library): it keeps
 * the data and settings StatsActivity gives it and draws one plain bar per entry with its label.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

class BarChart(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: BarData? = null
    var isDragEnabled = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * These setters ignore their argument here, unlike the library's BarChart, which applies grid
     * background, bar shadow, scaling and pinch zoom.
     */
    fun setDrawGridBackground(enabled: Boolean) {}
    fun setDrawBarShadow(enabled: Boolean) {}
    fun setScaleEnabled(enabled: Boolean) {}
    fun setPinchZoom(enabled: Boolean) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the first data set is drawn, unlike the library.
        val dataSet = data?.dataSets?.firstOrNull() ?: return
        val entries = dataSet.entries
        if (entries.isEmpty()) return
        val labelSpace = dataSet.valueTextSize * 3
        val chartHeight = height - labelSpace
        val slot = width.toFloat() / entries.size
        val max = entries.maxOf { it.y }.coerceAtLeast(1f)
        paint.textSize = dataSet.valueTextSize * resources.displayMetrics.density
        for (entry in entries) {
            val left = entry.x * slot + slot * 0.2f
            val top = chartHeight - chartHeight * (entry.y / max)
            paint.color = dataSet.color
            canvas.drawRect(left, top, left + slot * 0.6f, chartHeight, paint)
            paint.color = xAxis.textColor
            val label = xAxis.valueFormatter?.getFormattedValue(entry.x) ?: ""
            canvas.drawText(label, left, height - paint.descent(), paint)
        }
    }
}
