/*
 * Exercises the main screen: the activation panel and its reasons, today's total and the two
 * histories, deleting and clearing entries, and manual income. It also covers navigation, system
 * permission shortcuts, a settings dialog whose switches, schedule, theme and voice are read by
 * the notification reader and floating button, and activation, buying and logout. Each test saves
 * a session first, then opens the activity and waits for the server check to reveal the activation
 * panel. Helpers click views by id, read their text, confirm the newest alert and pop the next
 * started activity. Robolectric removes each popped launch from its queue, so successive calls see
 * successive launches.
 */
package com.lanrerel.app

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanrerel.app.api.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** The main screen behind the licence check: the stand-in server refuses, as the real one may. */
class MainActivityTest : AppTest() {
    /**
     * Kept so that tests can drive lifecycle steps such as pause and resume on the same activity
     * instance.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun signedIn() = saveSession()

    private fun open(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The licence check answers from another thread, and the panel only becomes visible once
        // that answer is posted back to the main looper.
        idleUntil { activity.findViewById<View>(R.id.activationPanel).visibility == View.VISIBLE }
        return activity
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Presses the positive button of the most recent dialog, then drains the main looper so the
     * effects of its handler are visible.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun nextActivity(): Intent = shadowOf(activity).nextStartedActivity

    private fun settingsDialog(): View {
        click(R.id.btnSettings)
        // The settings dialog is the latest one shown, and its decor view is returned so tests can
        // search its whole view tree.
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun primaryColor(screen: android.app.Activity): Int {
        val value = TypedValue()
        // Resolves the theme's primary colour attribute, following references, so that data holds
        // the final colour int.
        screen.theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, value, true)
        return value.data
    }

    @Test
    fun refusedOrTamperedSessionShowsActivationPanelWithReason() {
        open()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mainContent).visibility)
        // The shown reason includes the name of the endpoint that refused.
        assertTrue(text(R.id.txtUserInfo).contains("verificar_usuario.php"))

        // A last known time one hour ahead makes the device clock look as if it was set back, and
        // the next check reports this as a changed device time.
        ApiClient.saveLastKnownTime(app, System.currentTimeMillis() + 3_600_000)
        activity.verificarSesionYEstado()
        idleUntil { text(R.id.txtUserInfo).startsWith("La hora del dispositivo fue cambiada") }
    }

    @Test
    fun showsTodaysTotalAndHistoriesAndRefreshesOnNewNotification() {
        setToday(15f)
        store("yape_history", YapeItem("Yape: Ana", "S/ 15", "09:00:00", day(), 15.0))
        open()
        // A total of 15 dated today shows with two decimals.
        assertEquals("S/ 15.00", text(R.id.txtDailyTotal))
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvHistory).adapter!!.itemCount)

        // Backdating the total's date makes the refresh treat the total as a previous day's, so
        // the shown total drops to zero.
        settings.edit().putString("last_total_date", day(-1)).apply()
        store("whatsapp_history", YapeItem("Mamá", "Hola", "10:00:00", day(), 0.0, "WHATSAPP"))
        app.sendBroadcast(Intent("NEW_NOTIFICATION_ACTION").setPackage(app.packageName))
        idle()
        assertEquals("S/ 0.00", text(R.id.txtDailyTotal))
        val whatsapp = activity.findViewById<RecyclerView>(R.id.rvWhatsappHistory)
        // Message rows show the time and the sender, joined by a bar.
        assertTrue(whatsapp.row(0).texts().contains("10:00:00 | Mamá"))
    }

    @Test
    fun deletingAndClearingHistories() {
        setToday(10f)
        store("yape_history", YapeItem("Yape: Ana", "S/ 4", "09:00:00", day(), 4.0), YapeItem("Yape: Luis", "S/ 20", "11:00:00", day(), 20.0))
        store("whatsapp_history", YapeItem("Mamá", "Hola", "10:00:00", day(), 0.0, "WHATSAPP"))
        open()
        val payments = activity.findViewById<RecyclerView>(R.id.rvHistory)
        payments.row(0).findViewById<View>(R.id.btnDeleteHistoryItem).performClick()
        // Row 0 is the 4.0 payment, so the total falls from 10 to 6.
        assertEquals(6f, settings.getFloat("daily_total", 0f), 0.001f)
        payments.row(0).findViewById<View>(R.id.btnDeleteHistoryItem).performClick()
        // The second delete removes 20 from 6, and the test expects 0 rather than −14, with the
        // list left empty.
        assertEquals(0f, settings.getFloat("daily_total", -1f))
        assertTrue(history("yape_history").isEmpty())

        click(R.id.btnClearWhatsappHistory)
        confirm()
        assertTrue(history("whatsapp_history").isEmpty())

        // Seeds one payment again so that clearing has something to remove and the shown total can
        // be seen returning to zero.
        store("yape_history", YapeItem("Yape: Eva", "S/ 3", "12:00:00", day(), 3.0))
        setToday(3f)
        click(R.id.btnClearHistory)
        confirm()
        assertTrue(history("yape_history").isEmpty())
        assertEquals("S/ 0.00", text(R.id.txtDailyTotal))
    }

    @Test
    fun manualIncomeAddsAmountAndIgnoresZero() {
        open()
        fun addManual(amount: String) {
            click(R.id.btnAddManual)
            // The first text field in the dialog is the amount and the second is the description.
            val fields = ShadowDialog.getLatestDialog().window!!.decorView.all<EditText>()
            fields[0].setText(amount)
            fields[1].setText("Delivery")
            confirm()
        }
        addManual("0")
        // An amount of zero adds nothing to the history.
        assertTrue(history("yape_history").isEmpty())
        addManual("8")
        assertEquals("S/ 8.00", text(R.id.txtDailyTotal))
        // The saved content joins the amount, formatted as a Double (hence 8.0), with the
        // description.
        assertEquals("S/ 8.0 - Delivery", history("yape_history").single().content)
    }

    @Test
    fun opensStatsAndWeeklyHistory() {
        open()
        click(R.id.txtDailyTotal)
        // Tapping the total opens statistics, and each nextActivity call takes the next launch
        // from the queue.
        assertEquals(StatsActivity::class.java.name, nextActivity().component!!.className)
        click(R.id.btnWeeklyHistory)
        assertEquals(WeeklyHistoryActivity::class.java.name, nextActivity().component!!.className)
    }

    @Test
    fun notificationAccessAndFloatingWindow() {
        open()
        assertEquals("Lector de notificaciones inactivo", text(R.id.txtStatus))
        click(R.id.btnPermission)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextActivity().action)
        // Lists this app's listener component as enabled, as the system does once access is
        // granted; the status is read again when the screen resumes, hence the pause and resume.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/${NotificationService::class.java.name}")
        controller.pause().resume()
        assertEquals("Lector de notificaciones activo", text(R.id.txtStatus))

        // Without overlay permission, the button opens the system permission screen.
        click(R.id.btnFloatingPermission)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity().action)
        ShadowSettings.setCanDrawOverlays(true)
        // With permission granted, the same button starts the floating service; a further click
        // stops it and stores the feature as disabled.
        click(R.id.btnFloatingPermission)
        assertEquals(FloatingButtonService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("Botón flotante activo", text(R.id.txtFloatingStatus))
        click(R.id.btnFloatingPermission)
        assertEquals(FloatingButtonService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(settings.getBoolean("floating_button_enabled", true))
    }

    @Test
    fun stopButtonSendsStopActionToThisApp() {
        open()
        click(R.id.btnStopTTS)
        // The stop request is a broadcast limited to this package.
        val stop = shadowOf(app).broadcastIntents.single { it.action == "STOP_TTS_ACTION" }
        assertEquals(app.packageName, stop.`package`)
    }

    @Test
    fun compatibilityDialogOpensSystemSettings() {
        open()
        click(R.id.btnHelp)
        val dialog = ShadowDialog.getLatestDialog()
        // Each button launches one settings screen, and reading the next started activity after
        // every click pairs each button with its action in order.
        val actions = listOf(R.id.btnAutostart, R.id.btnBatteryOptimization, R.id.btnOtherPermissions).map {
            dialog.findViewById<View>(it).performClick()
            nextActivity().action
        }
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Settings.ACTION_APP_NOTIFICATION_SETTINGS), actions)
        dialog.findViewById<View>(R.id.btnCloseCompatibility).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun settingsSwitchesReachTheServicesThatReadThem() {
        open()
        val dialog = settingsDialog()
        val switches = dialog.all<SwitchCompat>().associateBy { it.id }
        // These are the default states of the five switches, in the order listed.
        assertEquals(listOf(true, true, true, false, false), listOf(R.id.switchYapePopup, R.id.switchYapeSentPopup,
            R.id.switchWhatsappPopup, R.id.switchVoiceAssistantPopup, R.id.switchSilentSchedulePopup).map { switches[it]!!.isChecked })

        // Each switch change is checked through the notification reader, which reads the same
        // settings that the dialog writes.
        val reader = NotificationReaderProbe(app)
        switches[R.id.switchYapeSentPopup]!!.performClick()
        // With the sent-payment switch off, an outgoing payment notice is not spoken; once the
        // switch is back on, the next notice is spoken.
        reader.post("com.bcp.innovacxion.yapeapp", "Yape", "Yapeaste S/ 9.40 a Juan")
        assertTrue(reader.spoken().isEmpty())
        switches[R.id.switchYapeSentPopup]!!.performClick()
        reader.post("com.bcp.innovacxion.yapeapp", "Yape", "Yapeaste S/ 11.40 a Pedro")
        assertEquals(1, reader.spoken().size)

        switches[R.id.switchWhatsappPopup]!!.performClick()
        switches[R.id.switchYapePopup]!!.performClick()
        // With both the message switch and the incoming-payment switch off, neither notice adds to
        // the single spoken line.
        reader.post("com.whatsapp", "Mamá", "¿Vienes?")
        reader.post("com.bcp.innovacxion.yapeapp", "Ana", "Ana te yapeó S/ 3.30")
        assertEquals(1, reader.spoken().size)

        switches[R.id.switchVoiceAssistantPopup]!!.performClick()
        // A floating service created after the voice switch is turned on shows its voice button.
        val floating = Robolectric.setupService(FloatingButtonService::class.java)
        assertEquals(View.VISIBLE, floating.field<View>("floatingView").findViewById<View>(R.id.btnVoiceFloating).visibility)

        // The schedule is turned on and messages are turned back on, then set from 00:00 to 23:59,
        // which covers nearly the whole day, so the following message stays silent.
        switches[R.id.switchSilentSchedulePopup]!!.performClick()
        switches[R.id.switchWhatsappPopup]!!.performClick()
        val start = dialog.findViewById<TextView>(R.id.btnStartTimePopup)
        // The start time shows 23:00 until it is changed.
        assertEquals("23:00", start.text.toString())
        start.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(0, 0); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        val end = dialog.findViewById<TextView>(R.id.btnEndTimePopup)
        end.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(23, 59); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Draining the looper lets the time picker callbacks update the label and write the end
        // time to settings.
        idle()
        assertEquals("00:00", start.text.toString())
        assertEquals("23:59", settings.getString("silent_end_time", ""))
        reader.post("com.whatsapp", "Mamá", "Hora de silencio")
        assertEquals(1, reader.spoken().size)
    }

    @Test
    fun pickedThemeRecreatesScreensInIt() {
        open()
        val purple = primaryColor(activity)
        val themes = settingsDialog().findViewById<Spinner>(R.id.spinnerThemes)
        // The spinner offers ten themes, and the choice at index 1 is stored under its name.
        assertEquals(10, themes.adapter.count)
        themes.setSelection(1)
        idle()
        assertEquals("Verde", settings.getString("app_theme", ""))

        val green = 0xFF2E7D32.toInt()
        // The current screen is recreated in the new theme, and screens opened afterwards read the
        // same stored choice.
        assertEquals(green, primaryColor(activity))
        assertTrue(green != purple)
        assertEquals(green, primaryColor(Robolectric.buildActivity(StatsActivity::class.java).setup().get()))
        assertEquals(green, primaryColor(Robolectric.buildActivity(WeeklyHistoryActivity::class.java).setup().get()))
    }

    @Test
    fun pickedVoiceIsTheOneTheReaderSpeaksWith() {
        val voices = listOf("es-pe-x-a", "es-pe-x-b").map {
            // Two Spanish (Peru) voices are registered with the speech shadow before the screen
            // lists them.
            android.speech.tts.Voice(it, java.util.Locale("es", "PE"), 400, 200, false, emptySet())
        }
        voices.forEach { org.robolectric.shadows.ShadowTextToSpeech.addVoice(it) }
        open()
        val spinner = settingsDialog().findViewById<Spinner>(R.id.spinnerVoicesPopup)
        spinner.setSelection(1)
        idle()
        // The choice is applied to the screen's own engine and kept, so a reader service created
        // later speaks with the same voice.
        assertEquals(voices[1], activity.tts.voice)

        val reader = NotificationReaderProbe(app)
        reader.post("com.whatsapp", "Ana", "Prueba de voz")
        assertEquals(voices[1], reader.tts().currentVoice)
    }

    @Test
    fun activationBuyAndLogoutGoThroughTheServer() {
        open()
        activity.findViewById<EditText>(R.id.etActivationKey).setText("abcd-efgh")
        click(R.id.btnActivate)
        // The server refuses the key, and the toast names the login endpoint.
        idleUntil { ShadowToast.getTextOfLatestToast()?.contains("login_app.php") == true }

        click(R.id.btnBuyApp)
        val buy = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Buying shares a message that contains this device's activation code.
        assertTrue(buy.getStringExtra(Intent.EXTRA_TEXT)!!.contains(com.lanrerel.app.util.ActivationCodeGenerator.getOrGenerateActivationCode(app)))

        click(R.id.btnLogout)
        // Logout finishes the screen, opens login and clears the token.
        idleUntil { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextActivity().component!!.className)
        assertNull(ApiClient.getToken(app))
    }
}
