package sg.torrodex.app.common.prefs

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

/**
 * Private key-value store for the user session, tokens and API keys, kept apart from the plain
 * "general_settings" file that AppPreferences also uses.
 */
class SecurePreferences(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    fun edit(): Editor = Editor(preferences.edit())

    class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor by editor {

        /**
         * Stores the list as JSON text under [key]; null removes the key.
         */
        fun putList(key: String, list: List<*>?): Editor {
            if (list == null) editor.remove(key) else editor.putString(key, Gson().toJson(list))
            return this
        }
    }

    companion object {
        const val PREF_FILE_NAME = "secure_prefs"
    }
}
