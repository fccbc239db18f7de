/*
 * Builds one fixed light Material 3 color scheme from the teal and amber constants and applies it
 * to whatever content is wrapped in CyneRiaTheme.
 */
package com.cyneria.app.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Deep teal + warm amber.
val DeepTeal = Color(0xFF00696D)
val AccentAmber = Color(0xFFEF8F00)

/**
 * Roles not set here, such as onSecondary or error, keep lightColorScheme's default colors.
 */
private val Scheme: ColorScheme = lightColorScheme(
    primary = DeepTeal,
    onPrimary = Color.White,
    secondary = AccentAmber,
    background = Color(0xFFF4F8F8),
    surface = Color(0xFFFFFFFF),
)

@Composable
fun CyneRiaTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = Scheme, content = content)
}
