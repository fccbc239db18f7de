package com.cyneria.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.cyneria.app.data.Repo
import com.cyneria.app.ui.CyneRiaTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppState fills only on reload.
        val state = AppState(Repo(this))
        state.reload()
        setContent { CyneRiaTheme { AppRoot(state) } }
    }
}
