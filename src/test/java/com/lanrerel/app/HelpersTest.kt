package com.lanrerel.app

import android.provider.Settings
import com.lanrerel.app.api.UserData
import com.lanrerel.app.util.ActivationCodeGenerator
import com.lanrerel.app.util.SecurityManager
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HelpersTest : AppTest() {

    private fun ageEntries(mapName: String, millis: Long) {
        GlobalVoiceSync.field<MutableMap<String, Long>>(mapName).replaceAll { _, time -> time - millis }
    }

    @Test
    fun voiceSyncLocksAmountThenSignatureForSixtySeconds() {
        assertFalse(GlobalVoiceSync.isDuplicateTransaction(777.7, "Ana María"))
        assertTrue(GlobalVoiceSync.isDuplicateTransaction(777.70, "Otro Nombre"))
        assertFalse(GlobalVoiceSync.isDuplicateTransaction(0.0, "Ana"))
        assertFalse(GlobalVoiceSync.isDuplicateTransaction(0.0, "Ana"))

        ageEntries("amountLocks", 11_000)
        assertTrue(GlobalVoiceSync.isDuplicateTransaction(777.7, "ana"))
        assertFalse(GlobalVoiceSync.isDuplicateTransaction(777.7, "Luis"))

        ageEntries("amountLocks", 11_000)
        ageEntries("transactionSignatures", 61_000)
        assertFalse(GlobalVoiceSync.isDuplicateTransaction(777.7, "Ana"))
    }

    @Test
    fun simpleDuplicatesAndHistoryCap() {
        assertFalse(GlobalVoiceSync.isSimpleDuplicate("Mensaje de Ana: hola"))
        assertTrue(GlobalVoiceSync.isSimpleDuplicate("  mensaje de ana: HOLA "))
        assertFalse(GlobalVoiceSync.isSimpleDuplicate("Mensaje de Luis: hola"))
        assertFalse(GlobalVoiceSync.isSimpleDuplicate("Mensaje de Ana: hola"))

        repeat(101) { GlobalVoiceSync.saveToHistory(app, "whatsapp_history", "Chat $it", "texto", 0.0) }
        val saved = history("whatsapp_history")
        assertEquals(100, saved.size)
        assertEquals("Chat 100", saved.first().title)
        assertEquals("WHATSAPP", saved.first().type)
        assertFalse(saved.first().isYape)
    }

    @Test
    fun activationCodeIsStableForDeviceAndDiffersAcrossDevices() {
        val code = ActivationCodeGenerator.getOrGenerateActivationCode(app)
        assertTrue(code.matches(Regex("[A-HJ-NP-Z2-9]{4}-[A-HJ-NP-Z2-9]{4}")))
        assertEquals(code, ActivationCodeGenerator.getActivationCode(app))
        app.getSharedPreferences("app_prefs", 0).edit().clear().commit()
        assertNull(ActivationCodeGenerator.getActivationCode(app))
        assertEquals(code, ActivationCodeGenerator.getOrGenerateActivationCode(app))

        app.getSharedPreferences("app_prefs", 0).edit().clear().commit()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        assertNotEquals(code, ActivationCodeGenerator.getOrGenerateActivationCode(app))
    }

    @Test
    fun timeChecksAtTheirEdges() {
        assertTrue(SecurityManager.validateTimeIntegrity(1_000_000, 1_000_000 + 300_999))
        assertFalse(SecurityManager.validateTimeIntegrity(1_000_000 + 301_000, 1_000_000))
        assertTrue(SecurityManager.detectTimeManipulation(app, 5_000, 4_999))
        assertFalse(SecurityManager.detectTimeManipulation(app, 5_000, 5_000))
        assertFalse(SecurityManager.detectTimeManipulation(app, 5_000, 5_000 + 86_400_000))
    }

    @Test
    fun userDataNeedsIdEmailAndDaysAndDefaultsTheRest() {
        val user = UserData.fromJson(JSONObject("""{"user":{"id":"7","email":"a@b.pe","dias_restantes":12,"expiration_date":null}}"""))
        assertEquals(UserData("7", "a@b.pe", "", 12, null, "active", true, false, true), user)
        assertThrows(JSONException::class.java) { UserData.fromJson(JSONObject("""{"user":{"id":"7","email":"a@b.pe"}}""")) }
    }

    @Test
    fun onlyYapeTypeIsAPayment() {
        assertTrue(YapeItem("t", "c", "10:00:00", isYape = false).isYape)
        assertFalse(YapeItem("t", "c", "10:00:00", type = "WHATSAPP", isYape = true).isYape)
    }
}
