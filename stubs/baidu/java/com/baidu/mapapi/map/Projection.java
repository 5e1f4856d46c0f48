// Stand-in for the Baidu map SDK (a renderer): converts between points on the map and pixels of
// the MapView, with a flat projection of 256 * 2^zoom pixels per 360 degrees around the centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		return 256.0 * Math.pow(2, map.zoom) / 360.0;
	}

	public Point toScreenLocation(LatLng ll) {
		double ppd = pixelsPerDegree();
		int x = (int) Math.round(map.width() / 2.0 + (ll.longitude - map.center.longitude) * ppd);
		int y = (int) Math.round(map.height() / 2.0 - (ll.latitude - map.center.latitude) * ppd);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point p) {
		double ppd = pixelsPerDegree();
		double lng = map.center.longitude + (p.x - map.width() / 2.0) / ppd;
		double lat = map.center.latitude - (p.y - map.height() / 2.0) / ppd;
		return new LatLng(lat, lng);
	}
}
