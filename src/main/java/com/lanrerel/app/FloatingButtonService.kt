/*
 * Shows a draggable floating overlay over other apps, with a running daily total, a mini history
 * list, short pop-up notices, a voice button and a manual-add entry. Every part reads and writes
 * the same "settings" SharedPreferences: the total under "daily_total", two JSON histories, and
 * the switches for the button and the voice assistant. onCreate must add the overlay before the
 * view fields are looked up; the receiver, the history list and the 3-second total loop all use
 * those fields, so they only start after the overlay is shown. Deleting an entry updates both the
 * stored list and the total, then rebuilds the list.
 */
package com.lanrerel.app

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A started service only: onBind returns null, so it lives from startService until stopSelf or a
 * stop call.
 */
class FloatingButtonService : Service() {

    private lateinit var windowManager: WindowManager
    private lateinit var floatingView: View
    private lateinit var miniHistoryCard: MaterialCardView
    private lateinit var cardTempNotification: MaterialCardView
    private lateinit var txtTempTitle: TextView
    private lateinit var txtTempMessage: TextView
    private lateinit var rvMiniHistory: RecyclerView
    private lateinit var txtFloatingTotal: TextView
    
    private var isViewAdded = false
    /**
     * Both handlers run on the main looper, so their runnables may touch views; each has its own
     * handler so that clearing one queue never cancels the other's callbacks.
     */
    private val hideHandler = Handler(Looper.getMainLooper())
    private val totalHandler = Handler(Looper.getMainLooper())

    /**
     * Missing extras become empty strings, so a notice with no title or message still shows an
     * empty card.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "NEW_NOTIFICATION_ACTION") {
                val title = intent.getStringExtra("title") ?: ""
                val message = intent.getStringExtra("message") ?: ""
                showTempNotification(title, message)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        
        // Views are inflated through this themed wrapper, so the layout resolves theme attributes
        // from R.style.Theme_PagoYape rather than from the bare service context.
        val contextThemeWrapper = ContextThemeWrapper(this, R.style.Theme_PagoYape)
        floatingView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.floating_layout, null)

        // Overlay apps must use TYPE_APPLICATION_OVERLAY from API 26 on; TYPE_PHONE is only for
        // older versions.
        val layoutFlag = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE

        // FLAG_NOT_FOCUSABLE keeps key input and back presses with the app underneath while
        // touches on the overlay still arrive; TRANSLUCENT lets areas outside the cards show
        // through.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            layoutFlag,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // With a top-start gravity, x and y are pixel offsets from the top-left corner; the drag
        // handler below changes this same params object.
        params.gravity = Gravity.TOP or Gravity.START
        params.x = 100
        params.y = 100

        // If the overlay cannot be added, the switch is turned off and the service stops: the views
        // stay unset, the receiver is not registered and the updater never starts. isViewAdded
        // stays false, so onDestroy skips removeView.
        try {
            windowManager.addView(floatingView, params)
            isViewAdded = true
        } catch (e: Exception) {
            getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("floating_button_enabled", false).apply()
            Toast.makeText(this, "No se pudo mostrar el botón flotante", Toast.LENGTH_SHORT).show()
            stopSelf()
            return
        }

        miniHistoryCard = floatingView.findViewById(R.id.miniHistoryCard)
        cardTempNotification = floatingView.findViewById(R.id.cardTempNotification)
        txtTempTitle = floatingView.findViewById(R.id.txtTempTitle)
        txtTempMessage = floatingView.findViewById(R.id.txtTempMessage)
        rvMiniHistory = floatingView.findViewById(R.id.rvMiniHistory)
        txtFloatingTotal = floatingView.findViewById(R.id.txtFloatingTotal)
        
        val imgLogo = floatingView.findViewById<ImageView>(R.id.imgFloatingLogo)
        val btnClose = floatingView.findViewById<ImageView>(R.id.btnCloseFloatingService)
        val btnCloseHistory = floatingView.findViewById<View>(R.id.btnCloseMiniHistory)
        val btnAddManual = floatingView.findViewById<ImageView>(R.id.btnAddManualFloating)
        val btnVoice = floatingView.findViewById<View>(R.id.btnVoiceFloating)
        
        rvMiniHistory.layoutManager = LinearLayoutManager(this)

        // Lógica del botón de voz independiente
        val sharedPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        if (sharedPrefs.getBoolean("voice_assistant_enabled", false)) {
            btnVoice.visibility = View.VISIBLE
        } else {
            btnVoice.visibility = View.GONE
        }

        
        // Kept in the listener's closure, so it persists between taps. The first tap always passes
        // because the value starts at 0; a tap at t=0 is sent, one at 1.5 s is ignored and one at
        // 2.1 s is sent.
        var lastClickTime: Long = 0
        btnVoice.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < 2000) return@setOnClickListener // Doble clic (escudo anti ráfagas de 2s)
            lastClickTime = currentTime

            // The switch is read again at tap time because it may have changed since the last
            // 3-second sync; if it is off, the button is hidden right away.
            val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
            val isVoiceAssistantEnabled = prefs.getBoolean("voice_assistant_enabled", false)
            if (isVoiceAssistantEnabled) {
                val intentVoice = Intent("ACTION_START_VOICE_ASSISTANT")
                // setPackage limits the broadcast to receivers inside this app.
                intentVoice.setPackage(packageName)
                sendBroadcast(intentVoice)
                Toast.makeText(this@FloatingButtonService, "Escuchando...", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@FloatingButtonService, "Asistente de Voz desactivado", Toast.LENGTH_SHORT).show()
                btnVoice.visibility = View.GONE
            }
        }

        // The switch is turned off before stopping, so the app's setting shows the button as
        // closed; onDestroy then removes the overlay.
        btnClose.setOnClickListener {
            // Apagar el interruptor en la App
            val sp = getSharedPreferences("settings", Context.MODE_PRIVATE)
            sp.edit().putBoolean("floating_button_enabled", false).apply()
            stopSelf()
        }
        
        btnCloseHistory.setOnClickListener { miniHistoryCard.visibility = View.GONE }
        // The themed wrapper is passed so the dialog uses the same theme as the overlay.
        btnAddManual.setOnClickListener { showAddManualDialog(contextThemeWrapper) }
        
        txtFloatingTotal.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK is required to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        
        // Toggles the history card; opening it hides any pop-up notice and reloads the list each
        // time.
        imgLogo.setOnClickListener {
            if (miniHistoryCard.visibility == View.VISIBLE) miniHistoryCard.visibility = View.GONE
            else {
                cardTempNotification.visibility = View.GONE
                updateMiniHistory()
                miniHistoryCard.visibility = View.VISIBLE
            }
        }

        var initialX = 0; var initialY = 0; var initialTouchX = 0f; var initialTouchY = 0f; var isMoving = false
        imgLogo.setOnTouchListener { v, event ->
            when (event.action) {
                // Returning false on DOWN lets the view's own touch handling take the down event,
                // so the rest of the gesture keeps arriving; later events are consumed here.
                MotionEvent.ACTION_DOWN -> { initialX = params.x; initialY = params.y; initialTouchX = event.rawX; initialTouchY = event.rawY; isMoving = false; false }
                MotionEvent.ACTION_MOVE -> {
                    // The finger must move more than 10 px on either axis before a drag starts.
                    // The position is computed from the starting point, not step by step: starting
                    // at x=100 and moving the finger 40 px right gives x=140.
                    val dX = Math.abs(event.rawX - initialTouchX); val dY = Math.abs(event.rawY - initialTouchY)
                    if (dX > 10 || dY > 10) { isMoving = true; params.x = initialX + (event.rawX - initialTouchX).toInt(); params.y = initialY + (event.rawY - initialTouchY).toInt(); windowManager.updateViewLayout(floatingView, params) }
                    true
                }
                // Because UP is consumed here, the view's normal click never fires, so a tap that
                // never passed the threshold calls performClick, which runs the logo's click
                // listener.
                MotionEvent.ACTION_UP -> { if (!isMoving) v.performClick(); true }
                else -> false
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, RECEIVER_NOT_EXPORTED keeps other apps from delivering this
            // action; below it, the app's signature permission does.
            registerReceiver(notificationReceiver, IntentFilter("NEW_NOTIFICATION_ACTION"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(notificationReceiver, IntentFilter("NEW_NOTIFICATION_ACTION"), "$packageName.permission.INTERNAL_BROADCAST", null)
        }

        // The loop keeps rescheduling itself until onDestroy clears its handler.
        startTotalUpdater()
    }

    private fun showAddManualDialog(context: Context) {
        // The lambda passed in reloads the history list whenever buildAddManualDialog calls it.
        val dialog = buildAddManualDialog(context) { updateMiniHistory() }

        // A service has no activity window, so the dialog's window type must be set to an overlay
        // type before show() or it cannot be displayed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        
        dialog.show()
    }
    
    /**
     * The list is chosen by isYape. Only Yape entries dated today, or with no date, are taken off
     * daily_total, and the total is clamped at zero: a total of 50 minus an entry of 70 stores 0.
     */
    private fun deleteHistoryItem(itemToDelete: YapeItem) {
        val sharedPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val key = if (itemToDelete.isYape) "yape_history" else "whatsapp_history"
        val historyJson = sharedPrefs.getString(key, "[]") ?: "[]"
        val gson = Gson()
        val type = object : TypeToken<MutableList<YapeItem>>() {}.type
        val historyList: MutableList<YapeItem> = gson.fromJson(historyJson, type)
        
        // The date check only matches entries whose date uses this same yyyy-MM-dd form.
        val todayStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
        
        if (key == "yape_history") {
            if (itemToDelete.date == todayStr || itemToDelete.date.isEmpty()) {
                var currentTotal = sharedPrefs.getFloat("daily_total", 0f).toDouble()
                currentTotal -= itemToDelete.amount
                if (currentTotal < 0) currentTotal = 0.0
                sharedPrefs.edit().putFloat("daily_total", currentTotal.toFloat()).apply()
            }
        }
        
        // Entries match on date, time, title and content. Only the first match is removed, as the
        // amount is subtracted only once.
        historyList.indexOfFirst { it.date == itemToDelete.date && it.time == itemToDelete.time && it.title == itemToDelete.title && it.content == itemToDelete.content }
            .let { if (it >= 0) historyList.removeAt(it) }
        
        // The whole list is written back, then the adapter is rebuilt from storage.
        sharedPrefs.edit().putString(key, gson.toJson(historyList)).apply()
        updateMiniHistory()
    }

    /**
     * No notice is shown while the history card is open, so it never covers the list. Each new
     * notice clears the pending hide, which restarts the 5-second timer: notices at 0 s and 3 s
     * hide at 8 s.
     */
    private fun showTempNotification(title: String, message: String) {
        if (miniHistoryCard.visibility == View.VISIBLE) return
        txtTempTitle.text = title
        txtTempMessage.text = message
        cardTempNotification.visibility = View.VISIBLE
        hideHandler.removeCallbacksAndMessages(null)
        hideHandler.postDelayed({ cardTempNotification.visibility = View.GONE }, 5000)
    }

    private fun updateMiniHistory() {
        try {
            val sharedPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
            val gson = Gson()
            val historyJson = sharedPrefs.getString("yape_history", "[]") ?: "[]"
            val whatsJson = sharedPrefs.getString("whatsapp_history", "[]") ?: "[]"
            val type = object : TypeToken<MutableList<YapeItem>>() {}.type
            
            val yapes: MutableList<YapeItem> = gson.fromJson(historyJson, type)
            val whats: MutableList<YapeItem> = gson.fromJson(whatsJson, type)
            
            // isYape is set from the source list because deletion uses it to choose the storage
            // key. The sort compares strings, so it follows time order only while dates are
            // yyyy-MM-dd and times have a fixed, zero-padded width.
            val mergedList = (yapes.map { it.apply { it.isYape = true } } + whats.map { it.apply { it.isYape = false } })
                .sortedByDescending { it.date + " " + it.time }
                
            // A new adapter is built on every refresh. If parsing throws, the catch leaves the
            // previous adapter in place.
            rvMiniHistory.adapter = YapeHistoryAdapter(mergedList, { item -> deleteHistoryItem(item) })
        } catch (e: Exception) {}
    }

    private fun startTotalUpdater() {
        totalHandler.post(object : Runnable {
            override fun run() {
                try {
                    val sharedPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
                    // The format uses the default locale, so 12.5 shows as "S/ 12.50", or with a
                    // comma in locales that use one.
                    txtFloatingTotal.text = "S/ ${"%.2f".format(sharedPrefs.getFloat("daily_total", 0f))}"
                    
                    // Sincronizar visibilidad del botón de voz si se activó/desactivó en caliente
                    
                    val isVoiceAssistantEnabled = sharedPrefs.getBoolean("voice_assistant_enabled", false)
                    // The button is looked up again here because onCreate kept it only as a local
                    // value.
                    val btnVoice = floatingView.findViewById<View>(R.id.btnVoiceFloating)
                    if (isVoiceAssistantEnabled && btnVoice.visibility == View.GONE) {
                        btnVoice.visibility = View.VISIBLE
                    } else if (!isVoiceAssistantEnabled && btnVoice.visibility == View.VISIBLE) {
                        btnVoice.visibility = View.GONE
                    }

                    // The repost is the last step in the try, so an exception anywhere above it
                    // ends the loop.
                    totalHandler.postDelayed(this, 3000)
                } catch (e: Exception) {}
            }
        })
    }

    override fun onBind(intent: Intent?): IBinder? = null
    override fun onDestroy() {
        super.onDestroy()
        // The try is needed because, if the overlay failed to show, onCreate returned before the
        // receiver was registered, and unregistering it then throws.
        try { unregisterReceiver(notificationReceiver) } catch(e: Exception) {}
        totalHandler.removeCallbacksAndMessages(null)
        if (isViewAdded) windowManager.removeView(floatingView)
    }
}
