/*
 * Registers Hilt providers for the app-wide stores, the server fetcher and the repository built
 * from them. Each one is a singleton in the application component, so WireRepo gets the same WeeDB
 * instance that other injection sites receive, such as MainActivity's field.
 */
package com.briveren.wirevpn.di

import android.content.Context
import com.briveren.wirevpn.data.repo.WireRepo
import com.briveren.wirevpn.data.source.ServerFetcher
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import net.pririza.hiper.util.StateDB
import net.pririza.hiper.util.WeeDB

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideWeeDB(@ApplicationContext context: Context): WeeDB {
        return WeeDB(context)
    }

    @Provides
    @Singleton
    fun provideStateDB(@ApplicationContext context: Context): StateDB {
        // The second argument names the store, and every injection of StateDB shares this one
        // named instance.
        return StateDB(context, "wire_db")
    }

    @Provides
    @Singleton
    fun provideServerFetcher(): ServerFetcher {
        return ServerFetcher()
    }

    @Provides
    @Singleton
    fun provideWireRepo(
        serverFetcher: ServerFetcher,
        wee: WeeDB
    ): WireRepo {
        return WireRepo(serverFetcher, wee)
    }
}
