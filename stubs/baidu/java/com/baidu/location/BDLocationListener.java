// Stand-in for the Baidu location SDK (a device): receives the fixes a LocationClient delivers.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
