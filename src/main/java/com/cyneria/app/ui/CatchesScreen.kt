/*
 * Lists every catch in AppState as a tappable row and offers Add and Settings buttons. All three
 * actions go out as callbacks, so the screen changes no data or navigation itself. state.catches
 * is read on each recomposition, so the list follows every reload. An empty log shows a hint
 * instead of the list.
 */
package com.cyneria.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyneria.app.AppState
import com.cyneria.app.data.Fmt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatchesScreen(state: AppState, onAdd: () -> Unit, onOpen: (Long) -> Unit, onSettings: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Fishing Log", fontWeight = FontWeight.SemiBold) },
                actions = {
                    IconButton(onClick = onSettings, modifier = Modifier.semantics { contentDescription = "Settings" }) {
                        // The emoji carries no meaning for accessibility. The semantics modifier
                        // supplies the "Settings" description that screen readers and the tests
                        // use.
                        Text("⚙️")
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onAdd, modifier = Modifier.semantics { contentDescription = "Add catch" }) {
                // The "Add catch" description is set here the same way, since the "+" alone says
                // little.
                Text("+", style = MaterialTheme.typography.titleLarge)
            }
        }
    ) { padding ->
        if (state.catches.isEmpty()) {
            Text("Nothing logged yet. Tap + to add your first catch.",
                modifier = Modifier.padding(padding).padding(16.dp),
                style = MaterialTheme.typography.bodyMedium)
            // Ends the content lambda, so no LazyColumn is built for an empty log.
            return@Scaffold
        }
        // Already newest first, as the repository sorts them.
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            // Keying rows by id ties each row to its catch across reloads. LazyColumn throws if
            // two items share a key, so ids must be unique.
            items(state.catches, key = { it.id }) { c ->
                Column(Modifier.fillMaxWidth().clickable { onOpen(c.id) }.padding(16.dp, 12.dp)) {
                    // The summary line joins only non-blank parts. For example, a weight shown as
                    // "3 kg", a blank length and spot "Lake" give "3 kg · Lake".
                    Text(c.species, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    // An empty length is left out, and so is an unset spot.
                    Text(listOf(Fmt.weight(c.weightKg), Fmt.length(c.lengthCm), c.spotName)
                        .filter { it.isNotBlank() }.joinToString(" · "),
                        style = MaterialTheme.typography.bodyMedium)
                    // The date text comes from the entry's own dateText, the same one the detail
                    // screen uses.
                    Text(c.dateText(), style = MaterialTheme.typography.bodySmall)
                }
                // A divider follows every row, the last one included.
                HorizontalDivider()
            }
        }
    }
}
