/*
 * Sends an activation code through ApiClient.login for the given email; on success it toasts and
 * rechecks the session, otherwise it toasts the server error, or a network error on any exception.
 */
package com.lanrerel.app

import android.widget.Toast
import com.lanrerel.app.api.ApiClient

suspend fun activarConCodigo(activity: MainActivity, email: String, codigo: String) {
    try {
        val response = ApiClient.login(email, "1234", null, codigo)
        if (response.success) {
            Toast.makeText(activity, "¡Aplicación Activada!", Toast.LENGTH_LONG).show()
            activity.verificarSesionYEstado()
        } else {
            Toast.makeText(activity, "Error: ${response.error}", Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        Toast.makeText(activity, "Error de red", Toast.LENGTH_SHORT).show()
    }
}
