/*
 * Stand-in for Firebase Analytics, a service that can't be reached here: each event and its
 * bundle go to the Android log under the tag FirebaseAnalytics.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    object Event {
        const val LOGIN = "login"
    }

    companion object {
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
