/*
 * Shared setup for the app's Robolectric tests. AppTest prepares every test with a device id, a
 * key store stub and the local licence server. It also provides helpers for dates, sessions,
 * JSON-stored histories, looper draining and view lookup. TestServer starts the server once and
 * publishes its address through a system property. SpeakingTextToSpeech makes speech observable as
 * in progress, and NotificationReaderProbe starts the notification service and feeds it built
 * notifications.
 */
package com.lanrerel.app

import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lanrerel.app.api.ApiClient
import com.lanrerel.stubs.AndroidKeyStoreStub
import com.lanrerel.stubs.LicenceServer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowTextToSpeech
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The licence server stand-in, started once per sandbox before ApiClient reads its address. */
object TestServer {
    val url: String by lazy {
        // Because the value is lazy, later reads return the same address without starting another
        // server.
        LicenceServer(0).baseUrl().also { System.setProperty("lanrerel.api.url", it) }
    }
}

/** TextToSpeech under Robolectric never reports speaking; this one speaks until stopped. */
@Implements(TextToSpeech::class)
class SpeakingTextToSpeech : ShadowTextToSpeech() {
    @Implementation
    fun isSpeaking(): Boolean = lastSpokenText != null && !isStopped
}

/** The notification reader as the system runs it: started, its speech engine ready, fed notifications. */
class NotificationReaderProbe(private val context: Context) {
    val service: NotificationService = Robolectric.setupService(NotificationService::class.java)

    init {
        // The init callback is invoked by hand with SUCCESS, so the service treats its engine as
        // ready.
        tts().onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    /**
     * Returns the shadow of the most recently constructed TextToSpeech in the process, which is
     * the service's engine only while nothing else has created one since.
     */
    fun tts(): ShadowTextToSpeech = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance())

    fun spoken(): List<String> = tts().spokenTextList

    fun post(pkg: String, title: String, text: String, flags: Int = 0) {
        val notification = Notification.Builder(context, "test").setContentTitle(title).setContentText(text)
            .setSmallIcon(android.R.drawable.ic_dialog_info).build()
        // Extra flags, such as group summary or ongoing, are ORed onto the flags the builder set.
        notification.flags = notification.flags or flags
        // Every post uses id 1 and no tag, and calls the service directly rather than going
        // through the system.
        service.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L))
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * The app's own settings file, which these tests seed and read directly.
     */
    protected val settings: SharedPreferences get() = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Before
    fun startHosts() {
        // Every device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        // The key store stub is installed before any token is encrypted.
        AndroidKeyStoreStub.install()
        // Reading the lazy URL starts the server on first use.
        TestServer.url
    }

    protected fun day(offset: Int = 0): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, offset)
        // Gives the local date as yyyy-MM-dd, the format used by the stored totals and histories;
        // an offset of −1 gives yesterday.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
    }

    protected fun saveSession() {
        ApiClient.saveToken(app, "token-123", "7", "ana@example.com", "Ana")
        // A last known time one second in the past keeps the clock check from seeing the device
        // time as moved back.
        ApiClient.saveLastKnownTime(app, System.currentTimeMillis() - 1000)
    }

    protected fun store(key: String, vararg items: YapeItem) {
        // Overwrites the whole list stored under that key.
        settings.edit().putString(key, Gson().toJson(items.toList())).apply()
    }

    protected fun history(key: String): List<YapeItem> =
        Gson().fromJson(settings.getString(key, "[]"), HistoryListType().type)

    protected fun setToday(total: Float) {
        settings.edit().putFloat("daily_total", total).putString("last_total_date", day()).apply()
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until work on other threads (the HTTP calls) has come back. */
    protected fun idleUntil(condition: () -> Boolean) {
        // Gives up after ten seconds, polling every 10 ms and draining the main looper between
        // checks.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /** Lays a list out so that its rows exist, as a screen would. */
    protected fun RecyclerView.row(position: Int): View {
        // A fixed size of 1080 by 4000 lets rows be laid out; without layout,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    protected fun View.tree(): List<View> =
        listOf(this) + (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList())

    protected inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

    protected fun View.texts(): List<String> = all<android.widget.TextView>().map { it.text.toString() }

    /**
     * Reads a private field by reflection; getDeclaredField finds only fields declared on the
     * object's own class, and a wrong type surfaces as a cast failure where the caller uses the
     * value.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this) as T
}
