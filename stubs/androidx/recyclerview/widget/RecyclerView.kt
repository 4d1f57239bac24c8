/*
 * Stand-in for androidx.recyclerview's RecyclerView, which no registry here serves: the adapter's
 * rows show in a framework ListView, which hands back a row to reuse; the adapter makes a holder
 * only for a row that has none, then binds the position to it.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView

class RecyclerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val list = ListView(context)

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var layoutManager: LayoutManager? = null

    var adapter: Adapter<*>? = null
        set(value) {
            field = value
            list.adapter = value?.rows
        }

    fun smoothScrollToPosition(position: Int) {
        list.smoothScrollToPosition(position)
    }

    abstract class LayoutManager

    abstract class ViewHolder(val itemView: View)

    abstract class Adapter<VH : ViewHolder> {
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        abstract fun getItemCount(): Int

        fun notifyDataSetChanged() {
            rows.notifyDataSetChanged()
        }

        internal val rows = object : BaseAdapter() {
            override fun getCount() = getItemCount()

            override fun getItem(position: Int): Any = position

            override fun getItemId(position: Int) = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                @Suppress("UNCHECKED_CAST")
                val holder = convertView?.tag as VH? ?: onCreateViewHolder(parent, 0).also { it.itemView.tag = it }
                onBindViewHolder(holder, position)
                return holder.itemView
            }
        }
    }
}
