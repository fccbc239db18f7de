/*
 * A single form both creates a new catch, when catchId is null, and edits a stored one. Each field
 * is a MutableState<String> seeded once from the stored entry or from defaults, and Field writes
 * keystrokes straight into it. Nothing becomes a CatchEntry until Save runs. Save checks the
 * species and the date, writes through the repository, reloads AppState and reports the resulting
 * id to onSaved. A picked photo is copied by the repository, and the form keeps only the name it
 * returns. Species and Spot offer tap-to-fill suggestions drawn from values the repository already
 * knows.
 */
package com.cyneria.app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.cyneria.app.AppState
import com.cyneria.app.data.CatchEntry
import com.cyneria.app.toast
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One pattern serves three places: it parses the date field, appears in the field's label and
 * appears in the error toast, so all three always agree.
 */
private const val DATE_FORMAT = "yyyy-MM-dd HH:mm"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatchEditorScreen(state: AppState, catchId: Long?, onSaved: (Long) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    // Locale.US keeps the date text in the same form whatever the device language is.
    val dateFormat = remember { SimpleDateFormat(DATE_FORMAT, Locale.US) }
    // A new catch starts from now; an edit starts from the stored entry.
    val old = remember(catchId) { catchId?.let { state.repo.getCatch(it) } }
    // Both lists are read once when the screen opens. Values saved while it stays open are not
    // offered until it is opened again.
    val knownSpecies = remember { state.repo.knownSpecies() }
    val knownSpots = remember { state.repo.knownSpots() }
    // Zero weight or length and missing coordinates show as empty fields.
    fun text(v: Double?) = if (v == null || v == 0.0) "" else v.toString()
    // The states are remembered without keys, so they are seeded only on first composition. After
    // that, recompositions keep whatever the user has typed.
    val species = remember { mutableStateOf(old?.species ?: "") }
    val weight = remember { mutableStateOf(text(old?.weightKg)) }
    val length = remember { mutableStateOf(text(old?.lengthCm)) }
    val spot = remember { mutableStateOf(old?.spotName ?: "") }
    val latitude = remember { mutableStateOf(text(old?.latitude)) }
    val longitude = remember { mutableStateOf(text(old?.longitude)) }
    val weather = remember { mutableStateOf(old?.weatherNote ?: "") }
    val bait = remember { mutableStateOf(old?.bait ?: "") }
    val notes = remember { mutableStateOf(old?.notes ?: "") }
    // The pattern drops seconds and milliseconds. Saving an edit without touching the date
    // therefore stores the time rounded down to the minute.
    val date = remember { mutableStateOf(dateFormat.format(old?.dateTime ?: System.currentTimeMillis())) }
    val photo = remember { mutableStateOf(old?.photoFile ?: "") }

    // GetContent gives null when the user cancels, which leaves the form unchanged. When
    // importPhoto returns an empty name, a toast is shown and the earlier photo stays attached.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val name = state.repo.importPhoto(uri)
            if (name.isEmpty()) context.toast("Could not add the photo") else photo.value = name
        }
    }

    // Checks run in order: species first, then date. Each failure shows a toast and returns before
    // anything is written. `return context.toast(...)` works because toast returns Unit.
    fun save() {
        if (species.value.isBlank()) return context.toast("Please enter the species")
        // parse throws on text it cannot read. runCatching turns that into null, and the elvis
        // returns with the toast.
        val parsed = runCatching { dateFormat.parse(date.value.trim()) }.getOrNull()
            ?: return context.toast("Date must look like $DATE_FORMAT")
        val entry = CatchEntry(
            id = catchId ?: 0,
            dateTime = parsed.time,
            species = species.value.trim(),
            weightKg = weight.value.trim().toDoubleOrNull() ?: 0.0,
            lengthCm = length.value.trim().toDoubleOrNull() ?: 0.0,
            spotName = spot.value.trim(),
            latitude = latitude.value.trim().toDoubleOrNull(),
            longitude = longitude.value.trim().toDoubleOrNull(),
            weatherNote = weather.value.trim(),
            bait = bait.value.trim(),
            notes = notes.value.trim(),
            photoFile = photo.value,
        )
        // The reload runs before onSaved. For a new catch, AppRoot replaces the editor with the
        // detail screen, and that screen then finds the fresh entry.
        val id = state.repo.save(entry)
        state.reload()
        onSaved(id)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (catchId == null) "New catch" else "Edit catch", fontWeight = FontWeight.SemiBold) },
                navigationIcon = { backNavigationIcon(onBack) },
                actions = { TextButton(onClick = { save() }) { Text("Save") } }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Field("Species", species)
            // The suggestions read the same state as the Species field above, so they narrow with
            // each keystroke.
            Suggestions(knownSpecies, species)
            Field("Date and time ($DATE_FORMAT)", date)
            Field("Weight (kg)", weight, KeyboardType.Decimal)
            Field("Length (cm)", length, KeyboardType.Decimal)
            Field("Spot", spot)
            Suggestions(knownSpots, spot)
            Field("Latitude", latitude, KeyboardType.Decimal)
            Field("Longitude", longitude, KeyboardType.Decimal)
            Field("Weather", weather)
            Field("Bait", bait)
            Field("Notes", notes)
            Spacer(Modifier.height(12.dp))
            // photo.value is only a file name, so nothing is decoded here. The image itself
            // appears on the detail screen.
            if (photo.value.isNotBlank()) Text("📷 A photo is attached.", style = MaterialTheme.typography.bodyMedium)
            OutlinedButton(onClick = { pickPhoto.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                Text(if (photo.value.isBlank()) "Add photo" else "Change photo")
            }
        }
    }
}

@Composable
private fun Field(label: String, value: MutableState<String>, type: KeyboardType = KeyboardType.Text) {
    // KeyboardType only chooses which keyboard appears and does not reject characters. That is why
    // save still parses every number field defensively.
    OutlinedTextField(
        value = value.value, onValueChange = { value.value = it }, label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = type), modifier = Modifier.fillMaxWidth()
    )
}

/** Known values that start with what is typed, the typed value itself left out; a tap fills the field. */
@Composable
private fun Suggestions(known: List<String>, value: MutableState<String>) {
    val typed = value.value.trim()
    // The prefix test ignores case but the exclusion is exact. With known values "Lake" and "Lake
    // Pine", typing "Lake" offers only "Lake Pine", while typing "lake" offers both. An empty
    // field offers every known value, because any string starts with "".
    val matches = known.filter { it.startsWith(typed, ignoreCase = true) && it != typed }
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        // Each match is a button that replaces the whole field with the known value. The
        // horizontal scroll keeps a long list on one row.
        matches.forEach { TextButton(onClick = { value.value = it }) { Text(it) } }
    }
}
