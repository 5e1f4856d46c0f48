package cn.solvitia.nm.app.fragment.message;

/**
 * Fragment通知宿主Activity：未读数等发生变化，需刷新底部导航的红点。
 */
public interface OnFragmentListener {
	public void onFragmentAction();
}
