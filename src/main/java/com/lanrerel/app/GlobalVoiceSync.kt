package com.lanrerel.app

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Deduplicación global de avisos: huella digital 'Monto + Nombre' y bloqueo por monto,
 * guardadas en memoria durante la sesión.
 */
object GlobalVoiceSync {
    private val syncLock = Any()
    private var lastSimpleMsg = ""
    private var lastSimpleTime = 0L
    // Huella Digital: El candado principal (persiste en memoria RAM durante la sesión)
    // Estructura: "Monto|NombrePrimeraPalabra" -> Timestamp
    private val transactionSignatures = LinkedHashMap<String, Long>()
    // Segundo nivel de protección: Bloqueo por monto exacto
    private val amountLocks = LinkedHashMap<String, Long>()

    /**
     * Verifica si una transacción es un duplicado usando la huella digital 'Monto + Nombre'.
     * @param amount Monto de la transacción.
     * @param senderName Nombre completo o primera palabra del remitente.
     */
    fun isDuplicateTransaction(amount: Double, senderName: String): Boolean {
        synchronized(syncLock) {
            // Zero or negative amounts are never treated as duplicates and never recorded.
            if (amount <= 0) return false

            val now = System.currentTimeMillis()
            // The amount is rounded to two decimals in the default locale, so 12.5 gives the key
            // "12.50" in both maps.
            val amountStr = String.format("%.2f", amount)

            // PASO 1: Chequeo por Monto (Protección contra ecos de diferente nombre)
            amountLocks.entries.removeIf { now - it.value > 10000 }
            // This is checked before the name, so any repeat of the same amount within 10 seconds
            // is silenced even from a different sender.
            if (amountLocks.containsKey(amountStr)) {
                Log.d("LanreRel", "Bloqueo por Monto ($amountStr): Silenciando eco.")
                return true
            }

            // PASO 2: Chequeo por Firma Digital (Protección contra duplicados dobles/triples)
            // Limpiar nombre (letras solamente)
            val cleanName = senderName.split(" ").firstOrNull { it.isNotBlank() }?.lowercase()?.replace(Regex("[^a-z]"), "") ?: ""
            // Only the first word's a-z letters are kept, so 12.5 from "Ana María" becomes
            // "12.50|ana" and accented letters drop out.
            val signature = "$amountStr|$cleanName"

            // Limpiar firmas viejas (ventana de 2 minutos)
            transactionSignatures.entries.removeIf { now - it.value > 120000 }

            if (transactionSignatures.containsKey(signature)) {
                val lastTime = transactionSignatures[signature] ?: 0L
                // Entries live 120 seconds but only block for 60, so a repeat after 60 seconds
                // passes and is recorded again.
                if (now - lastTime < 60000) {
                    Log.d("LanreRel", "Firma bloqueada ($signature): duplicado detectado.")
                    return true
                }
            }

            // Registrar en ambas listas si pasó los filtros
            transactionSignatures[signature] = now
            // Both maps are written only when nothing matched, so a blocked duplicate never
            // extends its window.
            amountLocks[amountStr] = now
            return false
        }
    }

    fun saveToHistory(context: Context, key: String, title: String, content: String, amount: Double) {
        synchronized(syncLock) {
            val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            val gson = Gson()
            val jsonStr = prefs.getString(key, "[]")
            val itemType = object : TypeToken<MutableList<YapeItem>>() {}.type
            val list: MutableList<YapeItem> = gson.fromJson(jsonStr, itemType)
            
            val now = Date()
            val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now)
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now)
            
            // Any key other than "yape_history" is labelled WHATSAPP.
            val source = if (key == "yape_history") "YAPE" else "WHATSAPP"

            list.add(0, YapeItem(title, content, time, date, amount, source))
            // The newest entry goes first and the list is capped at 100 by dropping the oldest.
            if (list.size > 100) list.removeAt(list.size - 1)
            prefs.edit().putString(key, gson.toJson(list)).apply()
        }
    }

    /**
     * Detecta el mismo mensaje repetido en menos de 10 segundos.
     * Usa el mensaje completo como clave.
     */
    fun isSimpleDuplicate(message: String): Boolean {
        synchronized(syncLock) {
            val now = System.currentTimeMillis()
            val cleanMsg = message.trim().lowercase()
            
            // Only the last message is kept, so two messages that alternate never match each
            // other.
            if (cleanMsg == lastSimpleMsg && now - lastSimpleTime < 10000) {
                return true
            }
            
            lastSimpleMsg = cleanMsg
            lastSimpleTime = now
            return false
        }
    }
}
