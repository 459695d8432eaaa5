/*
 * Forwards the intent that started this activity to AuthManager's handleAuthResponse, then
 * finishes at once without showing any screen of its own.
 */
package com.torrodex.component.appAuth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.login.AuthManager

class ProcessAuthorizeActivity: AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AuthManager.getInstance().handleAuthResponse(this.intent)

        finish()
    }

}
