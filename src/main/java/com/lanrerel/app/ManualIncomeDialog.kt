package com.lanrerel.app

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The manual income dialog of the main screen and the floating window: a positive amount is added
 * to today's total and to the payment history, then onAdded refreshes the caller's view.
 */
fun buildAddManualDialog(context: Context, onAdded: () -> Unit): AlertDialog {
    val inputLayout = android.widget.LinearLayout(context)
    inputLayout.orientation = android.widget.LinearLayout.VERTICAL
    inputLayout.setPadding(60, 40, 60, 40)
    
    val editAmount = android.widget.EditText(context)
    editAmount.inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
    editAmount.hint = "Monto (Ej: 10.50)"
    
    val editConcept = android.widget.EditText(context)
    editConcept.hint = "Concepto (Ej: Pago manual)"
    
    inputLayout.addView(editAmount)
    inputLayout.addView(editConcept)
    
    return com.google.android.material.dialog.MaterialAlertDialogBuilder(context)
        .setTitle("Ingreso Manual")
        .setView(inputLayout)
        .setPositiveButton("Agregar") { _, _ ->
            val amount = editAmount.text.toString().toDoubleOrNull() ?: 0.0
            val concept = editConcept.text.toString()
            if (amount > 0) {
                val sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                val todayStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
                
                var currentTotal = 0.0
                // The stored total only carries over when it was saved today. If the last save
                // was yesterday with 50.0, adding 10.50 gives 10.50.
                if (sp.getString("last_total_date", "") == todayStr) {
                    currentTotal = sp.getFloat("daily_total", 0f).toDouble()
                }
                currentTotal += amount
                
                val historyJson = sp.getString("yape_history", "[]") ?: "[]"
                val gson = Gson()
                val listType = object : TypeToken<MutableList<YapeItem>>() {}.type
                val history: MutableList<YapeItem> = gson.fromJson(historyJson, listType)
                
                val currentDate = java.util.Date()
                val time = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault()).format(currentDate)
                val date = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(currentDate)
                // amount uses Double's default text, so 10.5 shows as "S/ 10.5", while the
                // toast formats it as "10.50".
                val displayContent = if(concept.isNotEmpty()) "S/ $amount - $concept" else "S/ $amount"
                
                // Index 0 keeps the newest entry first in the stored list.
                history.add(0, YapeItem("Ingreso Manual", displayContent, time, date, amount))
                
                // The total is stored as a Float, so it carries Float precision from here on.
                sp.edit().putFloat("daily_total", currentTotal.toFloat())
                         .putString("last_total_date", todayStr)
                         .putString("yape_history", gson.toJson(history))
                         .apply()
                         
                onAdded()
                Toast.makeText(context, "Monto agregado: S/ ${"%.2f".format(amount)}", Toast.LENGTH_SHORT).show()
            }
        }
        .setNegativeButton("Cancelar", null)
        .create()
}
