// Stand-in for androidx.activity.ComponentActivity, which only Google's repository serves: it keeps the
// content that setContent gives it for the host to show, routes Back to the innermost enabled BackHandler
// and hands an activity result back to the launcher that asked for it.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable

open class ComponentActivity : Activity() {
    var content: (@Composable () -> Unit)? = null
    val backHandlers = mutableListOf<BackCallback>()
    var pendingResult: ((Int, Intent?) -> Unit)? = null

    class BackCallback(var enabled: Boolean, var onBack: () -> Unit)

    override fun onBackPressed() {
        backHandlers.lastOrNull { it.enabled }?.onBack?.invoke() ?: super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pendingResult?.also { pendingResult = null }?.invoke(resultCode, data)
    }
}
