/*
 * Stand-in for KakaoLink, whose app and server can't be reached here: the template's text, its web
 * link and its button title go to the app that takes a plain-text share (ACTION_SEND), where
 * KakaoTalk would open. Where no app takes it, the callback hears onFailure.
 */
package com.kakao.kakaolink.v2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.kakao.message.template.TextTemplate
import com.kakao.network.ErrorResult
import com.kakao.network.callback.ResponseCallback

class KakaoLinkResponse

class KakaoLinkService private constructor() {

    fun sendDefault(
        context: Context,
        params: TextTemplate,
        serverCallbackArgs: Map<String, String>?,
        callback: ResponseCallback<KakaoLinkResponse>
    ) {
        val text = params.text + "\n\n" + listOfNotNull(params.buttonTitle, params.link.webUrl).joinToString(": ")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        try {
            context.startActivity(send)
            callback.onSuccess(KakaoLinkResponse())
        } catch (e: ActivityNotFoundException) {
            callback.onFailure(ErrorResult("공유할 앱이 없습니다"))
        }
    }

    companion object {
        private val instance = KakaoLinkService()

        fun getInstance() = instance
    }
}
