/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: an Activity
 * whose support action bar is the framework's, so the options menu shows in the given toolbar.
 */
package androidx.appcompat.app

import android.app.Activity
import androidx.appcompat.widget.Toolbar

open class AppCompatActivity : Activity() {
    fun setSupportActionBar(toolbar: Toolbar?) {
        setActionBar(toolbar)
    }
}
