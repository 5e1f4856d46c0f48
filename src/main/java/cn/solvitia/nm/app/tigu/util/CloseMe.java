package cn.solvitia.nm.app.tigu.util;

import cn.solvitia.nm.app.UserMethod;

/**
 * Closes every open screen. The tigu screens are registered, like all others, by BaseActivity in
 * UserMethod's activity list.
 */
public class CloseMe {

	public static void close() {
		UserMethod.delAllActivity();
	}
}
