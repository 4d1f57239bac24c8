/*
 * Stand-in for the Kakao SDK's KakaoParameterException (see kakaolink/v2/KakaoLinkService.kt).
 */
package com.kakao.util

class KakaoParameterException(message: String) : Exception(message)
