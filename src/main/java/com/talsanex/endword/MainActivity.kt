/*
 * Drives the main screen of a Korean word-chain helper: it opens a read-only word database bundled
 * as an asset, shows every unique word in a list, and lets fourteen buttons swap in precomputed
 * word sets while recolouring the toolbar, search field and status bar. onCreate must build
 * wordList and the adapter before initRealm, which fills them, and the Realm must be open before
 * the searcher and the button queries read from it. The Realm stays open until onDestroy. The
 * options menu starts a floating-window service and opens info, rules, share and web-page dialogs.
 * The back key goes through the close ad when it has loaded and through a plain dialog otherwise.
 */
package com.talsanex.endword

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fsn.cauly.CaulyAdInfoBuilder
import com.fsn.cauly.CaulyCloseAd
import com.fsn.cauly.CaulyCloseAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.kakao.kakaolink.v2.KakaoLinkResponse
import com.kakao.kakaolink.v2.KakaoLinkService
import com.kakao.message.template.LinkObject
import com.kakao.message.template.TextTemplate
import com.kakao.network.ErrorResult
import com.kakao.network.callback.ResponseCallback
import com.kakao.util.KakaoParameterException
import com.kakao.util.helper.log.Logger
import com.talsanex.endword.data.EndWord
import com.talsanex.endword.data.EndWordApi
import com.talsanex.endword.data.EndWordModule
import com.talsanex.endword.recycler.RecyclerWordAdapter
import com.talsanex.endword.recycler.RecyclerWordModel
import com.talsanex.endword.util.WordSearcher
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.android.synthetic.main.activity_main.*

@Suppress("NAME_SHADOWING")
class MainActivity : AppCompatActivity(), CaulyCloseAdListener {

    companion object {
        /**
         * Set in initRealm and kept in the companion, so the same read-only configuration is
         * reachable as MainActivity.realmConfig; reading it before initRealm runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var realmConfig: RealmConfiguration
    }

    private val appCode = "CAULY_APP_CODE"
    // Stays null until initCloseAd runs; onResume and onBackPressed check it before use.
    private var closeAd: CaulyCloseAd? = null

    // One colour per search button, indexed by the same position i used in onCreate, so it must
    // keep exactly as many entries as imageButtons (fourteen); positions 0-3 share one colour, 4-7
    // the next, then 8-10 and 11-13.
    private val colors = arrayOf(
        R.color.color1, R.color.color1, R.color.color1, R.color.color1,
        R.color.color2, R.color.color2, R.color.color2, R.color.color2,
        R.color.color3, R.color.color3, R.color.color3,
        R.color.color4, R.color.color4, R.color.color4
    )

    // 파이어베이스 GA 로그
    private lateinit var fa: FirebaseAnalytics

    // 리얼 데이터
    private lateinit var realm: Realm

    // 어답터
    lateinit var adapter: RecyclerWordAdapter
    // Backing list shared with the adapter; every refill clears it, adds new models and then calls
    // notifyDataSetChanged so the view matches.
    lateinit var wordList: ArrayList<RecyclerWordModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // array model setting
        wordList = ArrayList()

        // init Adapter
        adapter = RecyclerWordAdapter(wordList)
        lv.layoutManager = LinearLayoutManager(this)
        lv.adapter = adapter

        // init 파이어베이스 GA 로그
        initFA()

        // init Realm
        initRealm()

        // init CAULY
        initCloseAd()

        // 돋보기 검색
        val searcher = WordSearcher(this@MainActivity, realm)
        // The searcher receives the realm opened by initRealm above, so that call has to come
        // first.
        wordSearcher.addTextChangedListener(searcher)

        // 한글만 입력가능(방음단어 자리용 특수한 점(dot)도 허용하도록 '\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55'추가)
        val filter = InputFilter { source, _, _, _, _, _ ->
            return@InputFilter if (!Regex("^[ㄱ-ㅣ가-힣|\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]*$").matches(source)) {
                ""
            } else {
                // Returning null keeps the typed text unchanged, while the empty string above
                // drops the whole inserted chunk, so a paste with one disallowed character inserts
                // nothing; an empty source, as on deletion, matches the starred pattern and
                // passes.
                null
            }
        }
        // Assigning a new array replaces any filters the field already had.
        wordSearcher.filters = arrayOf(filter)

        // 초성검색 리스너
        val imageButtons = arrayOf(
            ico_r, ico_s, ico_e, ico_f, ico_a,
            ico_q, ico_t, ico_d, ico_w, ico_c,
            ico_z, ico_x, ico_v, ico_g
        )
        // Each button's word list is queried and deduplicated once here, not on click, so a click
        // only swaps in stored models; the loop index doubles as the type passed to the query and
        // as the colour index.
        for (i in imageButtons.indices) {
            val results = EndWordApi.findWordByType(realm, i.toLong())

            // 중복값 처리
            val set = HashSet<String?>()
            // Keeps the first row for each word and drops later ones even if their count or
            // explain differ; for example rows 가나, 가나, 다라 give two models.
            val toFilterList = ArrayList<EndWord>()
            for (endWord in results) {
                // HashSet.add 멤버 함수는
                //   * 해당 멤버가 이미 존재하면 false를 반환하며,
                //   * 존재하지않으면 true를 반환하면서 set에 추가시킨다.
                // 즉, 중복된 멤버에 대해서 if문을 진입시키지 않는다.
                if (set.add(endWord.word)) {
                    toFilterList.add(endWord)
                }
            }
            val models = toFilterList.map { RecyclerWordModel(it.word, it.count, it.explain) }
            // Captured by the click listener below; with the example above curSize is 2 and the
            // label reads 2개의 한방단어.
            val curSize = models.size
            imageButtons[i].setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Emptying the search box first means any reaction of the registered watcher
                    // to the text change happens before this button's words fill the list.
                    wordSearcher.text.clear()
                    wordList.clear()
                    text_main_count.text = "${curSize}개의 한방단어"
                    wordList.addAll(models)
                    adapter.notifyDataSetChanged()
                    // Returns to the top, since the previous list may have been scrolled.
                    lv.smoothScrollToPosition(0)
                    // Passes the same index i, so the colour matches the button pressed.
                    changeToolbar(i)
                }
            })
        }
    }

    // Must run after wordList and adapter exist, since it clears, fills and notifies them; it also
    // sets realm, which the rest of onCreate reads.
    private fun initRealm() {
        // 리얼 초기화
        Realm.init(this)

        // 리얼 설정
        realmConfig = RealmConfiguration.Builder()
            .schemaVersion(2)
            .assetFile("endword.realm")
            .readOnly()
            .modules(EndWordModule())
            .build()
        // Opens the bundled asset in read-only mode, so this screen can only query; the instance
        // is closed in onDestroy.
        realm = Realm.getInstance(realmConfig)

        // 전체 자료 로딩
        val results = EndWordApi.findWordAll(realm)

        // 중복값 처리
        // Same first-occurrence dedup as in onCreate. The count shown is of unique words, not raw
        // rows.
        val set = HashSet<String?>()
        val toFilterList = ArrayList<EndWord>()
        for (endWord in results) {
            // HashSet.add 멤버 함수는
            //   * 해당 멤버가 이미 존재하면 false를 반환하며,
            //   * 존재하지않으면 true를 반환하면서 set에 추가시킨다.
            // 즉, 중복된 멤버에 대해서 if문을 진입시키지 않는다.
            if (set.add(endWord.word)) {
                toFilterList.add(endWord)
            }
        }

        // 리얼 모델 -> 리사이클러 뷰 모델
        val models = toFilterList.map { RecyclerWordModel(it.word, it.count, it.explain) }
        val size = models.size

        // 어답터 설정
        wordList.clear()
        text_main_count.text = "${size}개의 한방단어"
        wordList.addAll(models)
        adapter.notifyDataSetChanged()
    }

    // Builds the exit ad and registers this activity as its listener so onRightClicked can end the
    // screen; the ad is resumed in onResume and shown from onBackPressed once loaded.
    private fun initCloseAd() {
        // 광고 정보
        val info = CaulyAdInfoBuilder(appCode).build()
        closeAd = CaulyCloseAd().apply {
            // set button
            setButtonText("취소", "종료")
            // set description
            setDescriptionText("종료하시겠습니까?")
            // request
            setAdInfo(info)
            setCloseAdListener(this@MainActivity)
        }
    }

    // Logs one LOGIN event carrying a value string each time onCreate runs.
    private fun initFA() {
        fa = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("value", "Start EndWord")
        fa.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }

    // 카테고리 바 변경
    private fun changeToolbar(currentPosition: Int) {
        // 지정 색상 가져오기
        val cColor = ContextCompat.getColor(this, colors[currentPosition])

        // 툴바+에디트텍스트 변경
        toolbar.setBackgroundColor(cColor)
        // SRC_IN paints the field's background drawable entirely in the chosen colour while
        // keeping its shape.
        wordSearcher.background.setColorFilter(cColor, PorterDuff.Mode.SRC_IN)

        // 스테이터스 바 변경(안드로이드 롤리팝 이상에서만 가능하므로 >= 로 처리)
        changeStatusBarColor(cColor)
    }

    private fun changeStatusBarColor(cColor: Int) {
        // statusBarColor only takes effect when the translucent flag is cleared and the window
        // draws system bar backgrounds, hence both flag changes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = cColor
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkOverlayPermission(context: Context): Boolean {
        // Below API 23 overlay drawing needs no runtime grant, so the method falls through to
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(
                    this@MainActivity,
                    "창모드를 실행하기 위해서는 화면 위에 그리기 권한이 필요합니다.",
                    Toast.LENGTH_LONG
                )
                    .show()
                // Opens the system overlay settings and reports false; nothing here acts on the
                // result for request code 1, so the service starts only on a later menu choice
                // that finds the permission granted.
                val myIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                startActivityForResult(myIntent, 1)
                return false
            }
        }
        return true
    }

    private fun actionWindowMode() {
        // Logged before the permission check, so it counts attempts, including those that end in
        // the settings screen.
        fa.logEvent("StartTopWidget", Bundle())
        if (checkOverlayPermission(this)) {
            val intent = Intent(this, TopWidget::class.java)
            startService(intent)
        }
    }

    private fun actionInfo() {
        // trimMargin strips each line up to its leading bar; the version comes from the installed
        // package info.
        val info = """앱버전: ${packageManager.getPackageInfo(packageName, 0).versionName}
                |단어제보: wordreport@mail.example
                |단어복사: 리스트 클릭
                |단어사전: 리스트 우측 검색 아이콘 클릭
                |창모드 시작: 메뉴의 '창모드' 실행
                |창모드 펼치기: 사전 위젯 클릭
                |창모드 최소화: 최소화(ㅡ) 버튼
                |창모드 종료: 종료(X) 버튼""".trimMargin()
        AlertDialog.Builder(this)
            .setTitle("앱정보")
            .setMessage(info)
            .show()
    }

    private fun actionKakao() {
        try {
            // Builds a text message with one link and a button; a KakaoParameterException from
            // building or sending is caught and only printed.
            val params = TextTemplate
                .newBuilder(
                    "이것만 있으면 끝말잇기 절.대.강.자!\n" +
                        "~~~\n" +
                        "약 3600개의 새로운 한방단어\n" +
                        "업데이트 완료!\n" +
                        "~~~" +
                        "\n끝말잇기에서 이기고 싶다면?",
                    LinkObject.newBuilder()
                        .setWebUrl("https://play.google.com/store/apps/details?id=com.talsanex.endword")
                        .setMobileWebUrl("https://play.google.com/store/apps/details?id=com.talsanex.endword")
                        .build()
                )
                .setButtonTitle("다운받기")
                .build()
            // Failures are only logged and success is ignored, so the user gets no feedback either
            // way.
            KakaoLinkService.getInstance().sendDefault(this, params, null,
                object : ResponseCallback<KakaoLinkResponse>() {
                    override fun onFailure(errorResult: ErrorResult) {
                        Logger.e(errorResult.toString())
                    }

                    override fun onSuccess(result: KakaoLinkResponse) {
                    }
                })
        } catch (e: KakaoParameterException) {
            e.printStackTrace()
        }
    }

    private fun actionAlert() {
        // 1. 첫턴에는 한방단어 사용불가능!
        // 2. 한글자는 안된다. 두글자 이상!
        // 3. 낱말만 되며 외국어는 사용불가능.
        //    하지만 외래어라면 가능하다.
        //    예를들어서 '컴퓨터'같은것이 해당된다. '애플'같은것은 안된다.
        // 4. 두음법칙 가능, 방언 사용은 플레이어들의 합의하에 결정됨
        // 5. 구분이 힘들다면 네이버 국어사전에 검색하여 나오는 단어
        AlertDialog.Builder(this)
            .setTitle("끝말잇기 규칙")
            .setMessage(
                "1. 첫턴에는 한방단어 사용불가능!\n" +
                    "2. 한글자는 안된다. 두글자 이상!\n" +
                    "3. 낱말만 되며 외국어는 사용불가능.\n" +
                    "하지만 외래어라면 가능하다.\n" +
                    "예를들어서 '컴퓨터'같은것이 해당된다. '애플'같은것은 안된다.\n" +
                    "4. 두음법칙 가능, 방언 사용은 플레이어들의 합의하에 결정됨\n" +
                    "5. 구분이 힘들다면 네이버 국어사전에 검색하여 나오는 단어"
            )
            .show()
    }

    private fun actionNote() {
        // Reuses the web screen layout; the header and progress bar are collapsed to zero height
        // before showing, so the dialog holds only the page.
        val dialogLayout = layoutInflater.inflate(R.layout.activity_web, null)
        val vHeader = dialogLayout.findViewById<LinearLayout>(R.id.header)
        val vParamsHeader = vHeader.layoutParams
        vParamsHeader.height = 0
        val vProgressBar = dialogLayout.findViewById<ProgressBar>(R.id.web_progressBar)
        val vParamsProgressBar = vProgressBar.layoutParams
        vParamsProgressBar.height = 0
        val webView = dialogLayout.findViewById<WebView>(R.id.wv)
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl("https://notice.example/pub")
        val webViewDialog = AlertDialog.Builder(this)
            .setView(dialogLayout)
            .create()
        webViewDialog.show()
    }

    // Fallback exit prompt used when the close ad is missing or not yet loaded; only the positive
    // button finishes.
    private fun showDefaultClosePopup() {
        // AlertDialog
        AlertDialog.Builder(this)
            .setTitle("")
            .setMessage("종료 하시겠습니까?")
            .setPositiveButton("예") { _, _ -> finish() }
            .setNegativeButton("아니요", null)
            .show()
    }

    /////////////////////////////////////////////////////////////
    // implement android app lifecycle methods
    /////////////////////////////////////////////////////////////
    override fun onResume() {
        super.onResume()
        if (closeAd != null) {
            // The ad object is told on every resume, not only the first.
            closeAd!!.resume(this)
        }
    }

    override fun onDestroy() {
        // Closes the instance opened in initRealm; its query results must not be read after this.
        realm.close()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (closeAd != null) {
            // Until the ad module has loaded, back falls to the plain dialog, so an exit prompt is
            // shown either way.
            if (closeAd!!.isModuleLoaded) {
                closeAd!!.show(this)
            } else {
                showDefaultClosePopup()
            }
        } else {
            showDefaultClosePopup()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_window -> actionWindowMode()
            R.id.action_info -> actionInfo()
            R.id.action_kakao -> actionKakao()
            R.id.action_alert -> actionAlert()
            R.id.action_note -> actionNote()
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item)
    }

    override fun onReceiveCloseAd(ad: CaulyCloseAd?, isChargeableAd: Boolean) {}

    override fun onShowedCloseAd(ad: CaulyCloseAd?, isChargeableAd: Boolean) {}

    override fun onFailedToReceiveCloseAd(ad: CaulyCloseAd?, errorCode: Int, errorMsg: String?) {}

    override fun onLeftClicked(ad: CaulyCloseAd?) {}

    // The right button of the close ad ends the activity; the other ad callbacks do nothing.
    override fun onRightClicked(ad: CaulyCloseAd?) {
        finish()
    }

    override fun onLeaveCloseAd(ad: CaulyCloseAd?) {}
}
