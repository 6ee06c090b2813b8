/*
 * Feeds notifications to the reader service and checks what it speaks, saves, counts and
 * broadcasts. The cases cover incoming payments with their amounts and daily total, a repeat of
 * the same amount from a second app, day rollover into the weekly history, amount formats and
 * skipped notices. They also cover message reading and de-duplication, the silent schedule,
 * stopping speech by shake or broadcast, and the floating voice assistant. A text-to-speech shadow
 * that reports speaking until stopped is installed, so the stop logic has speech to stop. Each
 * test gets a freshly started service through the probe.
 */
package com.lanrerel.app

import android.app.Notification
import android.content.Intent
import android.hardware.Sensor
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.View
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.util.Calendar

@Config(shadows = [SpeakingTextToSpeech::class])
class NotificationServiceTest : AppTest() {
    private lateinit var reader: NotificationReaderProbe

    @Before
    fun startService() {
        reader = NotificationReaderProbe(app)
    }

    /**
     * Returns an HH:mm time relative to now, wrapped into one day: at 00:01 with delta −2, 1 − 2 =
     * −1 and (−1 % 1440 + 1440) % 1440 = 1439, which gives 23:59.
     */
    private fun minutesFromNow(delta: Int): String {
        val now = Calendar.getInstance()
        val minutes = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + delta) % 1440 + 1440) % 1440
        return "%02d:%02d".format(minutes / 60, minutes % 60)
    }

    @Test
    fun yapePaymentIsSpokenSavedCountedAndBroadcast() {
        reader.post("com.bcp.innovacxion.yapeapp", "Ana Torres", "Ana Torres te yapeó S/ 25.50")

        // An amount of 25.50 is read out as soles and céntimos.
        assertTrue(reader.spoken().single().contains("25 soles con 50 céntimos"))
        val item = history("yape_history").single()
        assertEquals(25.5, item.amount, 0.001)
        assertEquals("Yape: Ana Torres", item.title)
        assertEquals(25.5f, settings.getFloat("daily_total", 0f), 0.001f)
        assertEquals(day(), settings.getString("last_total_date", ""))
        // The service announces new entries with a broadcast restricted to this package.
        val broadcast = shadowOf(app).broadcastIntents.single { it.action == "NEW_NOTIFICATION_ACTION" }
        assertEquals(app.packageName, broadcast.`package`)
    }

    @Test
    fun echoOfSameAmountIsSavedButNeitherSpokenNorCounted() {
        // A second notice of the same amount from another payment app is treated as a repeat of
        // the first.
        reader.post("com.bcp.innovacxion.yapeapp", "Luis Soto", "Luis Soto te yapeó S/ 33.10")
        reader.post("com.plin.plin", "Pago", "Recibiste S/ 33.10 de Luis")

        assertEquals(2, history("yape_history").size)
        assertEquals(1, reader.spoken().size)
        assertEquals(33.1f, settings.getFloat("daily_total", 0f), 0.001f)
    }

    @Test
    fun newDayArchivesOldTotalInWeeklyHistory() {
        // A total dated yesterday must be archived when the first payment of a new day arrives.
        settings.edit().putFloat("daily_total", 40f).putString("last_total_date", day(-1)).apply()

        reader.post("com.bcp.innovacxion.yapeapp", "Rosa", "Rosa te yapeó S/ 7")

        val weekly: List<DailyTotalItem> = Gson().fromJson(settings.getString("weekly_history", "[]"),
            Array<DailyTotalItem>::class.java).toList()
        // The old 40 is stored under yesterday's date, and today's total restarts at 7.
        assertEquals(listOf(DailyTotalItem(day(-1), 40.0)), weekly)
        assertEquals(7f, settings.getFloat("daily_total", 0f), 0.001f)
    }

    @Test
    fun amountFormsAreParsed() {
        // Both orders of thousands and decimal marks are accepted, so 1.200,50 and 1,200.50 both
        // give 1200.5. A comma followed by two digits is a decimal (1,50 is 1.5), while one
        // followed by three digits is thousands (1,200 is 1200). An amount without a currency sign
        // is found too, with two amounts the expected value is the second, and "S/." is accepted.
        val cases = listOf(
            "te yapeó S/ 1.200,50" to 1200.5, "te yapeó S/ 1,200.50" to 1200.5, "te yapeó S/ 1,50" to 1.5,
            "te yapeó S/ 1,200" to 1200.0, "te yapeó 35.90 hoy" to 35.9, "te envió S/ 5.00 y S/ 120,50" to 120.5,
            "te yapeó S/. 50" to 50.0
        )
        cases.forEachIndexed { index, (text, amount) ->
            reader.post("com.bcp.innovacxion.yapeapp", "Cliente$index", text)
            // The check reads the entry at the head of the stored history, so it expects the
            // newest entry to be first.
            assertEquals(text, amount, history("yape_history").first().amount, 0.001)
        }
    }

    @Test
    fun paymentsWithoutAmountAndGroupSummariesAreIgnored() {
        reader.post("com.bcp.innovacxion.yapeapp", "Yape", "Te yapeó un contacto")
        // A group summary is skipped even though it carries an amount.
        reader.post("com.bcp.innovacxion.yapeapp", "Yape", "Te yapeó S/ 12.00", Notification.FLAG_GROUP_SUMMARY)

        assertTrue(history("yape_history").isEmpty())
        assertTrue(reader.spoken().isEmpty())
    }

    @Test
    fun whatsappMessageIsSpokenOnceAndNoiseIsSkipped() {
        reader.post("com.whatsapp", "Mamá", "Hola hijo")
        reader.post("com.whatsapp", "Mamá", "Hola hijo")
        reader.post("com.whatsapp", "Mamá", "Enviando foto")
        reader.post("com.whatsapp", "Papá", "Llamada perdida")
        reader.post("com.whatsapp", "Tío", "En camino", Notification.FLAG_ONGOING_EVENT)

        // The repeated text, the photo-sending and missed-call texts and the ongoing notice are
        // all left unspoken and unsaved.
        assertEquals(listOf("Mensaje de Mamá: Hola hijo"), reader.spoken())
        assertEquals(listOf("Hola hijo"), history("whatsapp_history").map { it.content })
    }

    @Test
    fun silentScheduleMutesInsideItsHoursAcrossMidnightToo() {
        // A window from two minutes ago to two minutes ahead contains now, so the message is
        // muted.
        settings.edit().putBoolean("silent_schedule_enabled", true)
            .putString("silent_start_time", minutesFromNow(-2)).putString("silent_end_time", minutesFromNow(2)).apply()
        reader.post("com.whatsapp", "Ana", "Mensaje en silencio")
        // Start after end: the hours run over midnight and still hold now.
        settings.edit().putString("silent_start_time", minutesFromNow(-2)).putString("silent_end_time", minutesFromNow(-3)).apply()
        reader.post("com.whatsapp", "Ana", "Otro en silencio")
        assertTrue(reader.spoken().isEmpty())

        // A start three minutes ahead and an end three minutes ago leave now outside the window,
        // so this message is spoken.
        settings.edit().putString("silent_start_time", minutesFromNow(3)).putString("silent_end_time", minutesFromNow(-3)).apply()
        reader.post("com.whatsapp", "Ana", "Fuera del horario")
        assertEquals(listOf("Mensaje de Ana: Fuera del horario"), reader.spoken())
    }

    @Test
    fun shakeAndStopActionStopSpeech() {
        reader.post("com.whatsapp", "Eva", "Primer mensaje")
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // A resting reading near gravity does not stop speech.
        reader.service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 0f, 9.8f)).build())
        assertEquals("Mensaje de Eva: Primer mensaje", reader.tts().lastSpokenText)
        reader.service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(30f, 30f, 30f)).build())
        // A strong shake replaces the speech with an empty utterance in QUEUE_FLUSH mode, which
        // drops anything queued.
        assertEquals("", reader.tts().lastSpokenText)
        assertEquals(TextToSpeech.QUEUE_FLUSH, reader.tts().queueMode)

        reader.post("com.whatsapp", "Eva", "Segundo mensaje")
        // The stop broadcast is delivered on the main looper, hence the idle that follows.
        app.sendBroadcast(Intent("STOP_TTS_ACTION").setPackage(app.packageName))
        idle()
        assertTrue(reader.tts().isStopped)
    }

    @Test
    fun voiceButtonListensAndAnswersWithTodaysTotal() {
        settings.edit().putBoolean("voice_assistant_enabled", true).apply()
        setToday(25.5f)
        val floating = Robolectric.setupService(FloatingButtonService::class.java)
        // The assistant setting is turned on first so that the voice button is usable, and
        // clicking it starts speech recognition.
        floating.field<View>("floatingView").findViewById<View>(R.id.btnVoiceFloating).performClick()
        idle()

        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("cuánto llevo")) }
        shadowOf(recognizer).triggerOnResults(results)
        // Asking how much has come in is answered with today's 25.5, in soles and céntimos.
        assertEquals("Hoy llevas 25 soles con 50 céntimos.", reader.tts().lastSpokenText)

        // The broadcast starts a fresh recognizer, and a no-match error from it is answered aloud.
        app.sendBroadcast(Intent("ACTION_START_VOICE_ASSISTANT").setPackage(app.packageName))
        idle()
        assertFalse(recognizer === ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertEquals("No pude escucharte.", reader.tts().lastSpokenText)
    }
}
