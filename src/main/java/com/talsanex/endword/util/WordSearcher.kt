/*
 * Filters the main screen's word list as the search field changes. Each text change queries
 * EndWordApi through the shared Realm, drops duplicate words, replaces the contents of
 * MainActivity's wordList and updates the count label. It then recolours the toolbar, field and
 * status bar, and tells the adapter to redraw.
 */
package com.talsanex.endword.util

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.talsanex.endword.MainActivity
import com.talsanex.endword.R
import com.talsanex.endword.data.EndWordApi
import com.talsanex.endword.recycler.RecyclerWordModel

import io.realm.Realm

/**
 * The context must be a MainActivity, or the casts below throw ClassCastException during
 * construction; list and view references are looked up once here.
 */
class WordSearcher(private val context: Context, val realm: Realm) : TextWatcher {
    private val wordList = (context as MainActivity).wordList
    private val adapter = (context as MainActivity).adapter
    private val wordSearcher = (context as MainActivity).findViewById<EditText>(R.id.wordSearcher)
    private val textMainCount = (context as MainActivity).findViewById<TextView>(R.id.text_main_count)
    private val toolbar = (context as MainActivity).findViewById<Toolbar>(R.id.toolbar)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A single inserted character searches by letter, anything else by word
        val key = wordSearcher.text.toString()
        // A deletion reports count 0, so backspacing "ab" to "a" runs findWordByWord with "a";
        // distinctBy keeps the first entry per word.
        val result = when (count) {
            1 -> EndWordApi.findWordByLetter(realm, key).distinctBy { it.word }
            else -> EndWordApi.findWordByWord(realm, key).distinctBy { it.word }
        }

        val models = result
            .map { endWord ->
                RecyclerWordModel(endWord.word, endWord.count, endWord.explain)
            }

        val wordListSize = models.size
        // Mutating in place keeps MainActivity's list instance shared instead of replacing it.
        wordList.clear()
        wordList.addAll(models)
        textMainCount.text = "${wordListSize}개의 한방단어"

        val statusColor = ContextCompat.getColor(context, R.color.colorPrimary)
        toolbar.setBackgroundColor(statusColor)
        wordSearcher.background.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN)

        // statusBarColor exists only from API 21, and the translucent flag is cleared so the
        // colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = (context as Activity).window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = statusColor
        }

        // Runs last, after the list is fully replaced.
        adapter.notifyDataSetChanged()
    }

    override fun afterTextChanged(s: Editable) {
    }
}
