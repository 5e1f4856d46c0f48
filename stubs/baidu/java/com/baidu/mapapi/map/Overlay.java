// Stand-in for the Baidu map SDK (a renderer): something drawn on the map.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
