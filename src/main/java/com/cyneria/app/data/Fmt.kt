/*
 * Turns stored metric values into display text; zero or negative weight shows a dash, and length
 * shows empty text.
 */
package com.cyneria.app.data

/** Display formatters. Measurements are stored metric, formatted here. */
object Fmt {
    fun weight(kg: Double): String = when {
        kg <= 0 -> "—"
        // Whole kilograms drop decimals, so 3.0 gives "3 kg" and 2.5 gives "2.50 kg".
        kg == kg.toLong().toDouble() -> String.format("%,d kg", kg.toLong())
        else -> String.format("%,.2f kg", kg)
    }
    fun length(cm: Double): String = when {
        cm <= 0 -> ""
        cm == cm.toLong().toDouble() -> "${cm.toLong()} cm"
        else -> String.format("%.1f cm", cm)
    }
}
