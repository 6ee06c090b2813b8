package com.lanrerel.app

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lanrerel.app.api.ApiClient
import com.lanrerel.app.api.UserData
import com.lanrerel.app.databinding.ActivityLoginBinding
import com.lanrerel.app.util.ActivationCodeGenerator
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var activationCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        activationCode = ActivationCodeGenerator.getOrGenerateActivationCode(this)
        binding.tvActivationCode.text = activationCode
        binding.btnSolicitar.setOnClickListener {
            val text = "Hola, solicito la activación de la app. Código: $activationCode. Correo: ${binding.etEmail.text}"
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(intent, "Solicitar activación"))
        }
        binding.btnLogin.setOnClickListener { login() }
    }

    private fun login() {
        val email = binding.etEmail.text?.toString()?.trim() ?: ""
        val password = binding.etPassword.text?.toString() ?: ""
        binding.tilEmail.error = if (email.isEmpty()) "Ingresa tu correo" else null
        binding.tilPassword.error = if (password.isEmpty()) "Ingresa tu contraseña" else null
        if (email.isEmpty() || password.isEmpty()) return

        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        binding.progressBar.visibility = View.VISIBLE
        binding.btnLogin.isEnabled = false
        lifecycleScope.launch {
            val response = ApiClient.login(email, password, deviceId, activationCode)
            binding.progressBar.visibility = View.GONE
            binding.btnLogin.isEnabled = true
            val data = response.responseData
            val user = data?.takeIf { response.success }?.let {
                try { UserData.fromJson(it) } catch (e: Exception) { null }
            }
            val token = data?.optString("token").orEmpty()
            if (user == null || token.isEmpty()) {
                Toast.makeText(this@LoginActivity, response.error ?: "Respuesta no válida del servidor", Toast.LENGTH_LONG).show()
                return@launch
            }
            ApiClient.saveToken(this@LoginActivity, token, user.id, user.email, user.nombre, password)
            ApiClient.saveDeviceId(this@LoginActivity, deviceId)
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            finish()
        }
    }
}
