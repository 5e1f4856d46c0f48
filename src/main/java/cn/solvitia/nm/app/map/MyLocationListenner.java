/*
 * Receives location fixes from the Baidu location SDK and stores the latitude and longitude as
 * strings in shared preferences under "Latitude" and "Longitude", and the address under "address"
 * when the fix carries one.
 */
package cn.solvitia.nm.app.map;

import android.content.Context;

import cn.solvitia.nm.app.util.SharePrefUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListenner implements BDLocationListener {
	
	private Context context;
	
	public MyLocationListenner(Context context){
		this.context = context;
	}
	
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null){
            return;
        }else{
        	SharePrefUtil.saveString(context, "Latitude", String.valueOf(location.getLatitude()));
        	SharePrefUtil.saveString(context, "Longitude", String.valueOf(location.getLongitude()));
        	
        	// The address is written only when it is non-null, not the literal text "null" and
        	// non-empty, so a fix without an address keeps the last stored one.
        	if(location.getAddrStr() != null && !String.valueOf(location.getAddrStr()).equals("null") && location.getAddrStr().length() != 0){
        		SharePrefUtil.saveString(context, "address", String.valueOf(location.getAddrStr()));
        	}
        }
    }
    
}
