/*
 * Builds a full-screen popup holding a grid menu. The Context constructor inflates the gridmenu
 * layout and wires the menu key to close it. setMenuData and setListener store the items, the
 * callback and a pass-through argument. showMenu builds a GridMenuAdapter, shows the popup below
 * an anchor view, and forwards item taps to the listener before dismissing. With more than four
 * items only four show at first, plus a "more" row that expands the grid to every item.
 */
package cn.solvitia.nm.app.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.ui.GridViewPlus;

import java.util.ArrayList;

public class YBTPopUpMenu {
	public Context ctx;
	public View pop_containerView;
	public GridViewPlus gv_menu;
	public PopupWindow pop_window;
	public GridMenuAdapter adp;
	public ArrayList<GridMenuItem> menuData;
	public LinearLayout ly_background;
	public LinearLayout ly_more;
	public LinearLayout ly_line;
	/**
	 * Holds the last non-null anchor passed to showMenu, so later calls with null (as from
	 * refreshMenu) reuse it.
	 */
	public  View menu_aligeView = null;
	public Object tag;
	public YBTOnMenuItemClickListener listener;
	public YBTPopUpMenu()
	{
		
	}

	public YBTPopUpMenu(Context ctx) {
		this.ctx = ctx;
		pop_containerView = LayoutInflater.from(ctx).inflate(R.layout.gridmenu,null);
		ly_background = (LinearLayout) pop_containerView.findViewById(R.id.background);
		ly_more = (LinearLayout) pop_containerView.findViewById(R.id.pressmore);
		ly_line = (LinearLayout) pop_containerView.findViewById(R.id.line);
		gv_menu = (GridViewPlus) pop_containerView.findViewById(R.id.gv_menu);
		// The container must be focusable to receive the menu key events handled by
		// LayouOnKeyEvent.
		pop_containerView.setFocusable(true);
		pop_containerView.setFocusableInTouchMode(true);
		pop_containerView.setOnKeyListener(new LayouOnKeyEvent());		
	}
	
	/**
	 * 设置菜单元素点击响应函数
	 * @param li 参见YBTOnMenuItemClickListener接口定义
	 */
	public void setListener(YBTOnMenuItemClickListener li){
		listener = li;
	}
	
	/**
	 * 设置菜单内容
	 * @param menuData 菜单内容
	 * @param arg 此参数在YBTOnMenuItemClickListener回调时作为参数传回
	 */
	public void setMenuData(ArrayList<GridMenuItem> menuData, Object arg){
		this.menuData = menuData;
		tag = arg;
	}
	
	/**
	 * 显示菜单方法，需在后台程序setMenuData调用完成后，调用此方法，弹出菜单展示给用户
	 * @param view 相当于 PopupWindow.showAsDropDown 中的 view 参数
	 */
	public void showMenu(View view) {
		// With null or empty data nothing is shown; with a null view and no stored anchor the call
		// also returns without showing.
		if(menuData != null && menuData.size() > 0){
			if(view != null){
				menu_aligeView = view;
			}else if(view == null && menu_aligeView != null)
			{
				view = menu_aligeView;
			}else{
				return;
			}
			
			adp = new GridMenuAdapter(menuData,ctx);
			adp.setShowNum(4);
			gv_menu.setNumColumns(4);
			// Example: 3 items give a 3-column grid showing all 3; 7 items give 4 columns showing
			// 4 until "more" is tapped.
			if(menuData.size() < 4){
				adp.setShowNum(menuData.size());
				gv_menu.setNumColumns(menuData.size());
			}
			// The popup is created once and reused by later calls, which only rebind its contents.
			if (pop_window == null) {
				pop_window = new PopupWindow(pop_containerView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			
			ly_background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop_window.dismiss();
				}
			});
			ly_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows every item in the same column count, e.g. 7 items in 4 columns fill a
					// second row of 3.
					adp.setShowNum(menuData.size());
					ly_line.setVisibility(android.view.View.GONE);
					ly_more.setVisibility(android.view.View.GONE);
					adp.notifyDataSetChanged();
				}
			});
			if(menuData.size() <= 4)
			{
				ly_line.setVisibility(android.view.View.GONE);
				ly_more.setVisibility(android.view.View.GONE);
			}else{
				ly_line.setVisibility(android.view.View.VISIBLE);
				ly_more.setVisibility(android.view.View.VISIBLE);
			}
			gv_menu.setAdapter(adp);
			ly_more.getBackground().setAlpha(255);
			gv_menu.getBackground().setAlpha(255);
			// 178 of 255 leaves the backdrop partly see-through, while the grid and the "more" row
			// stay opaque.
			ly_background.getBackground().setAlpha(160+18);
			adp.notifyDataSetChanged();
			pop_window.update();
			pop_window.setFocusable(true);
			pop_window.setTouchable(true);
			pop_window.setOutsideTouchable(true);
			// PopupWindow needs a background drawable for outside touches to dismiss it.
			pop_window.setBackgroundDrawable(new BitmapDrawable());
			pop_window.showAsDropDown(view, 0, 0);
			gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					if(listener != null){
						// The adapter lists items in menuData order, so position indexes menuData
						// directly.
						listener.onYbtMenuItemClick(position, menuData.get(position), tag);
					}
					pop_window.dismiss();					
				}
			});
		}
	}
	
	/**
	 * 关闭Menu方法，当不需要菜单时调用此方法
	 */
	public void dismissMenu(){
		// Requires a popup already created by showMenu.
		pop_window.dismiss();
	}
	
	/**
	 * 重新刷新展示菜单
	 * @param _menuData 新菜单内容数据
	 */
	public void refreshMenu(ArrayList<GridMenuItem> _menuData){
		if(_menuData == null){
			return ;
		}else{
			menuData = _menuData;
			// Passing null makes showMenu reuse the stored anchor; without one, nothing is shown.
			showMenu(null);
			adp.notifyDataSetChanged();
		}
	}
	
	public class LayouOnKeyEvent implements View.OnKeyListener
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_MENU){
				if(pop_window.isShowing()){
					dismissMenu();
				}
			}			
			// Returning false lets the key event continue to other handlers after the menu closes.
			return false;
		}
	}
}
