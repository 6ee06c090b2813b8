/*
 * Shows an income statistics screen built only from the "settings" shared preferences: a bar chart
 * and four summary cards come from the stored per-day totals plus the live daily total, and a list
 * below groups stored payment items by day. loadDataAndDisplay is the single refresh path and
 * rereads preferences on every call. Clearing, deleting from the list and deleting inside the day
 * sheet all write preferences first and then call it. The adapter's day callback opens a bottom
 * sheet whose list is rebuilt from preferences after each deletion there.
 */
package com.lanrerel.app

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class StatsActivity : AppCompatActivity() {

    private lateinit var barChart: BarChart
    private lateinit var txtSummary: TextView

    private lateinit var txtToday: TextView
    private lateinit var txtYesterday: TextView
    private lateinit var txtWeekly: TextView
    private lateinit var txtMonthly: TextView

    private lateinit var rvHistory: RecyclerView
    /**
     * Null until the first load creates it; later loads only pass it a new list, so the
     * RecyclerView keeps the same adapter instance.
     */
    private var historyAdapter: YapeHistoryAdapter? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme name lives in the same "settings" file as all history data, with "Morado" used
        // when nothing is stored.
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        val themeName = prefs.getString("app_theme", "Morado")
        
        // Aplicar el tema correspondiente antes de cargar la vista
        setTheme(getThemeIdByName(themeName))
        
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stats)

        barChart = findViewById(R.id.barChart)
        txtSummary = findViewById(R.id.txtStatsSummary)
        txtToday = findViewById(R.id.txtStatToday)
        txtYesterday = findViewById(R.id.txtStatYesterday)
        txtWeekly = findViewById(R.id.txtStatWeekly)
        txtMonthly = findViewById(R.id.txtStatMonthly)
        rvHistory = findViewById(R.id.rvHistoryStats)
        // The layout manager is set here so the list can render once loadDataAndDisplay attaches
        // the adapter.
        rvHistory.layoutManager = LinearLayoutManager(this)

        findViewById<ImageView>(R.id.btnBackStats).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.btnClearHistoryStats).setOnClickListener {
            showClearHistoryDialog()
        }

        // The chart is styled before the first load, which then supplies data and the label
        // formatter.
        setupChart()
        loadDataAndDisplay()
    }

    private fun showClearHistoryDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Limpiar Todo el Historial")
            .setMessage("¿Estás seguro de que deseas borrar todos los registros de Yape e ingresos manuales? Esta acción reiniciará tu total de hoy a cero.")
            .setNegativeButton("Cancelar", null)
            .setPositiveButton("Borrar Todo") { _, _ ->
                clearAllData()
            }
            .show()
    }

    /**
     * Only the payment list and today's running total are reset; "weekly_history" is left alone,
     * so past days stay in the chart and cards while today's bar drops to zero on the reload.
     */
    private fun clearAllData() {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        prefs.edit()
            .putString("yape_history", "[]")
            .putFloat("daily_total", 0f)
            .apply()
            
        loadDataAndDisplay()
    }

    private fun setupChart() {
        barChart.description.isEnabled = false
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(false)
        barChart.isDragEnabled = true
        barChart.setScaleEnabled(false)
        barChart.setPinchZoom(false)

        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // A granularity of 1 keeps one label per whole x value, which matches the bar indices that
        // the index-based label formatter maps to day names.
        xAxis.granularity = 1f
        xAxis.textColor = Color.GRAY

        val leftAxis = barChart.axisLeft
        leftAxis.textColor = Color.GRAY
        
        barChart.axisRight.isEnabled = false
        barChart.legend.isEnabled = false
    }

    private fun loadDataAndDisplay() {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // Stored day totals come from their own key, separate from the payment list read below.
        val historyJson = prefs.getString("weekly_history", "[]") ?: "[]"
        val typeToken = object : TypeToken<List<DailyTotalItem>>() {}.type
        val historyData: List<DailyTotalItem> = Gson().fromJson(historyJson, typeToken)

        val yapeHistoryJson = prefs.getString("yape_history", "[]") ?: "[]"
        val yapeTypeToken = object : TypeToken<List<YapeItem>>() {}.type
        val allYapes: MutableList<YapeItem> = Gson().fromJson<List<YapeItem>>(yapeHistoryJson, yapeTypeToken).toMutableList()
        
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val todayStr = sdf.format(Date())
        
        // Today's figure always comes from the running total, not from whatever the stored history
        // holds for today.
        val todayTotal = prefs.getFloat("daily_total", 0f).toDouble()
        val trackedDaily = historyData.toMutableList()
        
        // Reemplazar el registro de hoy con el total diario actual
        val existingToday = trackedDaily.find { it.date == todayStr }
        if (existingToday != null) {
            trackedDaily.remove(existingToday)
        }
        // Today is always appended, so even with empty history the chart has one bar and the cards
        // have a today entry.
        trackedDaily.add(DailyTotalItem(todayStr, todayTotal))
        
        // Tomar los 7 días más recientes (ordenado por fecha)
        val displayData = trackedDaily.sortedBy { it.date }.takeLast(7)

        // Preparar datos para el gráfico
        val entries = ArrayList<BarEntry>()
        val labels = ArrayList<String>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dayFormat = SimpleDateFormat("EEE", Locale("es", "PE")) // Días de la semana abreviados
        
        displayData.forEachIndexed { index, item ->
            entries.add(BarEntry(index.toFloat(), item.total.toFloat()))
            try {
                // If parsing fails, or the !! hits a null result, the catch falls back to showing
                // the raw date string as the label.
                val date = dateFormat.parse(item.date)
                labels.add(dayFormat.format(date!!).uppercase())
            } catch (e: Exception) {
                labels.add(item.date)
            }
        }

        val dataSet = BarDataSet(entries, "Ingresos")
        dataSet.color = Color.parseColor("#742284")
        dataSet.valueTextColor = Color.DKGRAY
        dataSet.valueTextSize = 10f

        val barData = BarData(dataSet)
        barChart.data = barData
        // Label i belongs to bar i because both lists were filled in the same loop.
        barChart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
        barChart.invalidate()

        // Actualizar textos de las tarjetas
        txtToday.text = "S/ ${String.format("%.2f", todayTotal)}"
        
        // Calcular Ayer dinámicamente buscando en trackedDaily por fecha de ayer
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val yesterdayStr = dateFormat.format(calendar.time)
        val yesterdayItem = trackedDaily.find { it.date == yesterdayStr }
        // A date missing from the tracked days falls back to the separate "total_ayer" value
        // instead of showing zero.
        val yesterdayTotal = yesterdayItem?.total ?: prefs.getFloat("total_ayer", 0f).toDouble()
        txtYesterday.text = "S/ ${String.format("%.2f", yesterdayTotal)}"
        
        // This sums the seven days shown in the chart.
        val weeklyTotal = displayData.sumOf { it.total }
        txtWeekly.text = "S/ ${String.format("%.2f", weeklyTotal)}"
        
        // Calcular total mensual del mes actual
        val currentMonthStr = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Date())
        // Unlike the weekly card, this scans every tracked day, so days outside the chart still
        // count when they share the current "yyyy-MM" prefix.
        val monthlyTotal = trackedDaily.filter { it.date.startsWith(currentMonthStr) }.sumOf { it.total }
        txtMonthly.text = "S/ ${String.format("%.2f", monthlyTotal)}"
        
        // Ordenar el historial de Yape por fecha y hora descendente y agruparlo por día
        val fullList = allYapes.sortedWith(compareByDescending<YapeItem> { it.date.ifEmpty { todayStr } }.thenByDescending { it.time })
        // The result mixes headers and payment items, each header placed directly before its day's
        // items. For example, today 10 and 5 plus an earlier 20 give header(today, 15), item,
        // item, header(earlier, 20), item.
        val groupedList = mutableListOf<Any>()
        if (fullList.isNotEmpty()) {
            // The empty start value means the first item starts a group without flushing anything.
            // itemDate is never empty, so no real group is mistaken for this start.
            var currentDate = ""
            var currentSum = 0.0
            var currentItems = mutableListOf<YapeItem>()
            for (item in fullList) {
                val itemDate = item.date.ifEmpty { todayStr }
                if (itemDate != currentDate) {
                    if (currentDate.isNotEmpty()) {
                        groupedList.add(YapeHistoryAdapter.DayHeader(currentDate, currentSum))
                        groupedList.addAll(currentItems)
                    }
                    currentDate = itemDate
                    currentSum = 0.0
                    currentItems = mutableListOf()
                }
                currentSum += item.amount
                currentItems.add(item)
            }
            // The last group has no following date change, so it is flushed here after the loop.
            if (currentDate.isNotEmpty()) {
                groupedList.add(YapeHistoryAdapter.DayHeader(currentDate, currentSum))
                groupedList.addAll(currentItems)
            }
        }
        
        if (historyAdapter == null) {
            historyAdapter = YapeHistoryAdapter(
                groupedList,
                { itemToDelete -> deleteHistoryItem(itemToDelete) },
                { date, dayItems, dayTotal ->
                    showDayDetailDialog(date, dayItems, dayTotal)
                }
            )
            rvHistory.adapter = historyAdapter
        } else {
            // Reached after clearing or deleting, when the adapter already exists.
            historyAdapter?.updateList(groupedList)
        }
    }

    private fun deleteHistoryItem(item: YapeItem) {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // Payments and WhatsApp messages live under separate keys. The item's flag decides which
        // list is rewritten.
        val key = if (item.isYape) "yape_history" else "whatsapp_history"
        val json = prefs.getString(key, "[]") ?: "[]"
        val typeToken = object : TypeToken<List<YapeItem>>() {}.type
        val list: MutableList<YapeItem> = Gson().fromJson(json, typeToken)
        
        // Restar totales si es hoy y de Yape
        val todayStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val itemDate = item.date.ifEmpty { todayStr }
        
        // Only a payment dated today, or with a blank date, reduces the running total. For
        // example, a total of 12 minus an amount of 20 is clamped to 0.
        if (itemDate == todayStr && item.isYape) {
            val currentDaily = prefs.getFloat("daily_total", 0f)
            val newDaily = maxOf(0f, currentDaily - item.amount.toFloat())
            prefs.edit().putFloat("daily_total", newDaily).apply()
        }
        
        // Only the first entry equal on all four fields is removed, as the amount is subtracted
        // once. The raw date is compared, so a blank date only matches a blank date.
        list.indexOfFirst { 
            it.time == item.time && 
            it.title == item.title && 
            it.amount == item.amount && 
            it.date == item.date 
        }.let { if (it >= 0) list.removeAt(it) }
        // The rewritten list is saved before the reload, so the screen rebuilds from the updated
        // preferences.
        prefs.edit().putString(key, Gson().toJson(list)).apply()
        // The running total was already saved above, so the today card and today's bar reflect the
        // deletion.
        loadDataAndDisplay()
    }

    private fun showDayDetailDialog(date: String, items: List<YapeItem>, total: Double) {
        val dialog = BottomSheetDialog(this)
        // The sheet's views are found through this inflated view, not the activity, because they
        // are not part of the activity layout.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_day_detail, null)

        // Formatear fecha bonita
        val displayDate = try {
            val inFmt = SimpleDateFormat("yyyy-MM-dd", Locale("es", "PE"))
            val outFmt = SimpleDateFormat("EEEE, d 'de' MMMM", Locale("es", "PE"))
            // Weekday and month come out in Spanish, and the first letter is capitalised. Any
            // parse failure, including a null result hitting !!, shows the raw date instead.
            outFmt.format(inFmt.parse(date)!!).replaceFirstChar { c -> c.uppercase() }
        } catch (e: Exception) { date }

        view.findViewById<TextView>(R.id.txtDayDetailTitle).text = displayDate
        view.findViewById<TextView>(R.id.txtDayDetailSubtitle).text = "${items.size} movimiento(s)"
        view.findViewById<TextView>(R.id.txtDayDetailTotal).text = "S/ ${"%.2f".format(total)}"
        view.findViewById<TextView>(R.id.txtDayDetailCount).text = "${items.size} movimientos en total"

        val rv = view.findViewById<RecyclerView>(R.id.rvDayDetail)
        rv.layoutManager = LinearLayoutManager(this)
        // This adapter receives only a delete callback. A deletion updates the main screen through
        // deleteHistoryItem and then rebuilds this sheet.
        rv.adapter = YapeHistoryAdapter(items, { item ->
            deleteHistoryItem(item)
            // Refrescar el diálogo después de eliminar
            refreshDialog(view, rv, date)
        })



        view.findViewById<ImageView>(R.id.btnCloseDayDetail).setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * The title is not touched because the day shown does not change; only the count, total and
     * list are recomputed.
     */
    private fun refreshDialog(view: View, rv: RecyclerView, date: String) {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        val json = prefs.getString("yape_history", "[]") ?: "[]"
        val typeToken = object : TypeToken<List<YapeItem>>(){}.type
        val all: List<YapeItem> = Gson().fromJson(json, typeToken)
        val todayStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Matches the grouping on the main screen: blank-dated items belong to the sheet only when
        // it shows today.
        val updated = all.filter {
            it.date == date || (it.date.isEmpty() && date == todayStr)
        }
        val newTotal = updated.sumOf { it.amount }
        view.findViewById<TextView>(R.id.txtDayDetailSubtitle).text = "${updated.size} movimiento(s)"
        view.findViewById<TextView>(R.id.txtDayDetailTotal).text = "S/ ${"%.2f".format(newTotal)}"
        view.findViewById<TextView>(R.id.txtDayDetailCount).text = "${updated.size} movimientos en total"
        // A new adapter with the same callback is attached each time, so repeated deletions keep
        // refreshing the sheet.
        rv.adapter = YapeHistoryAdapter(updated, { item ->
            deleteHistoryItem(item)
            refreshDialog(view, rv, date)
        })
    }
}
