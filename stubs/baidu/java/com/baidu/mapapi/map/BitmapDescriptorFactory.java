// Stand-in for the Baidu map SDK (a renderer): makes marker icons from drawable resources (decoded
// by the MapView that draws them).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
