/*
 * Callback with the result of an identity switch, its success and message.
 */
package cn.solvitia.nm.app.auth;

public interface SwitchListener {
	public void onSwitchChange(String content,boolean ret,String msg);
}
