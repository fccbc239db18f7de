// Stand-in for androidx.activity.compose, which only Google's repository serves: setContent, BackHandler
// and rememberLauncherForActivityResult on top of the stand-in ComponentActivity.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    this.content = { CompositionLocalProvider(LocalContext provides this) { content() } }
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val callback = remember { ComponentActivity.BackCallback(enabled, onBack) }
    SideEffect { callback.enabled = enabled; callback.onBack = onBack }
    DisposableEffect(activity) {
        activity.backHandlers.add(callback)
        onDispose { activity.backHandlers.remove(callback) }
    }
}

class ActivityResultLauncher<I>(private val start: (I) -> Unit) {
    fun launch(input: I) = start(input)
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ActivityResultLauncher<I> {
    val activity = LocalContext.current as ComponentActivity
    val current = rememberUpdatedState(onResult)
    return remember(activity) {
        // Each launch overwrites the activity's single pendingResult and always uses request code
        // 1, so results reach only the latest launch's callback, unlike AndroidX, which registers
        // every launcher under its own key.
        ActivityResultLauncher { input ->
            activity.pendingResult = { code, data -> current.value(contract.parseResult(code, data)) }
            activity.startActivityForResult(contract.createIntent(activity, input), 1)
        }
    }
}
