/*
 * Stand-in for androidx.appcompat's Toolbar, which no registry here serves: the framework's
 * android.widget.Toolbar under the androidx name that the layouts use.
 */
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet

class Toolbar(context: Context, attrs: AttributeSet?) : android.widget.Toolbar(context, attrs)
