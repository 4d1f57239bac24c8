/*
 * Shows a list of words, one row each, where tapping a word's text puts it on the clipboard and
 * shows a short toast. onCreateViewHolder records the parent's context, and both the lazily made
 * clipboard service and the toast use it later. Rows must therefore be created before any click is
 * handled.
 */
package com.talsanex.endword.recycler

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.talsanex.endword.R

/**
 * Reads the given list by position on every bind, so any change to items needs the matching
 * RecyclerView notify call before rows reflect it.
 */
class RecyclerWindowAdapter(private val items:ArrayList<RecyclerWindowModel>) : RecyclerView.Adapter<RecyclerWindowAdapter.WindowHolder>() {

    class WindowHolder(val view : View) : RecyclerView.ViewHolder(view){
        val textWindowWord : TextView? = view.findViewById(R.id.text_window_word)
    }

    /**
     * Resolved on the first click rather than at construction, because context is only set once
     * onCreateViewHolder has run.
     */
    private val cm : ClipboardManager by lazy {context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager}
    private lateinit var context : Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WindowHolder {
        context = parent.context
        return WindowHolder(LayoutInflater.from(context).inflate(R.layout.recycler_window_row,parent,false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: WindowHolder, position: Int) {
        val word = items[position].word
        // If the row layout has no text_window_word view, the row stays blank and gets no click
        // listener.
        holder.textWindowWord?.let { view ->
            view.text = word
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The word is copied exactly as stored, and a null word still produces a clip
                    // and a toast.
                    cm.setPrimaryClip(ClipData.newPlainText("word", word))
                    Toast.makeText(context, "'$word'이(가) 복사되었습니다.", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
