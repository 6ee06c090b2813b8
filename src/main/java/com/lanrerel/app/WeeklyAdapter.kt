/*
 * RecyclerView adapter that shows one card per day string in dates. Each card has a Spanish day
 * heading, the amount collected that day, and that day's history messages inflated into a nested
 * LinearLayout. Today's total is read from the live "daily_total" preference, and other days come
 * from dailyTotals. Deletion is passed to onDelete, so the caller must update the lists and
 * refresh the adapter.
 */
package com.lanrerel.app

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WeeklyAdapter(
    private val dates: List<String>,
    private val dailyTotals: List<DailyTotalItem>,
    private val allMessages: List<YapeItem>,
    private val onDelete: (YapeItem) -> Unit
) : RecyclerView.Adapter<WeeklyAdapter.ViewHolder>() {
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_weekly_group, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dateRaw = dates[position]
        val txtDayName = holder.itemView.findViewById<TextView>(R.id.txtDayName)
        val txtDayTotal = holder.itemView.findViewById<TextView>(R.id.txtDayTotal)
        val layoutMessages = holder.itemView.findViewById<LinearLayout>(R.id.layoutMessagesList)
        /**
         * Holders are recycled, so message rows from a previously bound day must be cleared before
         * this day's rows are added.
         */
        layoutMessages.removeAllViews()
        val context = holder.itemView.context

        // Formatear Nombre del Día
        val dateFormatted = try {
            // Dates are expected as yyyy-MM-dd. A null parse result or any parsing exception
            // leaves the raw string as the heading.
            val sdfInput = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = sdfInput.parse(dateRaw)
            if (date != null) {
                val sdfOutput = SimpleDateFormat("EEEE, d 'de' MMMM", Locale("es", "PE"))
                // Capitalises the first letter, since the formatter gives lower-case Spanish day
                // names.
                sdfOutput.format(date).replaceFirstChar { it.uppercase() }
            } else dateRaw
        } catch (_: Exception) {
            dateRaw
        }

        /**
         * Today is matched by comparing strings, so dateRaw must use exactly this pattern to be
         * recognised as today.
         */
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        txtDayName.text = if (dateRaw == today) "$dateFormatted (Hoy)" else dateFormatted

        // Obtener Total (Hoy o Histórico)
        val total: Double = if (dateRaw == today) {
            context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getFloat("daily_total", 0f).toDouble()
        } else {
            // A day with no matching DailyTotalItem shows 0.0.
            dailyTotals.find { it.date == dateRaw }?.total ?: 0.0
        }
        /**
         * Shows two decimals, so a total of 12.5 appears as "Recaudado: S/ 12.50".
         */
        txtDayTotal.text = "Recaudado: S/ ${String.format("%.2f", total)}"

        // Listar Mensajes del Día
        val messagesOfDay = allMessages.filter { msg ->
            msg.date == dateRaw || (msg.date.isNullOrEmpty() && dateRaw == today)
        }

        /**
         * The filter above also places messages with a null or empty date under today's row. A day
         * with no messages gets a grey placeholder instead.
         */
        if (messagesOfDay.isEmpty()) {
            val emptyMsg = TextView(context).apply {
                text = "Sin registros detallados"
                textSize = 12f
                setPadding(0, 20, 0, 0)
                setTextColor(android.graphics.Color.LTGRAY)
            }
            layoutMessages.addView(emptyMsg)
        } else {
            for (msg in messagesOfDay) {
                val msgView =
                    LayoutInflater.from(context).inflate(R.layout.item_yape_history, null)
                msgView.findViewById<TextView>(R.id.txtItemTitle).text = "${msg.time} | ${msg.title}"
                msgView.findViewById<TextView>(R.id.txtItemContent).apply {
                    text = msg.content
                    maxLines = 10
                }
                // Tapping a message opens a dialog with its time and full content, since the row
                // shows at most ten lines.
                msgView.setOnClickListener {
                    AlertDialog.Builder(context).setTitle("Detalle del Pago")
                        .setMessage("Hora: ${msg.time}\n\n${msg.content}")
                        .setPositiveButton("Cerrar", null).show()
                }
                // Removal is left to onDelete, because this adapter neither changes its lists nor
                // notifies itself.
                msgView.findViewById<ImageView>(R.id.btnDeleteHistoryItem)
                    .setOnClickListener { onDelete(msg) }
                layoutMessages.addView(msgView)
            }
        }
    }

    override fun getItemCount() = dates.size
}
