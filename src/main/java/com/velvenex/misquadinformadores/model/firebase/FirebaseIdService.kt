/*
 * Sends each new messaging token to the add-user call through RestHelper, but only while the
 * PARAM_ISPOT preference is true, which is also its value when unset. A success sets that flag to
 * false, so later tokens are not sent. A failure resends the stored token. The callbacks use
 * preferences and token, which only sendRegistrationToServer sets, so it must run first.
 */
package com.velvenex.misquadinformadores.model.firebase

import android.content.SharedPreferences
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.interfaces.IspotAddUserListener

class FirebaseIdService: FirebaseMessagingService(), IspotAddUserListener {
    val TAG = FirebaseIdService::class.java.simpleName
    private var token = ""
    private lateinit var preferences: SharedPreferences
    /**
     * Counts failures across the service's lifetime and is never reset, so one attempt plus at
     * most three retries are made.
     */
    private var intentosIspot = 0


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(refreshedToken: String) {
        Log.d(TAG,"Refreshed token: $refreshedToken - send this to server?")
        token = refreshedToken
        // Opened here rather than at creation; addUserOK reads it later.
        preferences = getSharedPreferences(packageName, MODE_PRIVATE)
        if(preferences.getBoolean(ConstantHelper.PARAM_ISPOT, true))
            RestHelper.getInstance().addUser(this, refreshedToken)
    }

    override fun addUserOK(response: String?) {
        val editor = preferences.edit()
        editor.putBoolean(ConstantHelper.PARAM_ISPOT, false)
        editor.apply()
    }

    override fun addUserKO(error: String?) {
        // Counts of 0, 1 and 2 trigger a retry; the fourth failure sees 3 and stops.
        if (intentosIspot < 3)
            RestHelper.getInstance().addUser(this, token)
        intentosIspot++
    }

}
