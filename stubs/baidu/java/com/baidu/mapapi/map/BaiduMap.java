// Stand-in for the Baidu map SDK (a renderer): the state of one MapView (centre, zoom, overlays,
// info window). It draws no tiles; the MapView shows the markers and the info window.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12f;
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.center != null) {
			center = update.center;
		}
		changed();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.build(this);
		o.map = this;
		overlays.add(o);
		changed();
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
		o.map = null;
		changed();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.showInfoWindow(null);
	}

	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	int width() {
		return view.getWidth();
	}

	int height() {
		return view.getHeight();
	}

	void changed() {
		view.mapChanged();
	}
}
