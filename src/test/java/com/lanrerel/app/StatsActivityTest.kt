/*
 * Checks the statistics screen built from the stored daily total, weekly history and payment
 * history. The checks cover the seven-day bar chart and its labels, the today, yesterday, week and
 * month cards, and the history grouped by day. They also cover the per-day sheet with deletion,
 * and clearing everything. Every test starts from the same seeded data.
 */
package com.lanrerel.app

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Locale

class StatsActivityTest : AppTest() {

    @Before
    fun storeDays() {
        // The weekly history also holds an entry for today (99), but the chart and cards use the
        // live daily total of 12.5 for today instead.
        settings.edit().putFloat("daily_total", 12.5f)
            .putString("weekly_history", Gson().toJson(listOf(DailyTotalItem(day(-1), 40.0), DailyTotalItem(day(-2), 15.0), DailyTotalItem(day(), 99.0))))
            .apply()
        // Two payments today and one yesterday give two day groups.
        store("yape_history",
            YapeItem("Yape: Ana", "S/ 10", "09:00:00", day(), 10.0),
            YapeItem("Ingreso Manual", "S/ 2.5", "10:00:00", day(), 2.5),
            YapeItem("Yape: Luis", "S/ 40", "18:00:00", day(-1), 40.0))
    }

    private fun open() = Robolectric.buildActivity(StatsActivity::class.java).setup().get()

    private fun StatsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun opensWithChartCardsAndHistoryGroupedByDay() {
        val activity = open()

        val chart = activity.findViewById<BarChart>(R.id.barChart)
        val bars = chart.data!!.dataSets.single().entries
        // Bars run oldest first: two days ago is 15, yesterday 40 and today 12.5.
        assertEquals(listOf(15f, 40f, 12.5f), bars.map { it.y })
        val dayName = SimpleDateFormat("EEE", Locale("es", "PE"))
        // The labels are short Spanish (Peru) weekday names in upper case.
        val labels = listOf(-2, -1, 0).map { dayName.format(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day(it))!!).uppercase() }
        assertEquals(labels, bars.indices.map { chart.xAxis.valueFormatter!!.getFormattedValue(it.toFloat()) })

        assertEquals("S/ 12.50", activity.text(R.id.txtStatToday))
        assertEquals("S/ 40.00", activity.text(R.id.txtStatYesterday))
        // The week sums to 15 + 40 + 12.5 = 67.5.
        assertEquals("S/ 67.50", activity.text(R.id.txtStatWeekly))
        val month = day().substring(0, 7)
        // The month sum depends on whether the past two days fall in the current month, so it is
        // computed here rather than fixed.
        val monthly = listOf(day() to 12.5, day(-1) to 40.0, day(-2) to 15.0).filter { it.first.startsWith(month) }.sumOf { it.second }
        assertEquals("S/ ${"%.2f".format(monthly)}", activity.text(R.id.txtStatMonthly))

        val list = activity.findViewById<RecyclerView>(R.id.rvHistoryStats)
        // Five rows: today's header and its two payments, then yesterday's header at position 3
        // and its payment.
        assertEquals(5, list.adapter!!.itemCount)
        assertTrue(list.row(0).texts().contains("Total del Día: S/ 12.50"))
        assertTrue(list.row(3).texts().contains("Total del Día: S/ 40.00"))
    }

    @Test
    fun weeklyCardSumsOnlyTheSevenDaysOfTheChart() {
        // Days one to seven back hold totals 1 to 7.
        settings.edit().putString("weekly_history", Gson().toJson((1..7).map { DailyTotalItem(day(-it), it.toDouble()) })).apply()
        val activity = open()

        assertEquals(7, activity.findViewById<BarChart>(R.id.barChart).data!!.dataSets.single().entries.size)
        // The chart covers seven days, today and the six before it, so the week is 12.5 + 1 + … +
        // 6 = 33.5, and the seventh day back (7) is left out.
        assertEquals("S/ 33.50", activity.text(R.id.txtStatWeekly))
    }

    @Test
    fun dayHeaderOpensSheetWhereDeletingUpdatesSheetListAndTotal() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.rvHistoryStats)
        list.row(0).performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(sheet.texts().contains("S/ 12.50"))

        val sheetList = sheet.findViewById<RecyclerView>(R.id.rvDayDetail)
        // The first sheet row is the 2.5 manual entry, as the remaining titles show, so today's
        // total drops from 12.5 to 10.
        sheetList.row(0).findViewById<View>(R.id.btnDeleteHistoryItem).performClick()

        assertEquals(listOf("Yape: Ana", "Yape: Luis"), history("yape_history").map { it.title })
        assertEquals(10f, settings.getFloat("daily_total", 0f), 0.001f)
        assertTrue(sheet.texts().contains("1 movimiento(s)"))
        assertEquals(1, sheetList.adapter!!.itemCount)
        // Both the sheet and the screen's list refresh, leaving one entry in the sheet and four
        // rows in the list.
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun clearAllEmptiesHistoryAndTodaysTotal() {
        val activity = open()
        activity.findViewById<View>(R.id.btnClearHistoryStats).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Draining the looper lets the confirm handler finish.
        idle()

        assertTrue(history("yape_history").isEmpty())
        assertEquals(0f, settings.getFloat("daily_total", -1f))
        assertEquals("S/ 0.00", activity.text(R.id.txtStatToday))
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvHistoryStats).adapter!!.itemCount)
    }
}
