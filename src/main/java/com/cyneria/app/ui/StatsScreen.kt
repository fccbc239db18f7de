/*
 * Shows the summary held in AppState.stats: totals, the biggest catch, and catches grouped by
 * spot, species and month. The screen only formats these values and computes none of them. The
 * stats are read on each recomposition, so the screen follows every reload.
 */
package com.cyneria.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyneria.app.AppState
import com.cyneria.app.data.Fmt
import com.cyneria.app.data.GroupStat

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsScreen(state: AppState) {
    // Null until the first reload.
    val stats = state.stats
    Scaffold(
        topBar = { TopAppBar(title = { Text("Stats", fontWeight = FontWeight.SemiBold) }) }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // A summary with zero catches gets the same message as having none yet, so the totals
            // and empty sections never appear.
            if (stats == null || stats.totalCatches == 0) {
                Text("Nothing logged yet.", style = MaterialTheme.typography.bodyMedium)
                return@Column
            }
            // For example, three catches weighing 4.5 kg in all read "🎣 3 catches · ⚖️ 4.50 kg".
            Text("🎣 ${stats.totalCatches} catches · ⚖️ ${Fmt.weight(stats.totalWeightKg)}",
                style = MaterialTheme.typography.bodyLarge)
            Text("🐟 ${stats.speciesCount} species · 📍 ${stats.spotCount} spots fished",
                style = MaterialTheme.typography.bodyLarge)
            // The section appears only when the summary names a biggest catch.
            stats.biggest?.let {
                Section("Biggest catch")
                Text("🏆 ${it.species}, ${Fmt.weight(it.weightKg)}", style = MaterialTheme.typography.bodyLarge)
                Text(it.dateText(), style = MaterialTheme.typography.bodySmall)
            }
            // Rows keep the order Repo gives them.
            Section("By spot"); Rows(stats.bySpot)
            Section("By species"); Rows(stats.bySpecies)
            Section("By month"); Rows(stats.byMonth)
        }
    }
}

/**
 * The section gives 24dp of space above the heading and 8dp below it.
 */
@Composable
private fun Section(title: String) {
    Spacer(Modifier.height(24.dp))
    Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun Rows(rows: List<GroupStat>) = rows.forEach {
    Text("${it.label}: ${it.count} · ${Fmt.weight(it.totalWeightKg)} · heaviest ${Fmt.weight(it.maxWeightKg)}",
        style = MaterialTheme.typography.bodyMedium)
}
