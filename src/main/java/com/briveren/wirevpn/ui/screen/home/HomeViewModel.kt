/*
 * Passes home-screen requests to the repository. Both server searches run in viewModelScope on the
 * IO dispatcher, so clearing the view model cancels them. Each callback then runs on that
 * background thread with the result, which may be null.
 */
package com.briveren.wirevpn.ui.screen.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briveren.wirevpn.data.repo.WireRepo
import com.briveren.wirevpn.model.Vpn
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
	private val repo: WireRepo
) : ViewModel() {
	
	fun findQuickConnect(onServerFound: (Vpn?) -> Unit) {
		viewModelScope.launch(Dispatchers.IO) {
			val vpn = repo.findWorkingServer(WireRepo.VPNs)
			onServerFound(vpn)
		}
	}
	
	fun findServer(vpn: Vpn, onServerFound: (Vpn?) -> Unit) {
		viewModelScope.launch(Dispatchers.IO) {
			val foundVpn = repo.findWorkingServer(vpn)
			onServerFound(foundVpn)
		}
	}
	
	/**
	 * Unlike the searches, this calls the repository directly on the caller's thread.
	 */
	fun isServiceRunning(): Boolean {
		return repo.isServiceRunning()
	}
	
	fun setVpnState(state: Boolean) {
		repo.setVpnState(state)
	}
}
