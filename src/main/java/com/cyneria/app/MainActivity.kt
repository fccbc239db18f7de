/*
 * Starts the app: the activity builds the state over a repository, loads it, and hands it to a
 * composable root that keeps its own stack of screens. The top of the stack decides which screen
 * is drawn. Each screen gets callbacks that push, pop or replace entries, so navigation always
 * goes through the stack and never through the screens themselves. Back pops while more than one
 * entry remains, and the bottom tabs show only on the two root screens.
 */
package com.cyneria.app

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.cyneria.app.data.Repo
import com.cyneria.app.ui.CatchDetailScreen
import com.cyneria.app.ui.CatchEditorScreen
import com.cyneria.app.ui.CatchesScreen
import com.cyneria.app.ui.CyneRiaTheme
import com.cyneria.app.ui.SettingsScreen
import com.cyneria.app.ui.StatsScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppState fills only on reload.
        val state = AppState(Repo(this))
        state.reload()
        setContent { CyneRiaTheme { AppRoot(state) } }
    }
}

// Простая навигация через back-stack, без сторонних библиотек.
@Composable
fun AppRoot(state: AppState) {
    // remember keeps the stack across recompositions but not when the activity is recreated; it
    // starts with Catches, so it is never empty.
    val stack = remember { mutableStateListOf<Screen>(Screen.Catches) }
    val current = stack.last()
    fun push(s: Screen) { stack.add(s) }
    // pop keeps at least one entry, so stack.last() above never throws.
    fun pop() { if (stack.size > 1) stack.removeAt(stack.lastIndex) }
    fun replaceTop(s: Screen) { stack[stack.lastIndex] = s }
    // A tab drops all history, so tapping stats on [Catches] leaves [StatsScr], and Back is then
    // disabled.
    fun goTab(s: Screen) { stack.clear(); stack.add(s) }

    // With a single entry the handler is off and Back gets the activity's default handling.
    BackHandler(enabled = stack.size > 1) { pop() }

    val showTabs = current is Screen.Catches || current is Screen.StatsScr

    Scaffold(
        bottomBar = {
            if (showTabs) {
                NavigationBar {
                    NavigationBarItem(selected = current is Screen.Catches, onClick = { goTab(Screen.Catches) },
                        icon = { Text("🎣") }, label = { })
                    NavigationBarItem(selected = current is Screen.StatsScr, onClick = { goTab(Screen.StatsScr) },
                        icon = { Text("📊") }, label = { })
                }
            }
        }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // A new catch replaces its editor with its detail, so Back from there returns to the
            // list; an edit pops back to the detail already below it.
            when (current) {
                is Screen.Catches -> CatchesScreen(
                    state, onAdd = { push(Screen.CatchNew) }, onOpen = { push(Screen.CatchDetail(it)) },
                    onSettings = { push(Screen.SettingsScr) },
                )
                is Screen.StatsScr -> StatsScreen(state)
                is Screen.SettingsScr -> SettingsScreen(state, onBack = { pop() })
                is Screen.CatchNew -> CatchEditorScreen(
                    state, catchId = null,
                    onSaved = { id -> replaceTop(Screen.CatchDetail(id)) }, onBack = { pop() },
                )
                is Screen.CatchEdit -> CatchEditorScreen(
                    state, catchId = current.id,
                    onSaved = { pop() }, onBack = { pop() },
                )
                is Screen.CatchDetail -> CatchDetailScreen(
                    state, catchId = current.id,
                    onEdit = { push(Screen.CatchEdit(current.id)) },
                    onDeleted = { pop() }, onBack = { pop() },
                )
            }
        }
    }
}

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
