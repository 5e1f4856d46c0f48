/*
 * Shows one location on a map. onCreate reads the JSON extra "dataj" into a MyLocationBean with
 * Gson and zooms to level 14. initOverlay then places a marker at that latitude and longitude and
 * opens an address popup just north of it. Tapping a marker opens a popup above it; for the main
 * marker, tapping the popup moves the marker. The MapView's pause, resume and destroy calls follow
 * the matching activity callbacks, and the logo, back and title views all close the activity.
 */
package cn.solvitia.nm.app.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

/**
 * 此demo用来展示如何在地图上添加标记覆盖物
 */
public class OverlayDemo extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 初始化全局 bitmap 信息，不用时及时 recycle
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	private InfoWindow mInfoWindow;
	private ImageButton btn_logo,btn_back;
	private TextView title;
	private MyLocationBean myLocation;
	private Intent intent;
	private Marker mMarkerA;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_overlay);
		intent=getIntent();
		Gson gson=new Gson();
		// initOverlay parses this bean's latitude and longitude with Double.parseDouble, so the
		// JSON must carry them as numeric text.
		myLocation = gson.fromJson(intent.getStringExtra("dataj"), MyLocationBean.class);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The zoom is set before initOverlay; initOverlay only moves the centre, so level 14 stays
		// in effect.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
		initOverlay();
		// 设置 marker 点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setTextColor(getResources().getColor(R.color.white));
				final LatLng ll = marker.getPosition();
				//获取地图投影，用于经纬度与屏幕坐标之间的转换
				Projection p = mBaiduMap.getProjection();
				//将经纬度坐标转换为屏幕坐标
				Point pt = p.toScreenLocation(ll);
				// The popup anchor is lifted 47 screen pixels above the marker's point, then
				// converted back to a LatLng because InfoWindow takes map coordinates.
				pt.y -= 47;
				final LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(
						pt);
				//监听即将要对图标进行的点击事件
				InfoWindow.OnInfoWindowClickListener listener = null;
				//标记的点为A
				if (marker == mMarkerA) {
					//change the information of the marker when click the marker 
					button.setText("更改位置");
					// Only the marker kept in mMarkerA gets a click action and a label; any other
					// marker shows a blank popup with a null listener.
					listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							// ll is the position captured when the marker was tapped, so each tap
							// moves it by 0.005 degrees, e.g. (30.000, 120.000) becomes (30.005,
							// 120.005).
							LatLng llNew = new LatLng(ll.latitude + 0.005,ll.longitude + 0.005);
							marker.setPosition(llNew);
							mBaiduMap.hideInfoWindow();
						}
					};
				}
				// create the infowindow
				mInfoWindow = new InfoWindow(button,llInfo,listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
		btn_logo = (ImageButton) this.findViewById(R.id.btn_logo);
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		title = (TextView) this.findViewById(R.id.tv_title);
		btn_logo.setOnClickListener(oncl);
		btn_back.setOnClickListener(oncl);
		title.setOnClickListener(oncl);
	}

	public void initOverlay() {
		// The centre and address popup sit 0.003 degrees north of the marker, e.g. latitude 30.000
		// centres at 30.003, placing the popup above the marker's point.
		LatLng locatal = new LatLng(Double.parseDouble(myLocation.getLatitude())+0.003, Double.parseDouble(myLocation.getLongitude()));
		LatLng llA = new LatLng(Double.parseDouble(myLocation.getLatitude()), Double.parseDouble(myLocation.getLongitude()));
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(11);
		// Kept so the click listener can recognise this marker by identity.
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locatal);
		mBaiduMap.setMapStatus(u);
		// show the address information window
		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.popup);
		button.setText(myLocation.getAddress());
		button.setTextColor(getResources().getColor(R.color.white));
		// A null listener makes taps on the address popup do nothing.
		mInfoWindow = new InfoWindow(button, locatal, null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	//清除所有标记点
	public void clearOverlay(View view) {
		// Removes the marker and any popup; resetOverlay then calls initOverlay, which adds a
		// fresh marker and replaces mMarkerA.
		mBaiduMap.clear();
	}
	
	//重新设置所有的标记点
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
	}
	private View.OnClickListener oncl=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
				// All three views share this listener, and each one finishes the activity.
				if(v.equals(btn_logo)||v.equals(btn_back)||v.equals(title)){
					finish();
				}
			
		}
		
	};
}
