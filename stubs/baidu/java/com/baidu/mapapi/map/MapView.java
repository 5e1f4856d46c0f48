// Stand-in for the Baidu map SDK (a renderer): a plain view with no map tiles. It draws each
// marker's icon at its projected point on a flat background, passes a tap on a marker to the
// OnMarkerClickListener, and shows the InfoWindow's view at its point (a tap on it calls the
// window's listener).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private View infoView;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, unlike the Baidu SDK's MapView, whose onPause pauses the map's
	 * rendering.
	 */
	public void onPause() {
	}

	/**
	 * Empty in this stub, unlike the Baidu SDK's MapView, whose onResume resumes the map's
	 * rendering.
	 */
	public void onResume() {
	}

	/**
	 * This stub only calls map.clear() here, while the SDK's onDestroy releases the whole map
	 * view.
	 */
	public void onDestroy() {
		map.clear();
	}

	void mapChanged() {
		placeInfoView();
		invalidate();
	}

	void showInfoWindow(final InfoWindow window) {
		if (infoView != null) {
			removeView(infoView);
			infoView = null;
		}
		if (window != null && window.view != null) {
			infoView = window.view;
			if (window.listener != null) {
				infoView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						window.listener.onInfoWindowClick();
					}
				});
			}
			addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		mapChanged();
	}

	private void placeInfoView() {
		if (infoView == null || map.infoWindow == null) {
			return;
		}
		Point p = map.getProjection().toScreenLocation(map.infoWindow.position);
		infoView.setTranslationX(p.x - infoView.getMeasuredWidth() / 2f);
		infoView.setTranslationY(p.y - infoView.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeInfoView();
	}

	private Bitmap icon(Marker m) {
		if (m.icon == null) {
			return null;
		}
		if (m.icon.bitmap == null) {
			m.icon.bitmap = BitmapFactory.decodeResource(getResources(), m.icon.resId);
		}
		return m.icon.bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : map.overlays) {
			if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				Marker m = (Marker) o;
				Bitmap b = icon(m);
				if (b != null) {
					Point p = map.getProjection().toScreenLocation(m.getPosition());
					canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP || map.markerClickListener == null) {
			return super.onTouchEvent(event);
		}
		for (int i = map.overlays.size() - 1; i >= 0; i--) {
			Overlay o = map.overlays.get(i);
			if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				Marker m = (Marker) o;
				Bitmap b = icon(m);
				int w = b != null ? b.getWidth() : 40;
				int h = b != null ? b.getHeight() : 40;
				Point p = map.getProjection().toScreenLocation(m.getPosition());
				if (event.getX() >= p.x - w / 2f && event.getX() <= p.x + w / 2f && event.getY() >= p.y - h
						&& event.getY() <= p.y) {
					return map.markerClickListener.onMarkerClick(m);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
