/*
 * Hosts the Compose UI, passes it connect and disconnect callbacks, and keeps a binder to
 * SocksVpnService so that a running tunnel can be stopped. Connecting starts the VPN through
 * Utility and then binds. onResume binds again when the stored isServiceRunning flag is true, so
 * mBinder is filled again after the activity is recreated. Only the ServiceConnection callbacks
 * set and clear the binder. The activity also checks for in-app updates on create and resumes an
 * immediate update already under way on each resume.
 */
package com.briveren.wirevpn.ui

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.briveren.wirevpn.core.SocksVpnService
import com.briveren.wirevpn.core.util.Ads
import com.briveren.wirevpn.core.util.Profile
import com.briveren.wirevpn.core.util.Utility
import com.briveren.wirevpn.ui.theme.GhostVPNTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import net.pririza.hiper.util.WeeDB
import net.nortara.socks.IVpnService

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * This is null until the connection delivers a binder, and disconnect does nothing while it is
     * null.
     */
    private var mBinder: IVpnService? = null

    @Inject
    lateinit var wee: WeeDB

    private var appUpdate: AppUpdateManager? = null
    /**
     * The same request code is passed to both update flows.
     */
    private val UPDATE_REQUEST_CODE = 100

    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            mBinder = IVpnService.Stub.asInterface(binder)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mBinder = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Ads.loadInterstitial(this)

        listOf("net.pririza.nool")

        appUpdate = AppUpdateManagerFactory.create(this)
        checkUpdate()
        setContent {
            GhostVPNTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    App(this::connect, this::disconnect)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        inProgressUpdate()

        if (wee.getBoolean("isServiceRunning")) {
            // With flags 0, binding does not create the service, and onServiceConnected fires only
            // once the service is running.
            bindService(Intent(this, SocksVpnService::class.java), mConnection, 0)
        }
    }

    private fun checkUpdate() {
        // Only an available update that allows the immediate type starts the flow.
        appUpdate?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                appUpdate?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE)
            }
        }
    }

    // Resumes an immediate update that was already started
    private fun inProgressUpdate() {
        appUpdate?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdate?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE)
            }
        }
    }

    fun disconnect() {
        try {
            // Exceptions from the remote call, such as one from a dead service, are swallowed.
            mBinder?.stop()
        } catch (_: Exception) {}
    }

    fun connect(profile: Profile) {
        Utility.startVpn(this, profile)
        // Binding after the start makes a binder available for a later stop, and the bind is
        // skipped if a binder is already held.
        bindService()
    }

    fun bindService() {
        if (mBinder == null) {
            bindService(Intent(this, SocksVpnService::class.java), mConnection, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unbindService throws if nothing was bound, for example when the flag was false and
            // connect never ran, and that exception is ignored.
            unbindService(mConnection)
        } catch (_: Exception) {}
    }
}
