// Stand-in for androidx.activity's EdgeToEdge (activity 1.8+; the build's activity 1.2.4 lacks it and a newer one
// needs a newer androidx.core than the build links): draws the window behind transparent system bars.
@file:JvmName("EdgeToEdge")

package androidx.activity

import android.graphics.Color
import androidx.core.view.WindowCompat

@JvmName("enable")
fun ComponentActivity.enableEdgeToEdge() {
  WindowCompat.setDecorFitsSystemWindows(window, false)
  window.statusBarColor = Color.TRANSPARENT
  window.navigationBarColor = Color.TRANSPARENT
}
