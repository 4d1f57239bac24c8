/*
 * Robolectric tests of the TopWidget service, which puts two overlay views on screen: an icon
 * first, then a search window. Each test launches the app for its Application, then starts the
 * service and reads its views from the window manager's shadow. Touch events go to the icon, where
 * a move of more than 10 px drags it and anything less counts as a tap. The window searches the
 * same table by the same rules as the main screen.
 */
package com.talsanex.endword

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerImpl
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class TopWidgetTest {
    private val app = launchApp().application
    /**
     * Here 0 is the flags and 1 is the start id of the single start command.
     */
    private val service = Robolectric.buildService(TopWidget::class.java, Intent(app, TopWidget::class.java))
        .create().startCommand(0, 1).get()
    /**
     * The shadow records each view the service adds through its own window manager, together with
     * its layout params.
     */
    private val windowManager = Shadow.extract<ShadowWindowManagerImpl>(
        service.getSystemService(Context.WINDOW_SERVICE) as WindowManagerImpl
    )

    /**
     * Only overlay-type views count, so a quit that removes both of them leaves this list empty.
     */
    private fun overlays() = windowManager.views
        .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    /**
     * Index 0 is the icon and index 1 is the window, which holds only while the service adds them
     * in that order.
     */
    private val icon = overlays()[0]
    private val window = overlays()[1]
    private val list = window.findViewById<RecyclerView>(R.id.list_window)
    private val edit = window.findViewById<EditText>(R.id.edit_window)

    private fun View.params() = layoutParams as WindowManager.LayoutParams

    /**
     * The event is built with a down time of 0 and meta state 0. The x and y are the coordinates
     * the icon's touch handling reads.
     */
    private fun touch(action: Int, x: Float, y: Float) {
        icon.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
    }

    private fun words() = texts(list, R.id.text_window_word)

    @Test
    fun iconOpensTheWindowOnTapAndMovesOnDrag() {
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals(View.INVISIBLE, window.visibility)
        // a drag of more than 10 px moves the icon and opens nothing
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // The finger moves 60, 30 px, past the 10 px limit, so the icon follows to x 60, y 30.
        touch(MotionEvent.ACTION_MOVE, 160f, 130f)
        touch(MotionEvent.ACTION_UP, 160f, 130f)
        assertEquals(60, icon.params().x)
        assertEquals(30, icon.params().y)
        assertEquals(View.INVISIBLE, window.visibility)
        // a tap, jitter under 10 px included, opens the window where the icon is
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // A 5, 4 px move stays under the limit, so the icon does not move and the release counts
        // as a tap. The window opens at the icon's 60, 30.
        touch(MotionEvent.ACTION_MOVE, 105f, 104f)
        touch(MotionEvent.ACTION_UP, 105f, 104f)
        assertEquals(View.VISIBLE, window.visibility)
        assertEquals(View.INVISIBLE, icon.visibility)
        assertEquals(60, window.params().x)
        assertEquals(30, window.params().y)
    }

    @Test
    fun typingListsDistinctWordsByTheSearchRules() {
        // A typed single character matches words that start or end with it. 마그네슘 does, but 게르마늄
        // does not.
        edit.text.append("마")
        assertEquals(listOf("마그네슘"), words())
        // A paste matches by containing, so 르마 finds 게르마늄.
        edit.text.replace(0, 1, "르마")
        assertEquals(listOf("게르마늄"), words())
        // Once the box is empty, the list shows the whole table again with duplicates dropped: 33
        // distinct words.
        edit.text.clear()
        val words = words()
        assertEquals(33, words.size)
        assertEquals(33, words.toSet().size)
    }

    @Test
    fun tappingARowCopiesItsWord() {
        edit.text.append("튬")
        assertEquals(listOf("리튬"), words())
        rows(list)[0].performClick()
        assertEquals("리튬", clipText(app))
        assertEquals("'리튬'이(가) 복사되었습니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun minimiseHidesTheWindowAndQuitEndsTheService() {
        // A press and release with no move is a tap, so the window is open before minimise hides
        // it again.
        touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(MotionEvent.ACTION_UP, 0f, 0f)
        window.findViewById<View>(R.id.button_window_mini).performClick()
        assertEquals(View.INVISIBLE, window.visibility)
        assertEquals(View.VISIBLE, icon.visibility)
        // Quit removes both overlays, stops the service and shows a toast.
        window.findViewById<View>(R.id.button_window_quit).performClick()
        assertTrue(overlays().isEmpty())
        assertEquals(TopWidget::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals("창모드가 종료되었습니다.", ShadowToast.getTextOfLatestToast())
    }
}
