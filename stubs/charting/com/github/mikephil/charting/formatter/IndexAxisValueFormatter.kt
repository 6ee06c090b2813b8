/*
 * Stand-in for the chart library's IndexAxisValueFormatter: the label of a whole x value is the
 * label at that index.
 */
package com.github.mikephil.charting.formatter

class IndexAxisValueFormatter(labels: Collection<String>) {
    private val labels = labels.toList()

    fun getFormattedValue(value: Float): String = labels.getOrNull(value.toInt()) ?: ""
}
