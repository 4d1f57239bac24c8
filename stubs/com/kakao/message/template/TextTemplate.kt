/*
 * Stand-in for KakaoLink's message templates (see KakaoLinkService.kt): a text, its link and its
 * button title.
 */
package com.kakao.message.template

class TextTemplate private constructor(val text: String, val link: LinkObject, val buttonTitle: String?) {

    class Builder internal constructor(private val text: String, private val link: LinkObject) {
        private var buttonTitle: String? = null

        fun setButtonTitle(title: String) = apply { buttonTitle = title }

        fun build() = TextTemplate(text, link, buttonTitle)
    }

    companion object {
        fun newBuilder(text: String, link: LinkObject) = Builder(text, link)
    }
}

class LinkObject private constructor(val webUrl: String?, val mobileWebUrl: String?) {

    class Builder internal constructor() {
        private var webUrl: String? = null
        private var mobileWebUrl: String? = null

        fun setWebUrl(url: String) = apply { webUrl = url }

        fun setMobileWebUrl(url: String) = apply { mobileWebUrl = url }

        fun build() = LinkObject(webUrl, mobileWebUrl)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
