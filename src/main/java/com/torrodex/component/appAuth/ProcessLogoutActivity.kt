/*
 * Hands the launching intent to AuthManager's handleLogoutResponse and finishes immediately, so
 * the activity never shows any UI.
 */
package com.torrodex.component.appAuth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.login.AuthManager

class ProcessLogoutActivity: AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AuthManager.getInstance().handleLogoutResponse(this.intent)
        finish()
    }
}
