/*
 * Spinner listener that saves the chosen theme name under "app_theme" and recreates MainActivity
 * so the new theme is applied. It comes with a lookup that turns the saved name into a style
 * resource, using the "Morado" style for unknown or null names.
 */
package com.lanrerel.app

import android.content.SharedPreferences
import android.view.View
import android.widget.AdapterView
import androidx.core.content.edit

class ThemeSelectionListener(
    private val themes: Array<String>,
    private val sharedPref: SharedPreferences,
    private val activity: MainActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos indexes themes, so the array must follow the spinner's entry order.
        val selectedTheme = themes[pos]
        val currentTheme = sharedPref.getString("app_theme", "Morado")
        // Spinners report a selection when first laid out, and recreate rebuilds the spinner.
        // Acting only on a real change keeps this from recreating endlessly.
        if (selectedTheme != currentTheme) {
            sharedPref.edit { putString("app_theme", selectedTheme) }
            activity.recreate()
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/**
 * Maps the saved "app_theme" name to its theme; every screen sets it before inflating its views.
 */
fun getThemeIdByName(name: String?): Int {
    return when (name) {
        "Morado" -> R.style.Theme_PagoYape
        "Verde" -> R.style.Theme_PagoYape_Green
        "Celeste" -> R.style.Theme_PagoYape_Celeste
        "Azul" -> R.style.Theme_PagoYape_Blue
        "Oscuro" -> R.style.Theme_PagoYape_Dark
        "Turquesa" -> R.style.Theme_PagoYape_Teal
        "Rojo" -> R.style.Theme_PagoYape_Red
        "Amarillo" -> R.style.Theme_PagoYape_Yellow
        "Naranja" -> R.style.Theme_PagoYape_Orange
        "Fucsia" -> R.style.Theme_PagoYape_Fuchsia
        else -> R.style.Theme_PagoYape
    }
}
