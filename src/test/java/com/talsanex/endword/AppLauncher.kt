package com.talsanex.endword

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the manifest's launcher activity, as a launcher does. */
fun launchApp(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(activity, intent).setup().get()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The rows a list shows, each made by the list's own adapter. */
fun rows(list: RecyclerView): List<View> {
    val view = list.getChildAt(0) as ListView
    return (0 until view.adapter.count).map { view.adapter.getView(it, null, view) }
}

fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

/** The text on the clipboard. */
fun clipText(context: Context) = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
    .primaryClip!!.getItemAt(0).text.toString()
