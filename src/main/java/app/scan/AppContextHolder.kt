package app.scan

import android.annotation.SuppressLint
import android.content.Context

/* Holds the application context for code that has no other access to one. */
@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    /**
     * Must be assigned before the first read. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
}
