/*
 * Stand-in for the Kakao SDK's Logger (see kakaolink/v2/KakaoLinkService.kt): writes to the
 * Android log.
 */
package com.kakao.util.helper.log

import android.util.Log

object Logger {
    fun e(message: String) {
        Log.e("KakaoSDK", message)
    }
}
