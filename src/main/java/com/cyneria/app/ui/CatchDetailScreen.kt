/*
 * Shows one stored catch with its photo, its non-blank fields and, in the top bar, Edit and Delete
 * actions. The entry is read from the repository with state.tick as a remember key, so any
 * AppState reload, such as the one the editor runs on save, makes this screen read it again. The
 * photo is decoded only when that entry changes. Delete opens a confirm dialog whose button
 * deletes through the repository, reloads AppState and then hands control back through onDeleted.
 * When the catch cannot be found, only a notice is shown and both actions are hidden.
 */
package com.cyneria.app.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyneria.app.AppState
import com.cyneria.app.data.Fmt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatchDetailScreen(state: AppState, catchId: Long, onEdit: () -> Unit, onDeleted: () -> Unit, onBack: () -> Unit) {
    // Looked up again after every reload, so an edit shows here and a deleted catch is noticed.
    val entry = remember(catchId, state.tick) { state.repo.getCatch(catchId) }
    // The photo is decoded only when the entry has a non-blank photo name. A missing or unreadable
    // file makes decodeFile return null, so no image is drawn and the rest of the screen still
    // shows.
    val photo = remember(entry) {
        entry?.photoFile?.takeIf { it.isNotBlank() }
            ?.let { BitmapFactory.decodeFile(state.repo.photoFile(it).path)?.asImageBitmap() }
    }
    // The flag belongs to this composition only. Setting it to true makes the AlertDialog below
    // the Scaffold appear.
    val confirmDelete = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(entry?.species ?: "Catch", fontWeight = FontWeight.SemiBold) },
                navigationIcon = { backNavigationIcon(onBack) },
                actions = {
                    if (entry != null) {
                        // onEdit comes from the caller. In AppRoot it pushes the editor for this
                        // id, so Back or Save there returns here.
                        TextButton(onClick = onEdit) { Text("Edit") }
                        // This only opens the dialog. Nothing is removed until the dialog's own
                        // Delete button is pressed.
                        TextButton(onClick = { confirmDelete.value = true }) { Text("Delete") }
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // getCatch gave null, for example after the catch was deleted while this screen was
            // still on the stack.
            if (entry == null) {
                Text("This catch no longer exists.", style = MaterialTheme.typography.bodyMedium)
                // Leaves the Column lambda, so nothing below reads the null entry.
                return@Column
            }
            if (photo != null) {
                // heightIn caps the image at 280dp, so a tall photo does not push the details far
                // down the page.
                Image(photo, contentDescription = "Photo", modifier = Modifier.fillMaxWidth().heightIn(max = 280.dp))
                Spacer(Modifier.height(12.dp))
            }
            // Blank values are left out; coordinates show only when both are present.
            listOf(
                "📅" to entry.dateText(),
                "⚖️ Weight:" to Fmt.weight(entry.weightKg),
                "📏 Length:" to Fmt.length(entry.lengthCm),
                "📍 Spot:" to entry.spotName,
                "🧭 Coordinates:" to if (entry.hasCoords) "${entry.latitude}, ${entry.longitude}" else "",
                "⛅ Weather:" to entry.weatherNote,
                "🪱 Bait:" to entry.bait,
                "📝 Notes:" to entry.notes,
            ).filter { it.second.isNotBlank() }.forEach { (label, value) ->
                Text("$label $value", modifier = Modifier.padding(vertical = 4.dp), style = MaterialTheme.typography.bodyLarge)
            }
        }
    }

    // Like the wipe in Settings: nothing is deleted until the dialog's confirm button is pressed.
    if (confirmDelete.value) {
        // The confirm handler clears the flag first and then deletes. The reload that follows
        // drops the catch from the list and stats before onDeleted pops this screen, so the list
        // shows fresh data.
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete.value = false
                    state.repo.delete(catchId)
                    state.reload()
                    onDeleted()
                }) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete.value = false }) { Text("Cancel") }
            },
            title = { Text("Delete this catch?") },
            text = { Text("This permanently removes the catch and its photo from this device.") }
        )
    }
}
