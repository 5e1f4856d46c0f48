/*
 * Keeps the signed-in user's profile in one static instance that every static getter and setter
 * reads or writes, most of them synchronized on the class. saveUsrProfile copies the user fields
 * out of a UserInfo and load replaces the whole instance with them. The same instance also holds
 * video player state: a position and two strings. Book id lists and a cover path are kept in
 * static fields outside the instance, and isOk reports whether a nonblank user id has been stored.
 */
package cn.solvitia.nm.app.tigu.util;

import android.util.Log;

import cn.solvitia.nm.app.tigu.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class SelfProfile implements Serializable {

	private static final long serialVersionUID = 1716590717700124643L;
	private static final String TAG = "SelfProfile";
	/** uid */
	private String userId;
	private String mobileno;
	private int searchtimes;
	private int canorderbooks;
	private int canchangebook;
	private int usertype;

	/**
	 * Created eagerly, so calls made before any login see the constructor defaults of empty
	 * strings and zeros, and isOk returns false.
	 */
	private static SelfProfile profile = new SelfProfile();
	private int player_currentPosition;
	private String player_CCVideoid;
	private String player_VideoURI;

	public static List<Integer> getBids() {
		return bids;
	}

	public static List<Integer> getNotFreeBids() {
		return tempNotFreeBids;
	}

	/**
	 * The caller's list itself is stored, so later changes the caller makes to it show through
	 * getBids.
	 */
	public static synchronized void setBids(List<Integer> bids) {
		SelfProfile.bids = bids;
	}

	public static synchronized void setNotFreeBids(List<Integer> bids) {
		SelfProfile.tempNotFreeBids = bids;
	}

	public static synchronized String getBookCoverPath() {
		return bookCoverPath;
	}

	public static void setBookCoverPath(String bookCoverPath) {
		SelfProfile.bookCoverPath = bookCoverPath;
	}

	private static List<Integer> bids;
	private static List<Integer> tempNotFreeBids;

	private static String bookCoverPath;

	private SelfProfile() {
		player_currentPosition = 0;
		player_CCVideoid = "";
		player_VideoURI = "";
		userId = "";
		mobileno = "";
		searchtimes = 0;
		canorderbooks = 0;
		canchangebook = 0;
	}

	/**
	 * A fresh instance is built first, so the player position and both video strings also go back
	 * to their defaults on every load. The user id is stored only when its trimmed form is
	 * non-empty: " 42 " becomes "42", while null or "  " leaves "", so isOk stays false. mobileno
	 * is stored as given, untrimmed and possibly null.
	 */
	private static void load(String usrid, String mobileno, int searchtimes,
			int canorderbooks, int usertype, int canchangebook) {
		Log.d(TAG, "load start");
		profile = new SelfProfile();
		if (null != usrid) {
			if (!usrid.trim().equals("")) {
				profile.userId = usrid.trim();
			}
		}
		profile.searchtimes = searchtimes;
		profile.mobileno = mobileno;
		profile.canorderbooks = canorderbooks;
		profile.usertype = usertype;
		profile.canchangebook = canchangebook;
	}

	public static synchronized void setMobileno(String mobileno) {
		profile.mobileno = mobileno;
	}

	public static synchronized boolean isOk() {
		// Only a nonblank id counts, so the constructor default of "" reports false.
		return null != profile.userId && !profile.userId.equals("");
	}

	public static synchronized String getUserId() {
		return profile.userId;
	}

	public static synchronized int getSearchtimes() {
		return profile.searchtimes;
	}

	public static synchronized void setSearchtimes(int searchtimes) {
		profile.searchtimes = searchtimes;
	}

	public static synchronized String getMobileno() {
		return profile.mobileno;
	}

	public static synchronized int getCanorderbooks() {
		return profile.canorderbooks;
	}

	public static synchronized void setCanorderbooks(int can) {
		profile.canorderbooks = can;
	}

	public static synchronized int getCanchangebook() {
		return profile.canchangebook;
	}

	public static synchronized void setCanchangebook(int can) {
		profile.canchangebook = can;
	}

	public static synchronized void setUserType(int userType) {
		profile.usertype = userType;
	}

	public static synchronized int getUserType() {
		return profile.usertype;
	}

	public static synchronized void saveUsrProfile(UserInfo userInfo) {
		// Takes six fields from userInfo.getData().getUser() and hands them to load. Because this
		// method is synchronized, swapping the instance takes the same class lock as the
		// synchronized accessors.
		SelfProfile.load(userInfo.getData().getUser().getUsrid(), userInfo
				.getData().getUser().getMobileno(), userInfo.getData().getUser()
				.getSearchtimes(), userInfo.getData().getUser().getCanorderbooks(), userInfo.getData().getUser().getUsertype(),userInfo.getData().getUser().getCanchangebook());
	}

	public static synchronized int getPlayer_currentPosition() {
		Log.d(TAG, "getPlayer_currentPosition");
		Log.d(TAG, "profile.player_currentPosition = "
				+ profile.player_currentPosition);
		return profile.player_currentPosition;
	}

	public static synchronized void setPlayer_currentPosition(
			int currentPosition) {
		Log.d(TAG, "setPlayer_currentPosition");
		profile.player_currentPosition = currentPosition;
		Log.d(TAG, "profile.player_currentPosition = "
				+ profile.player_currentPosition);
	}

	public static synchronized void clearPlayer_currentPosition() {
		// Sets the same value a freshly loaded profile starts with.
		profile.player_currentPosition = 0;
	}

	public static synchronized String getPlayer_CCVideoid() {
		return profile.player_CCVideoid;
	}

	public static synchronized void setPlayer_CCVideoid(
			String userId) {
		// Despite its name, the parameter is what gets stored as the video id; the same applies to
		// setPlayer_VideoURI.
		profile.player_CCVideoid = userId;
	}
	
	public static synchronized String getPlayer_VideoURI() {
		return profile.player_VideoURI;
	}

	public static synchronized void setPlayer_VideoURI(
			String userId) {
		profile.player_VideoURI = userId;
	}
	

}
