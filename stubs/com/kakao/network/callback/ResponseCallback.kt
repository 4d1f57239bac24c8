/*
 * Stand-in for the Kakao SDK's ResponseCallback (see kakaolink/v2/KakaoLinkService.kt).
 */
package com.kakao.network.callback

import com.kakao.network.ErrorResult

abstract class ResponseCallback<T> {
    abstract fun onFailure(errorResult: ErrorResult)

    abstract fun onSuccess(result: T)
}
