package com.lanrerel.app

data class YapeItem(
    val title: String,    // Nombre del remitente (Yape) o del chat (WhatsApp)
    val content: String,  // Descripción detallada
    val time: String,
    val date: String = "",
    val amount: Double = 0.0,
    val type: String = "YAPE",
    var isYape: Boolean = false
) {
    // Asegura que isYape sea coherente con type
    init {
        // This overwrites any isYape argument, and only an exact "YAPE" counts as a payment.
        isYape = (type == "YAPE")
    }
}
