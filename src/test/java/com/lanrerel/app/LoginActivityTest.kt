/*
 * Drives the login screen under Robolectric: it reads the device activation code, sends the
 * activation request, refuses empty fields, shows the server's refusal, and checks how the session
 * token is stored. The activity is built lazily on first use in each test. The view binding wraps
 * the first child of the content root, so both refer to the same live screen.
 */
package com.lanrerel.app

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.lanrerel.app.api.ApiClient
import com.lanrerel.app.databinding.ActivityLoginBinding
import com.lanrerel.app.util.ActivationCodeGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {
    private val activity by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }
    private val screen by lazy { ActivityLoginBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) }

    @Test
    fun showsDeviceCodeAndRequestsActivationWithIt() {
        // The code must be stable across calls, since it has to match the code the screen already
        // shows.
        val code = ActivationCodeGenerator.getOrGenerateActivationCode(app)
        assertEquals(code, screen.tvActivationCode.text.toString())
        screen.etEmail.setText("ana@example.com")
        screen.btnSolicitar.performClick()
        // The request opens a chooser, and the message itself is the intent wrapped in
        // EXTRA_INTENT.
        val message = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val text = message.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(code) && text.contains("ana@example.com"))
    }

    @Test
    fun emptyFieldsAreRefusedWithFieldErrors() {
        screen.btnLogin.performClick()
        assertEquals("Ingresa tu correo", screen.tilEmail.error)
        assertEquals("Ingresa tu contraseña", screen.tilPassword.error)
        // Validation fails before any request is made, so the progress bar never shows.
        assertEquals(View.GONE, screen.progressBar.visibility)
    }

    @Test
    fun refusedLoginShowsServerErrorAndStays() {
        screen.etEmail.setText("ana@example.com")
        screen.etPassword.setText("secreta")
        // The local server may answer before the click returns, so only the end state is checked.
        screen.btnLogin.performClick()
        idleUntil { screen.progressBar.visibility == View.GONE }

        // The server refuses the login, and the toast carries text naming the endpoint it called.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("login_app.php"))
        assertFalse(activity.isFinishing)
        assertFalse(ApiClient.isLoggedIn(app))
    }

    @Test
    fun savedSessionIsEncryptedAndUnreadableAfterLogout() {
        saveSession()
        assertEquals("token-123", ApiClient.getToken(app))
        val prefs = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val stored = prefs.getString("user_token", null)!!
        // The stored preference holds something other than the plain token, while getToken still
        // returns the plain token.
        assertNotEquals("token-123", stored)

        ApiClient.logout(app)
        // Writing the old stored string back still gives null, so reading the token depends on
        // more than this preference, and logout clears that too.
        prefs.edit().putString("user_token", stored).commit()
        assertNull(ApiClient.getToken(app))
    }
}
