/*
 * Callback through which a count of items is passed to a listener.
 */
package cn.solvitia.nm.app.activity.notice;

public interface ISelectItem {
	public void notifyItemCount(int allItemCount);

}
