/*
 * Supplies the ConnectivityManager and current APN to code that needs network state.
 */
package com.sohu.auto.framework.net;

import android.net.ConnectivityManager;

import com.sohu.auto.framework.include.APN;

public interface INetConnectionListener {
	public ConnectivityManager getConnectivityManager();
	public APN getCurrentAPN();
}
