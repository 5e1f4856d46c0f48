package cn.solvitia.nm.app.menu;

/**
 * Called after an item is tapped, and the popup dismisses itself right after.
 */
public interface YBTOnMenuItemClickListener {
	/**
	 * 菜单元素点击接口
	 * @param position  点击菜单的索引号，业务方可以根据menu_id来确定调用哪一个菜单
	 * @param item 点击的菜单对象，参数参见GridMenuItem
	 * @param arg  setMenuData时传入的对象
	 */
	void onYbtMenuItemClick(int position, GridMenuItem item, Object arg);
}
