/*
 * Runs WeeklyHistoryActivity under Robolectric after storing eight past daily totals, today's
 * total and two payment messages, so the activity starts from fixed data. One test checks the
 * seven rows' texts and that tapping a message opens its detail dialog. The other checks that
 * deleting a message lowers today's total or that day's stored total, and empties the history.
 */
package com.lanrerel.app

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

class WeeklyHistoryActivityTest : AppTest() {
    private lateinit var list: RecyclerView

    @Before
    fun openWithStoredWeek() {
        // Days -1 to -8 get totals 10, 20, up to 80, so today's row plus seven rows means the list
        // drops the two oldest stored days.
        val days = (1..8).map { DailyTotalItem(day(-it), 10.0 * it) }
        setToday(12.5f)
        settings.edit().putString("weekly_history", Gson().toJson(days)).apply()
        store("yape_history",
            YapeItem("Yape: Ana", "Te yapeó S/ 5", "09:00:00", day(), 5.0),
            YapeItem("Yape: Luis", "Te yapeó S/ 4", "18:00:00", day(-1), 4.0))
        list = Robolectric.buildActivity(WeeklyHistoryActivity::class.java).setup().get().findViewById(R.id.rvWeekly)
    }

    private fun message(row: Int): View = list.row(row).findViewById<ViewGroup>(R.id.layoutMessagesList).getChildAt(0)

    private fun weekly(): List<DailyTotalItem> =
        Gson().fromJson(settings.getString("weekly_history", "[]"), Array<DailyTotalItem>::class.java).toList()

    @Test
    fun showsSevenNewestDatesWithTotalsAndMessages() {
        assertEquals(7, list.adapter!!.itemCount)
        val today = list.row(0).texts()
        assertTrue(today.first().endsWith("(Hoy)"))
        assertTrue(today.containsAll(listOf("Recaudado: S/ 12.50", "09:00:00 | Yape: Ana")))
        assertTrue(list.row(1).texts().containsAll(listOf("Recaudado: S/ 10.00", "18:00:00 | Yape: Luis")))
        // Row 6 is day -6, which has no stored message.
        assertTrue(list.row(6).texts().contains("Sin registros detallados"))

        message(1).performClick()
        assertEquals("Detalle del Pago", ShadowAlertDialog.getLatestAlertDialog().let { org.robolectric.Shadows.shadowOf(it).title })
    }

    @Test
    fun deletingLowersTodaysTotalOrThatDaysTotal() {
        message(0).findViewById<View>(R.id.btnDeleteHistoryItem).performClick()
        assertEquals(7.5f, settings.getFloat("daily_total", 0f), 0.001f)

        message(1).findViewById<View>(R.id.btnDeleteHistoryItem).performClick()
        // Yesterday's stored 10.0 minus the deleted 4.0 payment gives 6.0, just as today's 12.5
        // minus 5.0 gave 7.5 above.
        assertEquals(6.0, weekly().single { it.date == day(-1) }.total, 0.001)
        assertTrue(history("yape_history").isEmpty())
    }
}
