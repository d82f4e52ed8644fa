package com.briveren.wirevpn.ui.screen.loading

import androidx.lifecycle.ViewModel
import com.briveren.wirevpn.data.repo.WireRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LoadingViewModel @Inject constructor(
    private val repo: WireRepo
) : ViewModel() {

    /**
     * Replaces WireRepo.VPNs with the fetched locations (none when the fetch failed), then calls onDone.
     */
    fun fetchProxies(onDone: () -> Unit) {
        // Clearing first makes a second fetch replace the list rather than add to it. An empty
        // result leaves no locations.
        repo.fetchServers { vpns ->
            WireRepo.VPNs.clear()
            WireRepo.VPNs.addAll(vpns)
            // Called only after VPNs holds the new list.
            onDone()
        }
    }
}
