/*
 * Shows the seven newest dates found in the saved daily totals and messages, always counting
 * today, and lets the user delete a message from that list. Both lists are read as JSON from the
 * "settings" preferences, their dates are merged, and an adapter is built with a delete callback.
 * A deletion subtracts the amount from today's stored running total or from that day's history
 * entry, removes the message, saves the JSON and reloads everything.
 */
package com.lanrerel.app

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

class WeeklyHistoryActivity : AppCompatActivity() {

    private var dailyTotals = mutableListOf<DailyTotalItem>()
    private var allMessages = mutableListOf<YapeItem>()
    private var activeDates = listOf<String>()
    private lateinit var rvWeekly: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        // The theme is set before super.onCreate so that the layout inflated below uses it.
        setTheme(getThemeIdByName(prefs.getString("app_theme", "Morado")))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_history)

        rvWeekly = findViewById(R.id.rvWeekly)
        val btnBack = findViewById<ImageView>(R.id.btnBackWeekly)

        rvWeekly.layoutManager = LinearLayoutManager(this)

        btnBack?.setOnClickListener { finish() }

        loadDataAndRefresh()
    }

    private fun loadDataAndRefresh() {
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val gson = Gson()
        
        // Unreadable or malformed JSON falls back to an empty list instead of crashing the screen.
        dailyTotals = try {
            val historyJson = prefs.getString("weekly_history", "[]")
            gson.fromJson(historyJson ?: "[]", object : TypeToken<MutableList<DailyTotalItem>>() {}.type)
        } catch (e: Exception) {
            mutableListOf<DailyTotalItem>()
        }

        allMessages = try {
            val msgJson = prefs.getString("yape_history", "[]")
            gson.fromJson(msgJson ?: "[]", object : TypeToken<MutableList<YapeItem>>() {}.type)
        } catch (e: Exception) {
            mutableListOf<YapeItem>()
        }

        // Fecha actual real del teléfono
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

        // Unir todas las fechas posibles e incluir la de hoy séa sí o no
        val allFoundDates = (dailyTotals.map { it.date } + allMessages.map { it.date ?: "" } + todayDate)
            .filter { it.isNotEmpty() }
            .distinct()
            .sortedDescending() // Las más actuales de primero

        // Dates are "yyyy-MM-dd" strings, so the descending text sort is also newest-first; with
        // ten distinct dates only the seven newest are kept.
        activeDates = allFoundDates.take(7)

        // A new adapter replaces the old one on every load, so the list always reflects what is
        // stored in preferences.
        rvWeekly.adapter = WeeklyAdapter(activeDates, dailyTotals, allMessages) { itemToDelete ->
            deleteMessage(itemToDelete)
        }
    }

    private fun deleteMessage(itemToDelete: YapeItem) {
        val prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // A message with no date is treated as belonging to today.
        val itemDate = if (itemToDelete.date.isNullOrEmpty()) todayDate else itemToDelete.date

        // Si es hoy, restamos del contador actual normal
        if (itemDate == todayDate) {
            val current = prefs.getFloat("daily_total", 0f).toDouble()
            // The total is clamped at zero, so a current total of 20.0 minus an amount of 35.5 is
            // stored as 0.0.
            val newTotal = max(0.0, current - itemToDelete.amount)
            prefs.edit().putFloat("daily_total", newTotal.toFloat()).apply()
        } else {
            // Si fue de otro día anterior, ajustamos el historial semanal
            val index = dailyTotals.indexOfFirst { it.date == itemDate }
            // If no history entry has this date, no total changes, but the message is still
            // removed below.
            if (index != -1) {
                val day = dailyTotals[index]
                val newTotal = max(0.0, day.total - itemToDelete.amount)
                dailyTotals[index] = DailyTotalItem(day.date, newTotal)
                prefs.edit().putString("weekly_history", Gson().toJson(dailyTotals)).apply()
            }
        }

        // Eliminar de mensajes
        allMessages.indexOfFirst { it.date == itemToDelete.date && it.time == itemToDelete.time && it.title == itemToDelete.title && it.content == itemToDelete.content }
            .let { if (it >= 0) allMessages.removeAt(it) }
        // Only the first message matching date, time, title and content was removed, so one of two
        // identical entries stays. The list is saved even if nothing matched.
        prefs.edit().putString("yape_history", Gson().toJson(allMessages)).apply()

        // Refrescar la lista
        loadDataAndRefresh()
        Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show()
    }
}
