package com.lanrerel.app

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class FloatingButtonServiceTest : AppTest() {
    private lateinit var service: FloatingButtonService
    private lateinit var view: View

    private fun start() {
        service = Robolectric.setupService(FloatingButtonService::class.java)
        view = service.field("floatingView")
        idle()
    }

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun touch(action: Int, x: Float) =
        view.findViewById<View>(R.id.imgFloatingLogo).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 50f, 0))

    @Test
    fun overlayShowsTotalOpensMainScreenAndMoves() {
        setToday(12.5f)
        start()
        assertEquals("S/ 12.50", text(R.id.txtFloatingTotal))
        setToday(20f)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("S/ 20.00", text(R.id.txtFloatingTotal))

        view.findViewById<View>(R.id.txtFloatingTotal).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(service).nextStartedActivity.component!!.className)

        touch(MotionEvent.ACTION_DOWN, 50f)
        touch(MotionEvent.ACTION_MOVE, 90f)
        touch(MotionEvent.ACTION_UP, 90f)
        assertEquals(140, (view.layoutParams as WindowManager.LayoutParams).x)
    }

    @Test
    fun manualDialogAddsAmountAndIgnoresEmptyOne() {
        start()
        fun addManual(amount: String) {
            view.findViewById<View>(R.id.btnAddManualFloating).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val fields = dialog.window!!.decorView.all<EditText>()
            fields[0].setText(amount)
            fields[1].setText("Venta")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        addManual("")
        assertTrue(history("yape_history").isEmpty())
        addManual("10.5")
        assertEquals(10.5f, settings.getFloat("daily_total", 0f), 0.001f)
        assertEquals("S/ 10.5 - Venta", history("yape_history").single().content)
    }

    @Test
    fun miniHistoryListsNewestFirstAndDeletingTodaysPaymentLowersTotal() {
        setToday(30f)
        store("yape_history", YapeItem("Yape: Ana", "S/ 10", "09:00:00", day(), 10.0))
        store("whatsapp_history", YapeItem("Mamá", "Hola", "10:00:00", day(), 0.0, "WHATSAPP"))
        start()
        view.findViewById<View>(R.id.imgFloatingLogo).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.miniHistoryCard).visibility)
        val list = view.findViewById<RecyclerView>(R.id.rvMiniHistory)
        assertTrue(list.row(0).texts().contains("10:00:00 | Mamá"))

        list.row(1).findViewById<View>(R.id.btnDeleteHistoryItem).performClick()
        assertTrue(history("yape_history").isEmpty())
        assertEquals(20f, settings.getFloat("daily_total", 0f), 0.001f)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun newNotificationShowsCardForFiveSeconds() {
        start()
        app.sendBroadcast(Intent("NEW_NOTIFICATION_ACTION").setPackage(app.packageName)
            .putExtra("title", "Yape: Ana").putExtra("message", "Te yapeó S/ 5"))
        idle()
        val card = view.findViewById<View>(R.id.cardTempNotification)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("Yape: Ana", text(R.id.txtTempTitle))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, card.visibility)
    }

    @Test
    fun closeButtonStopsServiceAndTurnsSettingOff() {
        settings.edit().putBoolean("floating_button_enabled", true).apply()
        start()
        view.findViewById<View>(R.id.btnCloseFloatingService).performClick()
        assertFalse(settings.getBoolean("floating_button_enabled", true))
        assertTrue(shadowOf(service).isStoppedBySelf)

        service.onDestroy()
        setToday(20f)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("S/ 0.00", text(R.id.txtFloatingTotal))
    }
}
