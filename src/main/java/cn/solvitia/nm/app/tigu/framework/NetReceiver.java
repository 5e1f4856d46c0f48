/*
 * Works out the device's active network through ConnectivityManager and passes the result to
 * listeners. On each broadcast, onReceive maps the active network to a detailed NetState and calls
 * every handler in the static ehList in list order. getNetStates gives a coarser public answer
 * that puts all mobile types under NET_XG. Both paths report NET_NO when there is no active
 * network or it is neither connected nor connecting. ehList is one public, mutable list shared by
 * every receiver instance.
 */
package cn.solvitia.nm.app.tigu.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetReceiver extends BroadcastReceiver
{
	private static final String TAG = "NetReceiver";

	/**
	 * Iterated with a for-each loop in onReceive, so a handler that adds or removes entries while
	 * it is being notified causes a ConcurrentModificationException.
	 */
	public static List<NetEventHandle> ehList = new ArrayList<NetReceiver.NetEventHandle>();

	/**
	 * The detailed state that onReceive sends to handlers.
	 */
	public enum NetState
	{
		NET_NO, // 没有网络
		NET_2G, // 2G网络
		NET_3G, // 3G网络
		NET_4G, // 4G网络
		NET_WIFI, // wifi
		NET_UNKNOWN // 未知网络
	}

	/**
	 * The coarse state that getNetStates returns; it has no value for unknown networks.
	 */
	public enum NetStateSample
	{
		NET_NO, // 没有网络
		NET_XG, // 2G/3G/4G网络
		NET_WIFI // wifi
	}

	/**
	 * Handlers are called on whatever thread runs onReceive.
	 */
	public interface NetEventHandle
	{
		public void netState(NetState stateCode);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "onReceive start");

		// The state is computed once per broadcast, so every handler sees the same value.
		NetState state = isConnected(context);
		for (NetEventHandle e : ehList)
		{
			e.netState(state);
		}

		Log.d(TAG, "onReceive end");
	}

	// 当前网络的类型：wifi、data和no network
	private static NetState isConnected(Context context)
	{
		// Stays NET_NO when getActiveNetworkInfo returns null or the network is neither connected
		// nor connecting.
		NetState stateCode = NetState.NET_NO;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting())
		{
			Log.d(TAG, "ni.getType() = " + ni.getType());
			switch (ni.getType())
			{
				case ConnectivityManager.TYPE_WIFI:
					stateCode = NetState.NET_WIFI;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					// Mobile subtypes are grouped by generation: for example HSPA gives NET_3G and
					// LTE gives NET_4G, while any subtype not listed gives NET_UNKNOWN.
					switch (ni.getSubtype())
					{
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							stateCode = NetState.NET_2G;
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							stateCode = NetState.NET_3G;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							stateCode = NetState.NET_4G;
							break;
						default:
							stateCode = NetState.NET_UNKNOWN;
					}
					break;
				default:
					// A connected network that is neither Wi-Fi nor mobile gives NET_UNKNOWN here.
					stateCode = NetState.NET_UNKNOWN;
			}
		}
		return stateCode;
	}

	// 取得当前网络状态
	public static NetStateSample getNetStates(Context context)
	{
		NetStateSample stateCodeSample = NetStateSample.NET_NO;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting())
		{
			Log.d(TAG, "ni.getType() = " + ni.getType());
			Log.d(TAG, "ni.getSubtype() = " + ni.getSubtype());
			switch (ni.getType())
			{
				case ConnectivityManager.TYPE_WIFI:
					stateCodeSample = NetStateSample.NET_WIFI;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					stateCodeSample = NetStateSample.NET_XG;
					break;
				default:
					// Unlike isConnected, a connected network that is neither Wi-Fi nor mobile
					// gives NET_NO here, because NetStateSample has no unknown value.
					stateCodeSample = NetStateSample.NET_NO;
			}
		}
		return stateCodeSample;
	}
}
