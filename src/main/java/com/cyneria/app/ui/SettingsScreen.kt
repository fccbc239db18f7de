/*
 * Renders the app's settings page: a fixed privacy statement, a count of stored catches, a
 * delete-everything button and an about section. The button only sets the local confirmWipe flag,
 * which shows the confirmation dialog below the Scaffold. Only that dialog's confirm button calls
 * state.wipeAll with the composition's context, then clears the flag.
 */
package com.cyneria.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyneria.app.AppState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(state: AppState, onBack: () -> Unit) {
    // Holds whether the delete confirmation dialog is open; remember keeps it across
    // recompositions but not across activity recreation.
    val confirmWipe = remember { mutableStateOf(false) }
    // Read here because LocalContext.current is only available during composition, not inside the
    // onClick lambda that later passes it to wipeAll.
    val context = LocalContext.current

    // The Scaffold padding is applied before verticalScroll so content starts below the top bar;
    // the 16dp padding after it belongs to the scrolled content and scrolls with it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings", fontWeight = FontWeight.SemiBold) },
                navigationIcon = { backNavigationIcon(onBack) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize()
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Privacy, by design", fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // trimIndent strips the shared leading indentation of the raw string, so the bullets
            // start at the left edge and the blank line stays as a paragraph break.
            Text(
                """
                Fishing Log is a private journal, not a social network.

                • No account, no sign-in.
                • No internet access — this app does not request the INTERNET permission, so your log technically cannot leave this phone.
                • No feed, no followers, no leaderboards, no sharing of catches.
                • Spot names and any coordinates you type in are stored only in the app's private storage on this device and are never uploaded anywhere.
                • Photos you attach are copied into that same private storage.
                """.trimIndent(),
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(Modifier.height(24.dp))
            Text("Your data", fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // Shows the current size of state.catches, for example three entries render as "3
            // catches stored on this device."
            Text("${state.catches.size} catches stored on this device.",
                style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(12.dp))
            // Deletes nothing itself; it only opens the confirmation dialog.
            OutlinedButton(
                onClick = { confirmWipe.value = true },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Delete all catches…") }

            Spacer(Modifier.height(24.dp))
            Text("About", fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Text("Fishing Log v1.0 — a personal catch journal for anglers who would rather keep their spots to themselves.",
                style = MaterialTheme.typography.bodyMedium)
        }
    }

    // The dialog is composed outside the Scaffold and appears whenever the flag is true; tapping
    // outside or pressing back goes through onDismissRequest and only closes it.
    if (confirmWipe.value) {
        // Confirm calls wipeAll on the main thread inside the click handler and closes the dialog
        // only after that call returns.
        AlertDialog(
            onDismissRequest = { confirmWipe.value = false },
            confirmButton = {
                TextButton(onClick = {
                    state.wipeAll(context)
                    confirmWipe.value = false
                }) { Text("Delete all") }
            },
            dismissButton = {
                TextButton(onClick = { confirmWipe.value = false }) { Text("Cancel") }
            },
            title = { Text("Delete all catches?") },
            text = { Text("This permanently removes every logged catch and its photos from this device.") }
        )
    }
}
