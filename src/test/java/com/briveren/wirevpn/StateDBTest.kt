/*
 * Checks that the StateDB from AppModule returns stored ints, booleans, floats and strings as
 * flows. It also checks that missing keys give the caller's default, and that a second instance
 * opened under "wire_db" sees the same data.
 */
package com.briveren.wirevpn

import com.briveren.wirevpn.di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.pririza.hiper.util.StateDB
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StateDBTest {
    @Test
    fun readsBackTypedValuesAndDefaults() = runBlocking {
        val db = AppModule.provideStateDB(RuntimeEnvironment.getApplication())
        db.put("port", 1080)
        db.put("autoConnect", true)
        db.put("ratio", 1.5f)
        db.put("country", "Sweden")

        assertEquals(1080, db.getInt("port").first())
        assertEquals(true, db.getBoolean("autoConnect", false).first())
        assertEquals(1.5f, db.getFloat("ratio").first())
        assertEquals("Sweden", db.getString("country").first())
        // A key never stored gives the default passed in, here 7.
        assertEquals(7, db.getInt("missing", 7).first())
        assertEquals(true, db.getBoolean("missing", true).first())
        // A second instance of the same name, as rememberStateDB makes per composition, shares the store.
        assertEquals("Sweden", StateDB(RuntimeEnvironment.getApplication(), "wire_db").getString("country").first())
    }
}
