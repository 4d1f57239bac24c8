/*
 * Stand-in for androidx.core's ContextCompat, which no registry here serves: colours and drawables
 * come from the Context itself.
 */
package androidx.core.content

import android.content.Context
import android.graphics.drawable.Drawable

object ContextCompat {
    fun getColor(context: Context, id: Int): Int = context.getColor(id)

    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)
}
