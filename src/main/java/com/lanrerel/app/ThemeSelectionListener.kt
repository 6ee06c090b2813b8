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
        val selectedTheme = themes[pos]
        val currentTheme = sharedPref.getString("app_theme", "Morado")
        // Spinners also fire on initial layout, so this check keeps recreate() from looping on the
        // saved theme.
        if (selectedTheme != currentTheme) {
            sharedPref.edit { putString("app_theme", selectedTheme) }
            activity.recreate()
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
