/*
 * Stand-in for the Kakao SDK's ErrorResult (see kakaolink/v2/KakaoLinkService.kt).
 */
package com.kakao.network

data class ErrorResult(val errorMessage: String)
