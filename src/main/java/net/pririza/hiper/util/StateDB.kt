package net.pririza.hiper.util

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * [StateDB] is a wrapper for [androidx.datastore.core.DataStore] that provides a simplified API for managing
 * application settings and preferences. It uses Preferences DataStore behind the scenes and includes a
 * migration from [androidx.datastore.preferences.SharedPreferencesMigration].
 *
 * Every value is stored as a [String] and parsed back to the requested type when read.
 */
class StateDB(private val context: Context, name: String) {
    /**
     * The migration copies the SharedPreferences file with the same name into this store once, the
     * first time the store is opened. Instances of the same name share one delegate, and so one
     * DataStore, since DataStore allows only one active store per file.
     */
    private val Context.dataStore: DataStore<Preferences> by delegates.getOrPut(name) {
        preferencesDataStore(
            name = name,
            produceMigrations = { context ->
                listOf(SharedPreferencesMigration(context, name))
            }
        )
    }

    companion object {
        private val delegates = mutableMapOf<String, ReadOnlyProperty<Context, DataStore<Preferences>>>()
    }

    fun getString(key: String, default: String = ""): Flow<String> {
        val stringKey = stringPreferencesKey(key)
        return context.dataStore.data.map { preferences ->
            preferences[stringKey] ?: default
        }
    }

    /**
     * Values are stored as text, so a stored "1.5" makes toInt() throw NumberFormatException
     * inside the flow rather than falling back to default.
     */
    fun getInt(key: String, default: Int = 0): Flow<Int> {
        val stringKey = stringPreferencesKey(key)
        return context.dataStore.data.map { preferences ->
            preferences[stringKey]?.toInt() ?: default
        }
    }

    /**
     * toBoolean() yields true only for "true" in any letter case; any other stored text reads as
     * false, not as default.
     */
    fun getBoolean(key: String, default: Boolean): Flow<Boolean> {
        val stringKey = stringPreferencesKey(key)
        return context.dataStore.data.map { preferences ->
            preferences[stringKey]?.toBoolean() ?: default
        }
    }

    fun getFloat(key: String, default: Float = 0f): Flow<Float> {
        val stringKey = stringPreferencesKey(key)
        return context.dataStore.data.map { preferences ->
            preferences[stringKey]?.toFloat() ?: default
        }
    }

    /**
     * Every value is saved as its toString() form, so 3 becomes "3" and 1.5f becomes "1.5".
     */
    suspend fun put(key: String, value: Any) {
        val stringKey = stringPreferencesKey(key)
        context.dataStore.edit { preferences ->
            preferences[stringKey] = value.toString()
        }
    }
}

@Composable
fun rememberStateDB(name: String): StateDB {
    val context = LocalContext.current
    // remember keeps one StateDB per composition; the key ignores name, so a later different name
    // reuses the first instance.
    return remember { StateDB(context, name) }
}
