/*
 * Shows the class zone's album list. It fetches the list from the server when the network is up
 * and otherwise reads it from the local database, and it mirrors what it loads into that database.
 * Album state, paging bounds and message routing come from ClasszoneAlbumsBaseActivity, while this
 * class supplies the layout, the database writes and the reactions to album messages. A pop-up
 * menu, filled only when album creation is permitted, leads to a new-album screen or to a picture
 * picker, whose result is handed to a new-message screen before this one closes. Each resume after
 * the first rebuilds the list from the database.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.classzone.adapter.ClassAlbumAdapter;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.classzone.util.PowerUtil;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.menu.YBTOnMenuItemClickListener;
import cn.solvitia.nm.app.menu.YBTPopUpMenu;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.util.NetworkProber;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ClasszoneAlbumsActivity extends ClasszoneAlbumsBaseActivity  implements YBTOnMenuItemClickListener{
	
	private ImageView btn_menu;
	/**
	 * The menu ids are matched against GridMenuItem.menu_id in onYbtMenuItemClick, and the request
	 * code ties the picker's result back in onActivityResult.
	 */
	private final int MENU_ITEMID_PIC_UPLOAD = 2;
	private final int MENU_ITEMID_ALBUM_NEW = 4;
	private final int REQUEST_SELECT_LOCAL_PIC = 7;
	private Button btn_msgs;//切换到msg
	private RelativeLayout back_area;//切换到msg
	private ArrayList<GridMenuItem> menus_more;
	public YBTPopUpMenu ybt_menu;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classzone_albums);
		
	}

	@Override
	public void bindController() {
		back_area = (RelativeLayout) this.findViewById(R.id.back_area);
		btn_msgs = (Button) this.findViewById(R.id.btn_msgs);
		listview = (XListView) this.findViewById(R.id.albumList);
		listview.removeFootView();
		listview.removeHeaderView();
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		
		
		btn_menu = (ImageView) this.findViewById(R.id.btn_menu);
		
		// The menu button is shown only when initMenus added entries, which happens only when
		// PowerUtil.canAlbumCreate() allows it.
		initMenus();
		if(menus_more.size() > 0)
			btn_menu.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		btn_menu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				showMenu(1); 
			}
			
		});
		
		
		back_area.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				ClasszoneAlbumsActivity.this.finish();
			}
			
		});
		
		btn_msgs.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				ClasszoneAlbumsActivity.this.finish();
			}
			
		});
	
	}

	@Override
	public void initDatas() {
		// This marks the first resume as already covered by this load, so onResume does not reload
		// from the database right after it.
		initAction = true;
		this.initReceiver();
		if(NetworkProber.isNetworkAvailable(ClasszoneAlbumsActivity.this))
		{
			// With direction -1 and minId still -1, no reference id is sent, which asks for the
			// first page.
			doAlbumsGet(-1);
		}
		else
		{
			loadLocalData();
		}
	}

	@Override
	public void setDatas() {
		adapter = new ClassAlbumAdapter(albums,ClasszoneAlbumsActivity.this,handler);
		listview.setAdapter(adapter); 
	}
	
	protected void onResume() {
		super.onResume();
		Log.i(this.getClass().toString(), "onResume start ");
		// initAction is true only for the resume that follows initDatas. Later resumes, such as
		// returning from an album screen, rebuild the list from the database.
		if(!initAction)
			loadLocalData();
		initAction = false;
		
	}
	
	private void loadLocalData()
	{
		Log.i(this.getClass().toString(), "loadLocalData start ");
		// Resetting both bounds to -1 makes addAlbums treat the database rows as a first load, so
		// maxId and minId are recomputed from them.
		maxId = -1;
		minId = -1;
		albums.clear();
		// Because maxId is -1 here, the override below clears this class zone's rows and writes
		// the same list back before adding it to memory.
		addAlbums(ClasszoneDbUtil.getClassAlbums(ClasszoneAlbumsActivity.this, SharePrefUtil.getShareIntData("classzoneId")));
		// The adapter is only built in setDatas, so this check covers a call made before that.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
	}
	

	protected void addAlbums(List<ClassAlbum>  newList)
	{
		// On a first load (maxId still -1), the cached rows for the current class zone are dropped
		// so the database matches the fresh list, and later pages are only appended. The database
		// write happens before super.addAlbums, which may trim or reorder newList in place.
		if(maxId == -1) ///说明没有数据，清空表
			ClasszoneDbUtil.clearClassAlbums(ClasszoneAlbumsActivity.this, SharePrefUtil.getShareIntData("classzoneId"));	
		ClasszoneDbUtil.writeAlbums(ClasszoneAlbumsActivity.this, newList);
		super.addAlbums(newList);
		return ;
	}
	
	private void initReceiver()
	{
		broadcastReceiver = new ClasszoneAlbumsBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ClasszoneAlbumsActivity.class.getName());
		registerAppReceiver(broadcastReceiver, filter);
		
	}
	
	protected void handleAlbumSelected(Message msg)
	{
		// A missing position reads as -1 and is ignored. Otherwise the album at that index is
		// passed to the picture list screen.
		if(msg.getData().getInt("position", -1) > -1)
		{
			int position = msg.getData().getInt("position", -1);
			Intent intento = new Intent(ClasszoneAlbumsActivity.this,ClasszoneAlbumPicListActivity.class);
			intento.putExtra("from", 11004);
			intento.putExtra("album", albums.get(position));
			startActivity(intento);
			
		}
	}
	
	protected void handleAlbumModiOk(Message msg)
	{
		// The album is fetched again, and handleAlbumGetOk in the base class writes it to the
		// database and replaces or inserts it in the list.
		getAlbumInfo(msg.getData().getInt("albumId"));
	}
	
	protected void handleAlbumDel(Message msg)
	{
		int albumid = msg.getData().getInt("albumId");
		// The database row is deleted even when the album was not in the in-memory list. The
		// adapter is refreshed only when removeAlbum found it.
		int result = removeAlbum(albumid);
		if(result > 0)
			adapter.notifyDataSetChanged();
		ClasszoneDbUtil.delAlbum(ClasszoneAlbumsActivity.this, albumid);
	}
	
	protected void handleAlbumAddOk(Message msg)
	{
		Log.i(this.getClass().toString(), "handleAlbumAddOk start with album_id = " +  msg.getData().getInt("albumId"));
		getAlbumInfo(msg.getData().getInt("albumId"));
	}
	
	private void initMenus()
	{   

		// The list is cleared on repeat calls so entries are not added twice.
		if(menus_more == null)
			menus_more = new ArrayList<GridMenuItem>();
		else
			menus_more.clear();
		if(PowerUtil.canAlbumCreate())
		{
			GridMenuItem item2 = new GridMenuItem();
			item2.menu_icon_id = R.drawable.classzone_icon_pics_add;
			item2.menu_text = "上传照片";
			item2.menu_id = MENU_ITEMID_PIC_UPLOAD;
			menus_more.add(item2);
			
			GridMenuItem item4 = new GridMenuItem();
			item4.menu_icon_id = R.drawable.classzone_icon_new_album;
			item4.menu_text = "新建相册";
			item4.menu_id = MENU_ITEMID_ALBUM_NEW;
			menus_more.add(item4);
		
		}
		ybt_menu = new YBTPopUpMenu(ClasszoneAlbumsActivity.this);
		ybt_menu.setListener(this);
	}
	
	private void showMenu(int menuType)
	{
		// menus_more is filled in bindController, so this notice shows only if the menu is
		// requested before that.
		if(menus_more == null)
		{
			ShowMsg.alertText(ClasszoneAlbumsActivity.this, "菜单初始化中，请稍候再试");
		}
		else{
		 
			ybt_menu.setMenuData(menus_more,"more");
			ybt_menu.showMenu(findViewById(R.id.ll_header));

		}
	}
	
	public void onYbtMenuItemClick(int position, GridMenuItem menuItem,Object tag) {

		switch (menuItem.menu_id) {


		case MENU_ITEMID_ALBUM_NEW:
		{
			Intent intent4 = new Intent(ClasszoneAlbumsActivity.this,ClasszoneAlbumMaintainActivity.class);
			startActivity(intent4);
		}
			
			break;
		case MENU_ITEMID_PIC_UPLOAD:
		{
			
			
			//先选图片
			Intent intent = new Intent(this, SelectPicActivity.class);
			int canCount = 100;
			intent.putExtra("num", canCount);
			startActivityForResult(intent, REQUEST_SELECT_LOCAL_PIC);
		}
			
			
			break;
		default:
	
			
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_SELECT_LOCAL_PIC:
		{
			// A cancelled pick or an absent result intent does nothing. A successful pick forwards
			// the "pics" string list to ClasszoneMsgNewActivity and closes this screen.
			if (resultCode == RESULT_OK && data != null) {

				ArrayList<String> list = data.getStringArrayListExtra("pics");
				Intent intento = new Intent();
				intento.setClass(ClasszoneAlbumsActivity.this, ClasszoneMsgNewActivity.class);
				intento.putExtra("pics",list);
				startActivity(intento);
				this.finish();
			}
		}

			break;

		default:

			break;
		}

	}


	@Override
	public void onFailResult(HttpResultBase result) {
		ShowMsg.alertText(ClasszoneAlbumsActivity.this, "图片上传失败！！");
		// Every failed call shows the same alert. Only a failed list fetch clears doLoadingMore;
		// if it stayed set, doAlbumsGet, onRefresh and onLoadMore would all stay blocked.
		if (result.getCallid() == CALLID_CLASSZONE_ALBUM_LIST_GET) {
			doLoadingMore = false;
		}
		
	}

	




}
