/*
 * Renders the home screen, where a user picks a VPN server and connects or disconnects, plus the
 * row that shows one server. HomeScreen keeps the selected server, the connection status and a
 * connect-error flag as remembered state. It passes them, with the view model, the permission
 * launcher and the connect and disconnect callbacks, to HomeLazyColumnContent, which fills the
 * list. The launcher's result decides what comes next: approval calls connect and then, a second
 * later, connectWithDelay; refusal clears the selection and the status.
 */
package com.briveren.wirevpn.ui.screen.home

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.briveren.wirevpn.core.util.Profile
import com.briveren.wirevpn.model.Vpn
import com.briveren.wirevpn.ui.screen.home.comp.ConnectivityStatus
import com.briveren.wirevpn.ui.screen.home.comp.Toolbar
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.pririza.hiper.util.toast

@Composable
fun HomeScreen(navController: NavController, connect: (Profile) -> Unit, disconnect: () -> Unit) {
    val viewmodel = hiltViewModel<HomeViewModel>()
    // Holds the chosen server, where null means none is chosen; it must be set before the launcher
    // reports RESULT_OK, because the result handler reads it with !!.
    val connectedVpnState = remember { mutableStateOf<Vpn?>(null) }
    // Computed once from isServiceRunning, so reopening the screen while the service runs shows
    // CONNECTED, and later recompositions do not recheck it.
    val statusState = remember {
        mutableStateOf(
            if (viewmodel.isServiceRunning()) ConnectivityStatus.CONNECTED
            else ConnectivityStatus.NONE
        )
    }

    val coroutineScope = rememberCoroutineScope()
    // Passed into the list content; the effect below reacts only while it is true.
    val isConnectErrorState = remember {
        mutableStateOf(false)
    }

    val context = LocalContext.current
    // Its result handler runs after the system VPN permission activity finishes, so connecting
    // waits on the user's answer.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = {

            if (it.resultCode == Activity.RESULT_OK) {
                // Builds the Profile from the first entry of servers only; a server with an empty
                // servers list would throw here.
                connect(
                    Profile(
                        connectedVpnState.value!!.country,
                        connectedVpnState.value!!.servers[0].ip,
                        connectedVpnState.value!!.servers[0].port
                    )
                )
                // This scope belongs to the composition, so the delayed step is cancelled if
                // HomeScreen leaves it before the 1000 ms pass.
                coroutineScope.launch {
                    delay(1000)

                    connectWithDelay(statusState)
                }

            } else {
                // The user declined the VPN permission, so nothing connects: reset as a disconnect does.
                connectedVpnState.value = null
                statusState.value = ConnectivityStatus.NONE
                viewmodel.setVpnState(false)
            }
        }

    )


    // Tells the user when no working server was found, then clears the flag for the next try.
    LaunchedEffect(isConnectErrorState.value) {
        // Resetting the flag to false re-keys the effect, and that second run does nothing, so
        // each error shows exactly one toast.
        if (isConnectErrorState.value) {
            context.toast("No working server found")
            isConnectErrorState.value = false
        }
    }

    // Remembered here and handed to the list content so that content can read or drive the scroll
    // position.
    val listState = rememberLazyListState()
    Scaffold(topBar = {

        Toolbar(NavigateToPremium(navController))
    }, content = {
        LazyColumn(
            modifier = Modifier.padding(it),
            state = listState,
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The call returns a function, which is then applied to this LazyListScope through
            // (this).
            HomeLazyColumnContent(
                connectedVpnState,
                statusState,
                context,
                viewmodel,
                disconnect,
                launcher,
                connect,
                coroutineScope,
                isConnectErrorState,
                listState
            )(this)
        }
    })

}

/**
 * Shows one server as a pill-shaped row with a round flag, the country name and an optional
 * premium icon; tapping it calls onClick with that server.
 */
@Composable
fun ServerItem(vpn: Vpn, modifier: Modifier = Modifier, onClick: (Vpn) -> Unit) {
    // Clipping comes before clickable so the touch ripple stays inside the circle shape, and the
    // trailing padding insets the content from the background.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .clickable { onClick.invoke(vpn) }
            .background(Color(0xFF2B2A2F))
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val context = LocalContext.current
        // The country code is lowercased with Locale.ROOT, so "US" becomes "us" whatever the
        // device locale is.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(
                    "https://flags.cdn.example/flags/${
                        vpn.countryCode.lowercase(
                            Locale.ROOT
                        )
                    }.png"
                )
                .transformations(CircleCropTransformation())
                .build(),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.width(20.dp))
        // A weight of 1f gives the name all leftover width, which pushes the premium icon and the
        // spacer to the end.
        Text(text = vpn.country, modifier = Modifier.weight(1f), fontSize = 18.sp)
        // The icon appears only for premium servers, and the 10 dp spacer after it is added either
        // way.
        if (vpn.isPremium)
            Icon(
                Icons.Outlined.WorkspacePremium,
                contentDescription = null,
                tint = Color.Yellow
            )
        Spacer(modifier = Modifier.width(10.dp))
    }
}
