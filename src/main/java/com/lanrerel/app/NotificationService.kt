/*
 * Runs as a foreground notification listener that reads payment and chat notifications from a
 * fixed list of packages aloud through TextToSpeech. onNotificationPosted collects the
 * notification's text fields and finds the largest amount with extractAmount and
 * cleanAmountString. formatYapeContent and speakAmount turn each amount into spoken words, and
 * speakWithRetry speaks the sentence or parks it in pendingMessage until onInit reports a ready
 * engine. Payment amounts add to a per-day total in the "settings" preferences, and the previous
 * day's total moves into a seven-entry history. A shake of the phone flushes speech, and two
 * receivers registered in onCreate either stop speech or start a one-shot voice query for today's
 * total.
 */
package com.lanrerel.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Calendar
import java.util.Locale

/**
 * One object serves as the notification listener, as the init listener passed in
 * TextToSpeech(this, this), and as the accelerometer listener registered in onCreate.
 */
class NotificationService : NotificationListenerService(), TextToSpeech.OnInitListener, SensorEventListener {
    /**
     * The same id names the channel created in createNotificationChannel and the foreground
     * notification built in onCreate. On API 26 and above the two must match, or the notification
     * has no channel.
     */
    private val CHANNEL_ID = "ForegroundServiceChannel"
    private var tts: TextToSpeech? = null
    /**
     * True only between a successful onInit and the next initTTS call. speakWithRetry speaks
     * directly only while it is set.
     */
    private var isTtsReady = false
    /**
     * Holds a single message. A newer message parked before init completes replaces an older one
     * that was never spoken.
     */
    private var pendingMessage: String? = null
    /**
     * Posts the delayed init retries on the main looper. onDestroy clears all of its callbacks, so
     * no retry runs after shutdown.
     */
    private val retryHandler = Handler(Looper.getMainLooper())

    private var sensorManager: SensorManager? = null
    /**
     * Smoothed shake measure compared against 12 in onSensorChanged. The two fields below hold the
     * magnitudes of the latest two readings.
     */
    private var acceleration = 0f
    private var currentAcceleration = 0f
    private var lastAcceleration = 0f

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        /**
         * Lives in the companion object, so every instance shares it. It serializes amount
         * parsing, duplicate checks and history writes in onNotificationPosted.
         */
        private val syncLock = Any()
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Pago Yape Voz Activo")
            .setContentText("El lector está funcionando en segundo plano.")
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .build()
        // Id 1 with the ongoing, max-priority notification keeps the service in the foreground for
        // its whole life.
        startForeground(1, notification)
        initTTS()

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.registerListener(this, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
        // Seeding both magnitudes at gravity makes the first delta near zero for a phone at rest,
        // and 10 starts below the 12 threshold. A first reading of 9.8 gives 10 * 0.9 + 0 = 9, so
        // no flush fires at start.
        acceleration = 10f
        currentAcceleration = SensorManager.GRAVITY_EARTH
        lastAcceleration = SensorManager.GRAVITY_EARTH

        // On API 33 and above the receiver is registered not exported, and below it behind the
        // app's signature permission, so other apps cannot send the stop action to it.
        val filter = IntentFilter("STOP_TTS_ACTION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(voiceReceiver, IntentFilter("ACTION_START_VOICE_ASSISTANT"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(stopReceiver, filter, "$packageName.permission.INTERNAL_BROADCAST", null)
            registerReceiver(voiceReceiver, IntentFilter("ACTION_START_VOICE_ASSISTANT"), "$packageName.permission.INTERNAL_BROADCAST", null)
        }
    }

    /**
     * Shuts down any previous engine before building a new one. It is called from onCreate,
     * onListenerConnected, each failed-init retry, and speakWithRetry when the engine is not
     * ready.
     */
    private fun initTTS() {
        try {
            if (tts != null) {
                tts?.stop()
                tts?.shutdown()
            }
        } catch (e: Exception) {}
        // Messages are parked until the new engine reports its init.
        isTtsReady = false
        tts = TextToSpeech(this, this)
    }

    override fun onInit(status: Int) {
        // On success the language and voice are applied before the ready flag is set, so the
        // parked message is spoken with the saved settings.
        if (status == TextToSpeech.SUCCESS) {
            updateLanguage()
            isTtsReady = true
            pendingMessage?.let {
                // QUEUE_ADD places the parked message after anything already queued. The
                // time-based id keeps each utterance id distinct.
                tts?.speak(it, TextToSpeech.QUEUE_ADD, null, "pending_${System.currentTimeMillis()}")
                pendingMessage = null
            }
        } else {
            isTtsReady = false
            // A failed init retries every 5 seconds with no limit, until an init succeeds or the
            // service is destroyed.
            retryHandler.postDelayed({ initTTS() }, 5000)
        }
    }

    /**
     * Splits the saved code on "_": "es_PE" becomes Locale("es", "PE"), and "en" becomes
     * Locale("en"). A saved voice name is applied only if the engine lists a voice with that exact
     * name; otherwise the locale's default voice stays. Any exception is swallowed and leaves the
     * engine as it was.
     */
    private fun updateLanguage() {
        try {
            val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
            val langCode = prefs.getString("selected_lang", "es_PE") ?: "es_PE"
            val localeParts = langCode.split("_")
            val locale = if (localeParts.size > 1) Locale(localeParts[0], localeParts[1]) else Locale(localeParts[0])
            
            tts?.setLanguage(locale)

            val savedVoiceName = prefs.getString("tts_voice_name", null)
            if (savedVoiceName != null) {
                val voice = tts?.voices?.find { it.name == savedVoiceName }
                if (voice != null) {
                    tts?.voice = voice
                }
            }
        } catch (e: Exception) {}
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn ?: return
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        
        // Checked before anything else, so during quiet hours nothing is spoken, saved to history
        // or added to the total.
        if (isSilentTime(prefs)) return

        val packageName = sbn.packageName
        val extras = sbn.notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        val textRaw = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
        val bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString() ?: ""
        val subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString() ?: ""
        val infoText = extras.getCharSequence(Notification.EXTRA_INFO_TEXT)?.toString() ?: ""
        
        // Prefers the expanded big text, which can hold more than the collapsed text, as the part
        // that is matched and spoken.
        val textPrincipal = if (bigText.isNotEmpty()) bigText else textRaw
        
        // Creamos un string combinado con todas las partes posibles de la notificación
        val fullTextToScan = listOf(bigText, textRaw, subText, infoText, title)
            .filter { it.isNotEmpty() }
            .joinToString(" ")

        synchronized(syncLock) {
            // The amount comes from all fields joined together, so an amount that appears only in
            // the title or sub text still counts.
            val amountCheck = extractAmount(fullTextToScan)
            // Stripping the suffixes turns "com.bcp.innovacxion.yapeapp.clone" into
            // "com.bcp.innovacxion.yapeapp" for the amount gate below. The when further down still
            // matches the raw package name.
            val cleanPkg = packageName.replace(".clone", "").replace(".parallel", "").replace(".overlay", "").replace(".double", "")
            
            // Si el paquete es de Yape/Plin/Tunki/Agora y no se encontró monto, se ignora la notificación
            if ((cleanPkg.contains("yapeapp") || cleanPkg.contains("plin") || cleanPkg.contains("tunki") || cleanPkg.contains("agora")) && amountCheck <= 0.0) return

            // Group summaries are dropped for every package before the branch is chosen.
            if ((sbn.notification.flags and Notification.FLAG_GROUP_SUMMARY) != 0) return

            // Matches exact package names. Any package not listed falls through, and its
            // notification is ignored.
            when (packageName) {
                "pe.agora.app", "com.plin.plin", "com.bcp.innovacxion.yapeapp", 
                "com.bcp.innovacxion.yapeapp.parallel", "com.bcp.innovacxion.yapeapp.clone",
                "com.interbank.tunki", "com.interbank.mobilebanking", "com.banbif.mobilebanking",
                "com.bbva.pe.consumer", "com.scotiabank.peru.mobile" -> {
                    // "yape_enabled", which defaults to true, gates every package in this list,
                    // including the bank apps.
                    if (textPrincipal.isNotEmpty() && prefs.getBoolean("yape_enabled", true)) {
                        // These words mark a payment the user made.
                        val isYapeFormat = textPrincipal.contains("Yapeaste", ignoreCase = true) || 
                                          textPrincipal.contains("Pagaste", ignoreCase = true) || 
                                          textPrincipal.contains("Enviaste", ignoreCase = true)
                        
                        // These words mark money received. Any "S/" also counts, so a sent-payment
                        // text with an amount matches both flags, and the isYapeFormat branch wins
                        // in finalContent.
                        val isYapereFormat = textPrincipal.contains("te yapeó", ignoreCase = true) ||
                                             textPrincipal.contains("te envió", ignoreCase = true) ||
                                             textPrincipal.contains("recibiste", ignoreCase = true) ||
                                             textPrincipal.contains("recibido", ignoreCase = true) ||
                                             textPrincipal.contains("S/", ignoreCase = true)
                        
                        // Sent payments are read only while the settings dialog's switch is on.
                        if (isYapeFormat && !prefs.getBoolean("yape_sent_enabled", true)) return

                        // Procesar si cumple cualquiera de los dos formatos
                        if (isYapeFormat || isYapereFormat) {
                            // The label comes from the raw package name. The remaining payment and
                            // bank packages are read as "Pago".
                            val pkgLabel = when {
                                packageName.contains("yapeapp") -> "Yape"
                                packageName.contains("plin") -> "Plin"
                                else -> "Pago"
                            }

                            // For a received text "Te yapeó S/ 25.50", formatYapeContent gives "Te
                            // yapeó 25 soles con 50 céntimos", and the label and title are placed
                            // before it.
                            val finalContent = if (isYapeFormat) {
                                "Yapeo exitoso. ${formatYapeContent(textPrincipal)}"
                            } else {
                                "$pkgLabel recibido. $title. ${formatYapeContent(textPrincipal)}"
                            }

                            // The duplicate check runs before the history write, so a duplicate is
                            // still saved to history. The total, the speech and the in-app
                            // broadcast happen only for a non-duplicate.
                            val duplicate = GlobalVoiceSync.isDuplicateTransaction(amountCheck, title)
                            GlobalVoiceSync.saveToHistory(this, "yape_history", "$pkgLabel: $title", textPrincipal, amountCheck)
                            
                            if (!duplicate) {
                                // The bank packages are not covered by the amount gate above, so
                                // their amount can be 0.0. This guard keeps those from touching
                                // the total.
                                if (amountCheck > 0.0) updateDailyTotal(amountCheck)
                                speakWithRetry(finalContent.trim())
                                
                                val broadcast = Intent("NEW_NOTIFICATION_ACTION")
                                // setPackage limits delivery of the broadcast to this app's own
                                // receivers.
                                broadcast.setPackage(this.packageName)
                                broadcast.putExtra("title", "$pkgLabel: $title")
                                broadcast.putExtra("message", textPrincipal)
                                sendBroadcast(broadcast)
                            } else {
                                Log.d("LanreRel", "Bloqueando eco/duplicado de voz: $title | $amountCheck")
                            }
                        }
                    }
                }
                "com.whatsapp", "com.whatsapp.w4b" -> {
                    // Ongoing notifications from these packages are skipped before any text check.
                    if (sbn.isOngoing) return
                    val isSummary = (sbn.notification.flags and Notification.FLAG_GROUP_SUMMARY) != 0
                    if (prefs.getBoolean("whatsapp_enabled", true) && textPrincipal.isNotEmpty() && !isSummary) {
                        // Texts containing "enviando" or "llamada" are never read.
                        if (textPrincipal.contains("enviando", ignoreCase = true) || textPrincipal.contains("llamada", ignoreCase = true)) return
                        val messageNotification = "Mensaje de $title: $textPrincipal"
                        // The duplicate check uses the full spoken sentence, sender included.
                        // Unlike the payment branch, a duplicate here is neither saved nor spoken.
                        if (!GlobalVoiceSync.isSimpleDuplicate(messageNotification)) {
                            GlobalVoiceSync.saveToHistory(this, "whatsapp_history", title, textPrincipal, 0.0)
                            speakWithRetry(messageNotification)
                            
                            val broadcast = Intent("NEW_NOTIFICATION_ACTION")
                            broadcast.setPackage(this.packageName)
                            broadcast.putExtra("title", title)
                            broadcast.putExtra("message", textPrincipal)
                            sendBroadcast(broadcast)
                        }
                    }
                }
            }
        }
    }

    private fun extractSecurityCode(text: String): String {
        val pattern = java.util.regex.Pattern.compile("(?i)(?:código de seguridad es:|cód\\. de seguridad es:|código de seguridad|cód\\. de seguridad|código)\\s*:?\\s*(\\d+)")
        val matcher = pattern.matcher(text)
        return if (matcher.find()) matcher.group(1) ?: "" else ""
    }

    /**
     * When the engine is not ready, the message is parked and the engine is rebuilt, and onInit
     * speaks the message later. Calling updateLanguage before each direct speak applies language
     * and voice settings changed since init.
     */
    private fun speakWithRetry(message: String) {
        if (isTtsReady && tts != null) {
            // Actualizar idioma justo antes de hablar por si se cambió
            updateLanguage()
            // QUEUE_ADD lets consecutive notifications play in order instead of cutting each other
            // off.
            tts?.speak(message, TextToSpeech.QUEUE_ADD, null, "NotificationID_" + System.currentTimeMillis())
        } else {
            pendingMessage = message
            initTTS()
        }
    }

    /**
     * Returns the largest "S/" amount, so "S/ 10.00 de S/ 1,200.50" gives 1200.5. The fallback
     * runs only if no positive "S/" amount was found. It returns 0.0 when nothing matches or an
     * exception is thrown.
     */
    private fun extractAmount(text: String): Double {
        var maxFound = 0.0
        try {
            // Buscamos S/ o S/. seguido de números con o sin decimales (soporta . y ,)
            val pattern = java.util.regex.Pattern.compile("(?i)S/\\.?\\s*([\\d.,]+)")
            val matcher = pattern.matcher(text)
            
            while (matcher.find()) {
                // A capture that cleans to an unparsable string, such as "." trimmed to "", yields
                // 0.0 and never raises the maximum.
                val value = cleanAmountString(matcher.group(1) ?: "0.0").toDoubleOrNull() ?: 0.0
                if (value > maxFound) maxFound = value
            }
            
            // Si no encontramos nada con el regex de S/, buscamos cualquier número
            // con decimales en el texto que parezca un monto
            if (maxFound == 0.0) {
                // Needs one or two digits after a dot or comma, so "25,50" gives 25.5, but a bare
                // integer such as "30" is not matched.
                val fallbackPattern = java.util.regex.Pattern.compile("(\\d+([.,]\\d{1,2}))")
                val fallbackMatcher = fallbackPattern.matcher(text)
                while (fallbackMatcher.find()) {
                    val value = cleanAmountString(fallbackMatcher.group(1) ?: "0.0").toDoubleOrNull() ?: 0.0
                    if (value > maxFound) maxFound = value
                }
            }
            
            return maxFound
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return maxFound
    }

    /**
     * Normalizes to a dot decimal. "1,200.50" has its last dot after its last comma, so the commas
     * go, giving "1200.50". "1.200,50" loses its dots and its comma becomes a dot, giving
     * "1200.50". Strings containing only dots pass through unchanged.
     */
    private fun cleanAmountString(amountStr: String): String {
        // Limpiamos caracteres raros pero mantenemos . y ,
        // Quitamos puntos y comas al final que podrían venir de una oración
        var cleaned = amountStr.replace(Regex("[^\\d.,]"), "").trimEnd('.', ',')
        if (cleaned.contains(",") && cleaned.contains(".")) {
            // Caso S/ 1,200.50 -> Quitamos miles (,) y dejamos decimal (.)
            // O caso S/ 1.200,50 (formato europeo/latino)
            val lastComma = cleaned.lastIndexOf(',')
            val lastDot = cleaned.lastIndexOf('.')
            
            if (lastDot > lastComma) {
                // Formato US: 1,200.50
                cleaned = cleaned.replace(",", "")
            } else {
                // Formato LATAM/EU: 1.200,50
                cleaned = cleaned.replace(".", "").replace(",", ".")
            }
        } else if (cleaned.contains(",")) {
            // Si solo tiene comas, decidimos entre miles o decimal según longitud
            // Si quedan 2 dígitos después de la última coma, es decimal (ej: 1,50)
            val lastComma = cleaned.lastIndexOf(',')
            // Length minus the last comma index equals 3 only when exactly two characters follow
            // the comma. "1,50" gives 4 - 1 = 3, so it is treated as a decimal; "1,200" gives 5 -
            // 1 = 4, so it is treated as thousands.
            if (cleaned.length - lastComma == 3) {
                // Asumimos decimal: 1,50 -> 1.50
                cleaned = cleaned.replaceFirst(",(?=\\d{2}$)".toRegex(), ".")
            } else {
                // Asumimos miles: 1,200 -> 1200
                cleaned = cleaned.replace(",", "")
            }
        }
        return cleaned
    }

    /**
     * The total is kept as a float in preferences under a date string. When the stored date
     * differs from today, the old total is archived under its own date and today starts from 0.0.
     * An empty stored date, as on first use, skips the archive.
     */
    private fun updateDailyTotal(newAmount: Double) {
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Today's date is formatted as yyyy-MM-dd and compared as a plain string with the stored
        // date.
        val todayStr = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(java.util.Date())
        val lastDate = prefs.getString("last_total_date", "") ?: ""
        
        var currentTotal = if (lastDate == todayStr) {
            prefs.getFloat("daily_total", 0f).toDouble()
        } else {
            if (lastDate.isNotEmpty()) {
                val oldTotal = prefs.getFloat("daily_total", 0f).toDouble()
                saveToWeeklyHistory(lastDate, oldTotal)
            }
            0.0
        }
        
        currentTotal += newAmount
        prefs.edit()
            .putFloat("daily_total", currentTotal.toFloat())
            .putString("last_total_date", todayStr)
            .apply()
    }

    /**
     * Keeps the list newest first, with at most one entry per date. Adding one entry can push the
     * size to 8 at most, so a single removal of the last, oldest entry restores the limit of
     * seven.
     */
    private fun saveToWeeklyHistory(date: String, total: Double) {
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = prefs.getString("weekly_history", "[]")
        val type = object : TypeToken<MutableList<DailyTotalItem>>() {}.type
        // With no stored value the default "[]" parses to an empty list.
        val list: MutableList<DailyTotalItem> = gson.fromJson(json, type)
        
        list.removeAll { it.date == date }
        list.add(0, DailyTotalItem(date, total))
        
        if (list.size > 7) list.removeAt(list.size - 1)
        
        prefs.edit().putString("weekly_history", gson.toJson(list)).apply()
    }

    /**
     * Works in minutes since midnight: "23:00" is 1380 and "07:00" is 420. Both range ends are
     * inclusive. Equal start and end times go to the wrapping branch, which is true for every
     * minute, so they silence the whole day.
     */
    private fun isSilentTime(prefs: android.content.SharedPreferences): Boolean {
        if (!prefs.getBoolean("silent_schedule_enabled", false)) return false
        
        val now = Calendar.getInstance()
        val currentHour = now.get(Calendar.HOUR_OF_DAY)
        val currentMinute = now.get(Calendar.MINUTE)
        val currentTime = currentHour * 60 + currentMinute
        
        val startTimeStr = prefs.getString("silent_start_time", "23:00") ?: "23:00"
        val endTimeStr = prefs.getString("silent_end_time", "07:00") ?: "07:00"
        
        val startParts = startTimeStr.split(":")
        val startTime = startParts[0].toInt() * 60 + startParts[1].toInt()
        
        val endParts = endTimeStr.split(":")
        val endTime = endParts[0].toInt() * 60 + endParts[1].toInt()
        
        return if (startTime < endTime) {
            currentTime in startTime..endTime
        } else {
            // Caso que cruza medianoche (ej: 23:00 a 07:00)
            currentTime >= startTime || currentTime <= endTime
        }
    }

    private fun saveToHistory(key: String, title: String, content: String, amount: Double) {
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = prefs.getString(key, "[]")
        val type = object : TypeToken<MutableList<YapeItem>>() {}.type
        val list: MutableList<YapeItem> = gson.fromJson(json, type)
        
        val sdfTime = java.text.SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val sdfDate = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val now = java.util.Date()
        val time = sdfTime.format(now)
        val date = sdfDate.format(now)
        val type_str = if (key == "yape_history") "YAPE" else "WHATSAPP"
        
        list.add(0, YapeItem(title, content, time, date, amount, type_str))
        if (list.size > 100) list.removeAt(list.size - 1)
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    private fun formatYapeContent(text: String): String {
        // Like extractAmount, this also accepts "S/." and rewrites each amount in place with its
        // spoken form. The spoken text holds no "$" or "\", so appendReplacement reads it
        // literally.
        val pattern = java.util.regex.Pattern.compile("(?i)S/\\.?\\s*([\\d.,]+)")
        val matcher = pattern.matcher(text)
        val sb = StringBuffer()
        while (matcher.find()) {
            val amountStr = matcher.group(1) ?: "0"
            // "S/ 1,200.50" captures "1,200.50", which cleans to "1200.50" and is replaced by
            // "1200 soles con 50 céntimos".
            matcher.appendReplacement(sb, speakAmount(cleanAmountString(amountStr)))
        }
        matcher.appendTail(sb)
        return sb.toString()
    }

    /**
     * Expects a cleaned string with at most one dot. Cents are padded or cut to two digits: "5"
     * becomes 50 and "505" becomes 50. "0.05" gives "5 céntimos", and "" gives "cero soles". Soles
     * beyond Int range fail toIntOrNull and count as 0.
     */
    private fun speakAmount(cleaned: String): String {
        val parts = cleaned.split(".")
        val soles = parts[0].toIntOrNull() ?: 0
        val centimos = if (parts.size > 1) parts[1].padEnd(2, '0').take(2).toIntOrNull() ?: 0 else 0
        if (soles > 0 && centimos > 0) {
            val solesStr = if (soles == 1) "1 sol" else "$soles soles"
            val centimosStr = if (centimos == 1) "1 céntimo" else "$centimos céntimos"
            return "$solesStr con $centimosStr"
        } else if (soles > 0) {
            return if (soles == 1) "1 sol" else "$soles soles"
        } else if (centimos > 0) {
            return if (centimos == 1) "1 céntimo" else "$centimos céntimos"
        }
        return "cero soles"
    }

    /**
     * Each reading decays the shake measure by 10% and adds the change in the magnitude
     * sqrt(x²+y²+z²). At rest the measure falls toward 0. A jump in magnitude from 9.8 to 25 adds
     * 15.2, which passes 12.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        lastAcceleration = currentAcceleration
        currentAcceleration = Math.sqrt((x * x + y * y + z * z).toDouble()).toFloat()
        val delta = currentAcceleration - lastAcceleration
        acceleration = acceleration * 0.9f + delta
        if (acceleration > 12) {
            if (tts?.isSpeaking == true) {
                // An empty utterance with QUEUE_FLUSH drops whatever is playing and everything
                // queued, including messages added with QUEUE_ADD.
                tts?.speak("", TextToSpeech.QUEUE_FLUSH, null, null)
            }
        }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance is set once, at channel creation. Notifications from this service
            // then use that level.
            val serviceChannel = NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_HIGH)
            getSystemService(NotificationManager::class.java).createNotificationChannel(serviceChannel)
        }
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        // The engine is rebuilt each time the system connects the listener, replacing any engine
        // created in onCreate.
        initTTS()
    }

    /**
     * START_STICKY asks the system to recreate the service after it kills it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int { return START_STICKY }

    private val stopReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "STOP_TTS_ACTION") {
                if (tts?.isSpeaking == true) {
                    // stop() halts the current utterance and discards the rest of the queue.
                    tts?.stop()
                }
            }
        }
    }

    /**
     * The floating window's voice button: listens once in Spanish and answers with today's total.
     */
    private val voiceReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "ACTION_START_VOICE_ASSISTANT") listenOnce()
        }
    }

    /**
     * A new recognizer is created for each request and destroyed in its result or error callback.
     * Only the emptiness of the results is checked, so any phrase heard gets the same answer. A
     * stored total of 25.5 is spoken as "Hoy llevas 25 soles con 50 céntimos."
     */
    private fun listenOnce() {
        val recognizer = SpeechRecognizer.createSpeechRecognizer(this)
        recognizer.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle?) {
                val heard = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                if (heard.isNullOrEmpty()) speakWithRetry("No te escuché.") else speakWithRetry("Hoy llevas ${speakAmount(todayTotalText())}.")
                recognizer.destroy()
            }
            override fun onError(error: Int) {
                speakWithRetry("No pude escucharte.")
                recognizer.destroy()
            }
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-PE"))
    }

    /**
     * Uses Locale.US so the decimal separator is a dot, which speakAmount splits on. A stored date
     * other than today gives "0.00", which is spoken as "cero soles".
     */
    private fun todayTotalText(): String {
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val todayStr = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(java.util.Date())
        val total = if (prefs.getString("last_total_date", "") == todayStr) prefs.getFloat("daily_total", 0f) else 0f
        return String.format(Locale.US, "%.2f", total)
    }

    override fun onDestroy() {
        // Each unregister call is wrapped in a try, because unregistering a receiver that is not
        // registered throws.
        try { unregisterReceiver(stopReceiver) } catch (e: Exception) {}
        try { unregisterReceiver(voiceReceiver) } catch (e: Exception) {}
        sensorManager?.unregisterListener(this)
        // Pending init retries are removed before shutdown, so no new engine is built after the
        // service is destroyed.
        retryHandler.removeCallbacksAndMessages(null)
        tts?.stop()
        tts?.shutdown()
        super.onDestroy()
    }
}
