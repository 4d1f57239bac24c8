/*
 * Stand-in for the Cauly ad SDK's close ad, a service that can't be reached here: no ad network
 * answers, so the ad module never loads and isModuleLoaded stays false.
 */
package com.fsn.cauly

import android.app.Activity

class CaulyAdInfo internal constructor(val appCode: String)

class CaulyAdInfoBuilder(private val appCode: String) {
    fun build() = CaulyAdInfo(appCode)
}

interface CaulyCloseAdListener {
    fun onReceiveCloseAd(ad: CaulyCloseAd?, isChargeableAd: Boolean)
    fun onShowedCloseAd(ad: CaulyCloseAd?, isChargeableAd: Boolean)
    fun onFailedToReceiveCloseAd(ad: CaulyCloseAd?, errorCode: Int, errorMsg: String?)
    fun onLeftClicked(ad: CaulyCloseAd?)
    fun onRightClicked(ad: CaulyCloseAd?)
    fun onLeaveCloseAd(ad: CaulyCloseAd?)
}

class CaulyCloseAd {
    val isModuleLoaded: Boolean
        get() = false

    fun setButtonText(left: String, right: String) {}

    fun setDescriptionText(text: String) {}

    fun setAdInfo(info: CaulyAdInfo) {}

    fun setCloseAdListener(listener: CaulyCloseAdListener) {}

    fun resume(activity: Activity) {}

    fun show(activity: Activity) {}
}
