/*
 * Spinner listener that saves the chosen text-to-speech voice name under "tts_voice_name". It
 * applies the voice to the activity's engine at once, with no recreate.
 */
package com.lanrerel.app

import android.content.SharedPreferences
import android.speech.tts.Voice
import android.view.View
import android.widget.AdapterView
import androidx.core.content.edit

class VoiceSelectionListener(
    private val voicesList: List<Voice>,
    private val sharedPref: SharedPreferences,
    private val activity: MainActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos indexes voicesList, so the list must follow the spinner's entry order.
        val selectedVoice = voicesList[pos]
        sharedPref.edit { putString("tts_voice_name", selectedVoice.name) }
        activity.tts.voice = selectedVoice
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
