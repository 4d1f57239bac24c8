/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager, which no registry here serves: the
 * stand-in RecyclerView always lays its rows out in one vertical list.
 */
package androidx.recyclerview.widget

import android.content.Context

class LinearLayoutManager(context: Context) : RecyclerView.LayoutManager()
