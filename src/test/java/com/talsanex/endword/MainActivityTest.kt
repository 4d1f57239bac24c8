/*
 * Robolectric tests of the launcher activity, with each test working on a freshly launched app.
 * The field initialisers run again for every test instance, so no state carries over from one test
 * to the next. Each test drives a view, the toolbar menu or the back key, then checks what the
 * user would get. That means the list, which it reads through rows() and texts() over every
 * adapter position, the count line, the colours, the clipboard, toasts, dialogs and started
 * intents. The word table has 36 rows and 33 distinct words.
 */
package com.talsanex.endword

import android.app.AlertDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.NinePatchDrawable
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Properties initialise in order, so the activity must be set up here before the next three
     * lookups run against its layout.
     */
    private val activity = launchApp()
    private val list = activity.findViewById<RecyclerView>(R.id.lv)
    private val search = activity.findViewById<EditText>(R.id.wordSearcher)
    private val count = activity.findViewById<TextView>(R.id.text_main_count)

    /**
     * These are the words of every adapter position, in list order, not only the rows that would
     * fit on screen.
     */
    private fun words() = texts(list, R.id.text_recycler_word)

    /**
     * If no row shows the word, first throws NoSuchElementException and the test fails.
     */
    private fun row(word: String) = rows(list).first { it.findViewById<TextView>(R.id.text_recycler_word).text == word }

    /**
     * It idles before the action so earlier posted work has run against the menu. It idles after
     * so that any dialog, toast or intent the action posts exists before the assertions.
     */
    private fun menu(id: Int) {
        idle()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * This is the dialog shown last in the test. After a second back press it returns the new
     * dialog, not the one already answered.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun clip() = clipText(activity)

    /**
     * The colour type is checked in three places that must agree: the toolbar background, the
     * search box underline tint and the status bar.
     */
    private fun assertColours(colour: Int) {
        val expected = activity.getColor(colour)
        assertEquals(expected, (activity.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        // the search box's underline, drawn by the framework's nine-patch inside its background
        val underline = (search.background as InsetDrawable).drawable!!.current as NinePatchDrawable
        assertEquals(PorterDuffColorFilter(expected, PorterDuff.Mode.SRC_IN), underline.paint.colorFilter)
        assertEquals(expected, activity.window.statusBarColor)
    }

    @Test
    fun startListsEachWordOnceAndLogs() {
        // 36 rows in the table, 3 of them repeat a word
        assertEquals("33개의 한방단어", count.text)
        val words = words()
        // A set size and a list size that both equal 33 show that no word is listed twice.
        assertEquals(33, words.toSet().size)
        assertEquals(33, words.size)
        // the first row of 리튬 is kept: defend count 0, not the later row's 7
        assertEquals("0", row("리튬").findViewById<Button>(R.id.button_recycler_defend).text)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("Start EndWord") })
    }

    @Test
    fun consonantButtonShowsItsTypeAndColour() {
        search.setText("늄")
        activity.findViewById<View>(R.id.ico_f).performClick()
        assertEquals(listOf("리튬", "라듐"), words())
        assertEquals("2개의 한방단어", count.text)
        assertEquals("", search.text.toString())
        assertColours(R.color.color1)
        // A second button replaces the first button's list rather than narrowing it: ico_d gives
        // 알루미늄 and 우라늄 in color2.
        activity.findViewById<View>(R.id.ico_d).performClick()
        assertEquals(listOf("알루미늄", "우라늄"), words())
        assertColours(R.color.color2)
    }

    @Test
    fun searchByTypedLetterOrByPastedOrDeletedText() {
        // The search checks below run after ico_g, and they expect colorPrimary.
        activity.findViewById<View>(R.id.ico_g).performClick()
        // one typed character: words that start or end with the text
        search.text.append("마")
        // 게르마늄 has 마 only in the middle, so a typed 마 leaves it out.
        assertEquals(listOf("마그네슘"), words())
        assertEquals("1개의 한방단어", count.text)
        assertColours(R.color.colorPrimary)
        search.text.append("그")
        assertEquals(listOf("마그네슘"), words())
        // a deletion: words that contain the text
        search.text.delete(1, 2)
        assertEquals(listOf("게르마늄", "마그네슘"), words())
        assertEquals("2개의 한방단어", count.text)
        // a paste: words that contain the text
        search.text.replace(0, 1, "르마")
        assertEquals(listOf("게르마늄"), words())
    }

    @Test
    fun searchBoxTakesHangulOnly() {
        // Latin letters are rejected outright.
        search.setText("abc")
        assertEquals("", search.text.toString())
        // The whole append is refused, so the Hangul 리 that came with the digits is dropped too.
        search.text.append("리12")
        assertEquals("", search.text.toString())
        // The middle dot U+00B7 is accepted alongside Hangul.
        search.setText("리튬\u00b7")
        assertEquals("리튬\u00b7", search.text.toString())
    }

    @Test
    fun rowShowsWordTagsShieldAndCopiesOnTap() {
        val row = row("리튬")
        assertEquals("#표준어, #화학", row.findViewById<TextView>(R.id.text_recycler_detail).text)
        val shield = row.findViewById<Button>(R.id.button_recycler_defend)
        // The shield picture is compared by the resource it was made from. 리튬 has the safe shield,
        // while 동녘 has the plain one with a defend count of 4.
        assertEquals(R.mipmap.ic_shield_safe, shadowOf(shield.background).createdFromResId)
        val plain = row("동녘").findViewById<Button>(R.id.button_recycler_defend)
        assertEquals(R.mipmap.ic_shield_plain, shadowOf(plain.background).createdFromResId)
        assertEquals("4", plain.text)
        row.performClick()
        assertEquals("리튬", clip())
        assertEquals("'리튬'이(가) 복사되었습니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rowTagsFollowTheExplain() {
        fun tags(word: String) = row(word).findViewById<TextView>(R.id.text_recycler_detail).text.toString()
        assertEquals("#방언", tags("노릇"))
        assertEquals("#옛말, #방언", tags("저물녘"))
        // Tags keep their order, with #표준어 ahead of the subject tags.
        assertEquals("#표준어, #생물, #동물, #화학", tags("칼슘"))
        assertEquals("#표준어", tags("그릇"))
        // A word whose explain yields no tag shows an empty line, not a placeholder.
        assertEquals("", tags("해질녘"))
    }

    @Test
    fun dictionaryButtonOpensTheWordsPage() {
        row("라듐").findViewById<Button>(R.id.button_recycler_dict).performClick()
        val dialog = dialog()
        assertTrue(dialog.isShowing)
        assertEquals("라듐", dialog.findViewById<TextView>(R.id.tv).text)
        val web = dialog.findViewById<WebView>(R.id.wv)
        // Robolectric's WebView records the URL it was asked to load. Only the query part, which
        // holds the word, is checked.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("query=라듐"))
        val progress = dialog.findViewById<View>(R.id.web_progressBar)
        // Robolectric's WebView loads nothing, so progress is fed by hand to the chrome client the
        // dialog installed. Below 100 the bar stays visible, and at 100 it is gone.
        shadowOf(web).webChromeClient.onProgressChanged(web, 50)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)
        dialog.findViewById<Button>(R.id.btn).performClick()
        assertEquals("라듐", clip())
    }

    @Test
    fun windowModeAsksForTheOverlayPermissionOrStartsTheWindow() {
        val app = shadowOf(activity.application)
        // With the overlay permission denied, the menu item must explain why and open the system
        // permission screen.
        ShadowSettings.setCanDrawOverlays(false)
        menu(R.id.action_window)
        assertEquals("창모드를 실행하기 위해서는 화면 위에 그리기 권한이 필요합니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        // A null here shows that no service was started in the denied branch.
        assertEquals(null, app.nextStartedService)
        ShadowSettings.setCanDrawOverlays(true)
        menu(R.id.action_window)
        // After the permission is granted, the same menu item starts TopWidget instead.
        assertEquals(TopWidget::class.java.name, app.nextStartedService.component!!.className)
    }

    @Test
    fun infoShowsTheVersion() {
        menu(R.id.action_info)
        assertTrue(shadowOf(dialog()).message.startsWith("앱버전: 1.0\n단어제보"))
    }

    @Test
    fun kakaoSendsTheInvitation() {
        menu(R.id.action_kakao)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        val text = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("이것만 있으면 끝말잇기 절.대.강.자!"))
        // The suffix shows that button title and link are joined in that order, after the
        // invitation text.
        assertTrue(text.endsWith("다운받기: https://play.google.com/store/apps/details?id=com.talsanex.endword"))
    }

    @Test
    fun rulesShowInADialog() {
        menu(R.id.action_alert)
        assertEquals("끝말잇기 규칙", shadowOf(dialog()).title)
        assertTrue(shadowOf(dialog()).message.startsWith("1. 첫턴에는"))
    }

    @Test
    fun noticeShowsOnlyTheWebPage() {
        menu(R.id.action_note)
        val dialog = dialog()
        assertEquals("https://notice.example/pub", shadowOf(dialog.findViewById<WebView>(R.id.wv)).lastLoadedUrl)
        // A header and progress bar height of 0 leaves the dialog showing only the web page.
        assertEquals(0, dialog.findViewById<View>(R.id.header).layoutParams.height)
        assertEquals(0, dialog.findViewById<View>(R.id.web_progressBar).layoutParams.height)
    }

    @Test
    fun backAsksBeforeClosing() {
        // Both key down and key up are dispatched so the activity sees a whole back press. Idling
        // then lets the confirmation dialog show.
        fun back() {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            idle()
        }
        back()
        assertEquals("종료 하시겠습니까?", shadowOf(dialog()).message)
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Answering no keeps the activity running, and a second back press asks again.
        assertFalse(activity.isFinishing)
        back()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
