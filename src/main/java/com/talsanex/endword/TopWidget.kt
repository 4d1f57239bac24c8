/*
 * Runs a service that draws two overlay windows above other apps: a draggable dictionary icon, and
 * a hidden search panel one third of the screen in size. Tapping the icon without dragging hides
 * it and opens the panel at the icon's spot. The panel's minimize button swaps them back, and its
 * quit button removes both views and stops the service. Typing in the panel queries the Realm
 * database kept open from onCreate to onDestroy, drops repeated words and refreshes the list in
 * place. The drag fields are written on touch-down and read on move and up to tell a drag from a
 * tap.
 */
package com.talsanex.endword

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsanex.endword.data.EndWord
import com.talsanex.endword.data.EndWordApi
import com.talsanex.endword.recycler.RecyclerWindowAdapter
import com.talsanex.endword.recycler.RecyclerWindowModel
import io.realm.Realm
import io.realm.RealmResults
import kotlin.math.abs

class TopWidget : Service(){
    private lateinit var realm: Realm
    private lateinit var mManager: WindowManager
    private lateinit var mView: View
    /**
     * Finger raw screen position at ACTION_DOWN; the drag adds the finger's travel since then to
     * the icon offset saved in mViewX and mViewY.
     */
    private var mTouchX = 0f
    private var mTouchY = 0f
    private var mViewX = 0
    private var mViewY = 0
    /**
     * Set once a move passes the threshold, so the ACTION_UP that ends a drag does not also open
     * the panel.
     */
    private var moveFlag = false
    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        realm.close()
        super.onDestroy()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate() {
        super.onCreate()
        realm = Realm.getInstance(MainActivity.realmConfig)
        // Inflated with no parent, so its size and position come only from windowParams when it is
        // added to the WindowManager.
        mView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.service_window, null)

        val defaultDisplay = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        defaultDisplay.getSize(size)
        val screenWidth: Int = size.x
        val screenHeight: Int = size.y
        // The icon is a square; on a 1080 x 1920 screen it is (1080 + 1920) / 20 = 150 px per
        // side.
        val buttonSize: Int = (screenWidth+screenHeight) / 20
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older versions take
        // TYPE_SYSTEM_ALERT.
        val overlayType: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        // The icon is not focusable, so key input stays with the app below; the panel passes 0
        // flags so its EditText can take focus and the keyboard.
        val iconParams = WindowManager.LayoutParams(buttonSize, buttonSize, overlayType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        val windowParams = WindowManager.LayoutParams(screenWidth / 3, screenHeight / 3, overlayType, 0, PixelFormat.TRANSLUCENT)
        // With CENTER gravity, x and y are offsets from the screen centre, so copying the icon's x
        // and y centres the panel where the icon was.
        iconParams.gravity = Gravity.CENTER
        windowParams.gravity = Gravity.CENTER

        val topBtn = ImageView(this)
        topBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_dictionary))
        topBtn.setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mTouchX = event.rawX
                    mTouchY = event.rawY
                    mViewX = iconParams.x
                    mViewY = iconParams.y
                    moveFlag = false
                    false
                }
                MotionEvent.ACTION_UP -> {
                    if(moveFlag){
                        moveFlag = false
                    }else{
                        mView.visibility = VISIBLE
                        topBtn.visibility = INVISIBLE

                        windowParams.x = iconParams.x
                        windowParams.y = iconParams.y
                        mManager.updateViewLayout(mView, windowParams)
                    }
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Movement must exceed 10 px on one axis before the icon follows. Down at
                    // (200, 300) then move to (205, 315) gives dy = 15, so the icon shifts by (5,
                    // 15) from its start offset.
                    if (abs(mTouchX - event.rawX) > 10 || abs(mTouchY - event.rawY) > 10) {
                        iconParams.x = mViewX + (event.rawX - mTouchX).toInt()
                        iconParams.y = mViewY + (event.rawY - mTouchY).toInt()
                        mManager.updateViewLayout(topBtn, iconParams)
                        moveFlag = true
                    }
                    false
                }
                else -> false
            }
        }
        // Assigned before addView, and the touch listener can only fire after the view is added,
        // so the lateinit field is set before it is read.
        mManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mManager.addView(topBtn, iconParams)
        mManager.addView(mView, windowParams)
        // The panel is added and then hidden at once, so only the icon shows at start.
        mView.visibility = INVISIBLE

        val button_mini = mView.findViewById<Button>(R.id.button_window_mini)
        val button_quit = mView.findViewById<Button>(R.id.button_window_quit)
        button_mini.setOnClickListener {
            mView.visibility = INVISIBLE
            topBtn.visibility = VISIBLE
        }
        button_quit.setOnClickListener {
            // Both views are removed before the stop; stopService leads to onDestroy, which closes
            // the Realm.
            mManager.removeView(topBtn)
            mManager.removeView(mView)
            stopService(Intent(this, TopWidget::class.java))
            Toast.makeText(this, "창모드가 종료되었습니다.", Toast.LENGTH_SHORT).show()
        }

        // The adapter holds this same list, so it is cleared and refilled in place and then
        // notifyDataSetChanged redraws the rows.
        val wordList = ArrayList<RecyclerWindowModel>()
        val adapter = RecyclerWindowAdapter(wordList)
        val mRecyclerView = mView.findViewById<RecyclerView>(R.id.list_window)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        val editWindow = mView.findViewById<EditText>(R.id.edit_window)
        editWindow.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps only the first result for each distinct word
                fun overlapRemove(rs: RealmResults<EndWord>):ArrayList<EndWord> {
                    val set = HashSet<String?>()
                    val deduped = ArrayList<EndWord>()
                    for (endWord in rs) {
                        // HashSet.add returns false for a word already seen, so later copies are
                        // skipped and the query order is kept; a null word counts as one value
                        // too.
                        if (set.add(endWord.word)) deduped.add(endWord)
                    }
                    return deduped
                }
                wordList.clear()
                val str = editWindow.text.toString()
                // count is the number of characters this edit inserted. Typing one character gives
                // 1 and runs the starts-or-ends search. A paste of several characters, or a
                // deletion where count is 0, runs the contains search on the whole text.
                val results = if(count == 1){
                    EndWordApi.findWordByLetter(realm, str)
                } else{
                    EndWordApi.findWordByWord(realm, str)
                }
                val words = overlapRemove(results)
                wordList.addAll(words.map { RecyclerWindowModel(it.word) })
                adapter.notifyDataSetChanged()
            }
        })

    }
}
