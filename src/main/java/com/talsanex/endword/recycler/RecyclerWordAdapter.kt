/*
 * Binds word entries to rows that show the word, tags derived from its description, and a shield
 * button labelled with its defend count. Tapping the row, or the copy button inside the dictionary
 * dialog, copies the word through copyWord. The dictionary button opens a dialog whose web view
 * searches an online dictionary for the word. onCreateViewHolder must run before any binding,
 * because it sets the context and clipboard that binding, copyWord and the dialog all share.
 */
package com.talsanex.endword.recycler

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsanex.endword.R

class RecyclerWordAdapter(private val items : ArrayList<RecyclerWordModel>) : RecyclerView.Adapter<RecyclerWordAdapter.WordHolder>() {

    class WordHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val textRecyclerWord: TextView? = view.findViewById(R.id.text_recycler_word)
        val textRecyclerDetail: TextView? = view.findViewById(R.id.text_recycler_detail)
        val buttonRecyclerDict: Button? = view.findViewById(R.id.button_recycler_dict)
        val buttonRecyclerDefend: Button? = view.findViewById(R.id.button_recycler_defend)
    }

    /**
     * Both are overwritten on every onCreateViewHolder call with the latest parent's context.
     */
    private lateinit var context : Context
    private lateinit var cm : ClipboardManager

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordHolder {
        context = parent.context
        cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val v = LayoutInflater.from(context).inflate(R.layout.recycler_view_row,parent,false)
        return WordHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every listener is assigned again on each bind, so a recycled holder never keeps the previous
     * word's handlers.
     */
    override fun onBindViewHolder(holder: WordHolder, position: Int) {
        val word = items[position].word
        val defendCount = items[position].defendCount
        val detail = items[position].detail
        holder.textRecyclerWord?.text = word
        holder.textRecyclerDetail?.text = getDetail(detail)
        holder.buttonRecyclerDefend?.text = defendCount.toString()
        // API 16 and newer set the background property, while older versions pass the same
        // drawable to setBackgroundDrawable. In both branches a count of exactly 0 gets the safe
        // shield, and any other value, null included, gets the plain one: 0 gives safe, 3 gives
        // plain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (defendCount != null) {
                if (defendCount == 0L) {
                    holder.buttonRecyclerDefend?.background = ContextCompat.getDrawable(context, R.mipmap.ic_shield_safe)
                } else {
                    holder.buttonRecyclerDefend?.background = ContextCompat.getDrawable(context, R.mipmap.ic_shield_plain)
                }
            } else {
                holder.buttonRecyclerDefend?.background = ContextCompat.getDrawable(context, R.mipmap.ic_shield_plain)
            }
        } else {
            if (defendCount != null) {
                if (defendCount == 0L) {
                    holder.buttonRecyclerDefend?.setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.mipmap.ic_shield_safe
                        )
                    )
                } else {
                    holder.buttonRecyclerDefend?.setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.mipmap.ic_shield_plain
                        )
                    )
                }
            } else {
                holder.buttonRecyclerDefend?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.mipmap.ic_shield_plain
                    )
                )
            }
        }
        holder.buttonRecyclerDict?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val wordUrl = "https://ko.dict.naver.com/#/search?query=$word&range=word&page=1"
                val dialog_view =
                    (context as Activity).layoutInflater.inflate(R.layout.activity_web, null)
                val web_view = dialog_view.findViewById<WebView>(R.id.wv)
                val progressBar = dialog_view.findViewById<ProgressBar>(R.id.web_progressBar)
                // The bar tracks load progress and is hidden at 100; it stays hidden on later
                // loads because nothing makes it visible again.
                web_view.webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        progressBar.progress = newProgress
                        if (newProgress == 100) {
                            progressBar.visibility = View.GONE
                        }
                        super.onProgressChanged(view, newProgress)
                    }
                }
                web_view.loadUrl(wordUrl)
                web_view.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                web_view.isScrollbarFadingEnabled = true
                val webSettings = web_view.settings
                webSettings.javaScriptEnabled = true //자바스크립트 설정
                webSettings.loadWithOverviewMode = true //메타태그
                webSettings.useWideViewPort = true //화면 사이즈 맞추기
                webSettings.setSupportZoom(true) //화면 줌 허용
                webSettings.builtInZoomControls = false //기본 줌 컨트롤 숨김
                webSettings.layoutAlgorithm =
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN //컨텐츠 사이즈 맞추기
                // With no cache, every dialog opening fetches the page again.
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
                webSettings.domStorageEnabled = true
                val textView = dialog_view.findViewById<TextView>(R.id.tv)
                val buttonCopy = dialog_view.findViewById<Button>(R.id.btn)
                textView.text = word
                buttonCopy.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        copyWord(word)
                    }
                })
                // Each tap inflates a fresh view and builds a new dialog; the web view and
                // listeners inside it belong only to that dialog.
                AlertDialog.Builder(context)
                    .setView(dialog_view).create()
                    .show()
            }
        })
        // Tapping anywhere else on the row also copies the word.
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                copyWord(word)
            }
        })
    }

    /**
     * Shared by the row tap and the dialog's copy button; unlike the window list, its toast uses
     * the long duration.
     */
    fun copyWord(word: String?){
        cm.setPrimaryClip(ClipData.newPlainText("word", word))
        Toast.makeText(context, "'$word'이(가) 복사되었습니다.", Toast.LENGTH_LONG).show()
    }

    /**
     * Turns the free-text description into comma-joined hashtags using plain substring checks, so
     * a keyword inside a longer word also matches. Null input gives an empty string; otherwise at
     * least one origin tag is always produced. Example: a text containing 방언 and 동물 gives "#방언,
     * #동물", while one containing only 화학 gives "#표준어, #화학".
     */
    private fun getDetail(explain : String?) : String {
        var detail = ""
        // 원어 추출
        if (explain != null) {
            // Origin tags come first and follow the fixed order of checkOriginLang, not the order
            // in which they appear in the text.
            var originLang: Array<String> = arrayOf()
            val checkOriginLang = arrayOf("옛말","방언","북한어")
            for (item in checkOriginLang){
                if(explain.contains(item)){
                    originLang += "#" + item
                }
            }
            // The standard-language tag is added only when none of the three origin keywords
            // matched.
            if(originLang.isEmpty()){
                originLang += "#표준어"
            }

            // 주제어 추출
            val checkSubject = arrayOf(
                "감탄사","생물","지리","물리","동물","화학","지명"
            )

            // Subject tags are appended after the origin tags in the same array, in list order,
            // each at most once.
            for(item in checkSubject){
                if(explain.contains(item)){
                    originLang += "#" + item
                }
            }

            detail = originLang.joinToString(", ")
        }
        return detail
    }
}
