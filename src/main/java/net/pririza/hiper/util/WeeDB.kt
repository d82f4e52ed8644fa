package net.pririza.hiper.util

import android.content.Context

/**
 * A small synchronous key-value store kept in SharedPreferences of its own name.
 */
class WeeDB(context: Context) {
    private val prefs = context.getSharedPreferences("wee_db", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) {
        // commit writes synchronously, so the value is on disk when put returns.
        prefs.edit().putBoolean(key, value).commit()
    }

    fun put(key: String, value: String) {
        prefs.edit().putString(key, value).commit()
    }

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    /**
     * A missing key reads as null.
     */
    fun getString(key: String): String? = prefs.getString(key, null)
}
