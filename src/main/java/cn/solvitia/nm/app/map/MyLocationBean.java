/*
 * Carries the latitude, longitude and address of a shared place as strings in a Serializable bean,
 * so it can travel in an Intent or Bundle.
 */
package cn.solvitia.nm.app.map;

import java.io.Serializable;

/**
 * A shared location, sent as the JSON content of a location message (msgType 5):
 * {"latitude":"..","longitude":"..","address":".."}.
 */
public class MyLocationBean implements Serializable {
	/**
	 * The version is fixed so that serialized instances stay readable while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String latitude;
	private String longitude;
	private String address;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
