/*
 * Shows the photos of one class-zone album grouped by date, and lets the user page through them,
 * upload new ones, move or delete a selection, and edit or delete the album. Each server call goes
 * out through SendRequets and comes back to onSuccessResult or onFailResult, where the call id
 * picks the handler. Fetched pages are merged into pics, with maxId and minId marking its two
 * ends, and showPicGroup then rebuilds the date groups in list for the adapter. Broadcasts from
 * other screens arrive through the receiver into handler, which reloads either from the server or
 * from the local database. initDatas relies on the views that bindController finds.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.classzone.adapter.ClassAlbumPicGroupAdapter;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.entity.ClasszonePic;
import cn.solvitia.nm.app.classzone.entity.ClasszonePicGroup;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumDelRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumGetResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicDelRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicDelResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicListGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicListGetResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicMovRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicMovResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgAddRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgAddResponse;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.classzone.util.ConfirmDialogUtil;
import cn.solvitia.nm.app.classzone.util.PowerUtil;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.menu.YBTOnMenuItemClickListener;
import cn.solvitia.nm.app.menu.YBTPopUpMenu;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册管理
 */
public class ClasszoneAlbumPicListActivity extends BaseActivity implements YBTOnMenuItemClickListener,XListView.IXListViewListener {
	/**
	 * Call ids that onSuccessResult and onFailResult switch on to route each response; the literal
	 * 11022 is also used as a call id, so these values must stay distinct from it.
	 */
	public  final static int   CALLID_CLASSZONE_FILE_UPLOAD = 1; // 照片上传
	public  final static int   CALLID_CLASSZONE_ALBUM_DEL=2; // 朋友圈相册删除
	public  final static int   CALLID_CLASSZONE_ALBUM_PICLIST_GET=3; // 获取相册照片列表
	public  final static int   CALLID_CLASSZONE_MSG_ADD=13;//消息添加
	public  final static int   CALLID_CLASSZONE_ALBUM_PIC_MOV=21;//批量移动照片
	public  final static int   CALLID_CLASSZONE_ALBUM_PIC_DEL=22;//批量删除照片
	/**
	 * Request codes matched in onActivityResult; the cover-selection result uses the literal 8
	 * instead of a constant.
	 */
	public  final static int   REQUEST_SELECT_LOCAL_PIC = 7;	//选择上传照片
	public  final static int   REQUEST_SELECT_ALBUM_MOVE_TO = 10;	//选择移动到的目标相册
	public  final static int   REQUEST_PIC_ONE_OP = 100;	//单个照片操作
	public  final static int   REQUEST_PIC_ONE_DEL = 32;	//单个照片操作：删除
	public  final static int   REQUEST_PIC_ONE_FAVOUR = 33;	//单个照片操作：点赞
	
	private RelativeLayout back_area;//左上角按钮
	private LinearLayout ll_pic_upload;//标题右侧的上传
	private ImageView btn_menu;
	private LinearLayout ll_pics_op;
	private TextView btn_cancel;
	private Button btn_pics_move;
	private Button btn_pics_del;
	private TextView tv_pics_move;
	private TextView tv_pics_del;
	/**
	 * Ids given to the popup menu items and matched again in onYbtMenuItemClick.
	 */
	private final int MENU_ITEMID_ALBUM_EDIT = 4;	//编辑相册
	private final int MENU_ITEMID_PIC_BATCH = 5;	//批量管理图片
	private final int MENU_ITEMID_ALBUM_DEL = 6;	//删除相册
	private ArrayList<GridMenuItem> menus_more;//更多菜单
	private YBTPopUpMenu ybt_menu;//菜单对象
	private XListView listview;
	private ClassAlbumPicGroupAdapter adapter;
	/**
	 * Date groups shown by the adapter, which holds this same instance, so showPicGroup clears and
	 * refills it rather than replacing it.
	 */
	private List<ClasszonePicGroup> list = new ArrayList<ClasszonePicGroup>();
	/**
	 * Photos in server order, with the maxId photo at the head and the minId photo at the tail;
	 * addPics and the broadcast handlers may replace this reference.
	 */
	private List<ClasszonePic> pics = new ArrayList<ClasszonePic>();
	/**
	 * Comma-joined ids of the selected photos with a trailing comma, such as "3,7,", rebuilt by
	 * getIds before each batch move or delete.
	 */
	private String ids;//批量移动和删除的ids
	private ArrayList<String> fileIdList;//上传图片返回的文件id
	/**
	 * -1 means nothing has been loaded; loadData resets both bounds, and doPicsGet sends them as a
	 * reference id only when they are positive.
	 */
	private int maxId=-1;
	private int minId = -1;
	/**
	 * Set from the "albumId" result extra, which defaults to -1 when it is absent; doBatchMove
	 * refuses any negative value.
	 */
	private int destAlbumId;//批量移动照片的目标相册		
	private ClassAlbum currentAlbum;//当前相册
	private ClasszoneAlbumPicListBroadcastReceiver broadcastReceiver;//广播监听器
	/**
	 * Set while a list request is in flight so refresh and load-more cannot start a second one;
	 * cleared when the list request returns, whether it succeeds or fails.
	 */
	private boolean doLoadingMore =false;
	/**
	 * Its size is the number of uploads that checkUploadDone waits for, and doPicsGet adds it to
	 * the page size so that a reload right after an upload also covers the new photos.
	 */
	public ArrayList<String> imgFileList=new ArrayList<String>();//上传照片列表，完成后清空
	/**
	 * Direction of the list request in flight, 1 for newer and -1 for older; handlePicListGetOk
	 * reads it to decide whether to turn load-more back on.
	 */
	private int currentDirection;
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_classzone_album_piclist);
		
	}
	@Override
	public void bindController() {
		back_area=(RelativeLayout) findViewById(R.id.back_area);
		ll_pic_upload=(LinearLayout)findViewById(R.id.ll_pic_upload);
		btn_menu=(ImageView)findViewById(R.id.btn_menu);
		ll_pics_op=(LinearLayout)findViewById(R.id.ll_pics_op);
		btn_cancel=(TextView)findViewById(R.id.btn_cancel);
		btn_pics_move=(Button)findViewById(R.id.btn_pics_move);
		tv_pics_move=(TextView)findViewById(R.id.tv_pics_move);
		btn_pics_del=(Button)findViewById(R.id.btn_pics_del);
		tv_pics_del=(TextView)findViewById(R.id.tv_pics_del);
		listview=(XListView) findViewById(R.id.picsList);
		listview.removeFootView();
		listview.removeHeaderView();
	}

	@Override
	public void setListener() {
		// Load-more stays off until a response reports more pages.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		//菜单
		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMenu();
			}
		});
		//返回
		back_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//上传
		ll_pic_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSelectPic();
			}
		});
		//取消操作
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hiddenBactchPicsOpMenu();
			}
		});
		//批量移动图片
		btn_pics_move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSelectDestAlbum();
			}
		});
		tv_pics_move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSelectDestAlbum();
			}
		});
		//批量删除
		btn_pics_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmBatchDel();
			}
		});
		tv_pics_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmBatchDel();
			}
		});
	}
	// 获得图片的id串
	private void getIds() {
		// Reset on each call, so an empty selection leaves ids as "", which both batch actions
		// check for.
		ids="";
		for (Integer id : adapter.getIds()) {
			ids+=id+",";
		}
	}
	/**
	 * 批量移动执行
	 */
	private void doBatchMove() {
		Log.i(getClass().toString(),"doBatchMove start"+" with destAlbumId = "+destAlbumId);
		// A cancelled selection or a missing extra leaves -1 here, which ends at the alert.
		if(destAlbumId>-1){
			YBT_ClasszoneAlbumPicMovRequest request=new YBT_ClasszoneAlbumPicMovRequest(this,CALLID_CLASSZONE_ALBUM_PIC_MOV);
			request.setIds(ids);
			request.setOldAlbumId(currentAlbum.album_id);
			request.setNewAlbumId(destAlbumId);
			// ids still holds the string built by getIds in doSelectDestAlbum before the picker
			// was opened.
			SendRequets(request, "get", false);
		}else{
			ShowMsg.alertText(ClasszoneAlbumPicListActivity.this,"没有选择目标相册");
		}
	}
	
	/**
	 * 选择目标相册
	 */
	private void doSelectDestAlbum() {
		Log.i(getClass().toString(),"doSelectDestAlbum start");
		getIds();
		if(ids.equals("")){
			ShowMsg.alertText(ClasszoneAlbumPicListActivity.this,"没有选择图片");
		}else{
			Intent intent_select=new Intent(ClasszoneAlbumPicListActivity.this,ClasszoneAlbumSelectActivity.class);
			// Tells the picker which album the photos come from; the picker's handling of these
			// extras is not part of this code.
			intent_select.putExtra("from", 11003);
			intent_select.putExtra("srcAlbumId",currentAlbum.album_id);
			startActivityForResult(intent_select, REQUEST_SELECT_ALBUM_MOVE_TO);
		}
	}
	/**
	 * 确认批量删除
	 */
	private void confirmBatchDel() {
		Log.i(getClass().toString(),"confirmBatchDel start");
		getIds();
		if(ids.equals("")){
			ShowMsg.alertText(ClasszoneAlbumPicListActivity.this,"没有选择图片");
		}else{
			// The dialog answers through batchDelHandler with message what 0 and a boolean
			// "result".
			ConfirmDialogUtil.showDelConfirmDialog(this, batchDelHandler);
		}
	}
	/**
	 * Only what 0 with "result" true starts the delete; every other message is ignored.
	 */
	private Handler batchDelHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					boolean suc=msg.getData().getBoolean("result");
					if(suc){
						doBatchDel();
					}
					break;
			}
		};
	};
	/**
	 * 批量删除执行
	 */
	private void doBatchDel(){
		Log.i(getClass().toString(),"doBatchDel start");
		// The loading dialog is dismissed in handleBatchPicsDelOk.
		showLoadDialog("请稍候");
		YBT_ClasszoneAlbumPicDelRequest request=new YBT_ClasszoneAlbumPicDelRequest(this,CALLID_CLASSZONE_ALBUM_PIC_DEL);
		request.setIds(ids);
		SendRequets(request, "get", false);
	}
	/**
	 * 批量操作照片
	 */
	private void doBactchPicsOp() {
		// Batch mode replaces upload and menu with the move, delete and cancel controls and
		// switches the adapter into selection mode.
		ll_pics_op.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		ll_pic_upload.setVisibility(View.GONE);
		btn_menu.setVisibility(View.GONE);
		adapter.setBatchOpMode(true);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 隐藏取消批量操作照片的几个按钮
	 */
	private void hiddenBactchPicsOpMenu() {
		ll_pics_op.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		// Upload returns only for users allowed to create albums, the same check initDatas makes.
		if(PowerUtil.canAlbumCreate()){
			ll_pic_upload.setVisibility(View.VISIBLE);
		}
		btn_menu.setVisibility(View.VISIBLE);
		adapter.setBatchOpMode(false);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 选择照片
	 */
	private void doSelectPic() {
		Intent intent_select=new Intent(ClasszoneAlbumPicListActivity.this,SelectPicActivity.class);
		// Passed to the picker as the most photos that can be chosen in one upload.
		int canCount = 100;
		intent_select.putExtra("num", canCount);
		startActivityForResult(intent_select, REQUEST_SELECT_LOCAL_PIC);
	}
	@Override
	public void initDatas() {
		// The receiver is registered before loading; handler is a field initialised when the
		// object is built, so the receiver can already post to it.
		initReceiver();
		adapter = new ClassAlbumPicGroupAdapter(list, this,handler);
		listview.setAdapter(adapter);
		// Many methods read currentAlbum.album_id, so this activity depends on the "album" extra
		// being set.
		currentAlbum=(ClassAlbum) getIntent().getSerializableExtra("album");
		int from=getIntent().getIntExtra("from", -1);
		// 11001 turns on cover-change mode in the adapter, and 11004 builds the menu and may show
		// upload; any other value leaves menus_more null, so showMenu only shows its wait message.
		switch (from) {
			case 11001://选择封面
				adapter.setIs4CoverChg(true);
				break;
			case 11004://相册管理
				this.initMenus();
				if(menus_more.size()>0){
					btn_menu.setVisibility(View.VISIBLE);
				}
				if(PowerUtil.canAlbumCreate()){
					ll_pic_upload.setVisibility(View.VISIBLE);
				}
				break;
		}
		loadData();
	}


	@Override
	public void setDatas() {

	}

	private void loadData() {
		//更新了都需要，maxId ,minId
		maxId=-1;
		minId = -1;
		doPicsGet(-1);
		
	}
	
	private void showMenu() {
		// menus_more is built only by initMenus, which runs only for from == 11004.
		if(menus_more==null){
			ShowMsg.alertText(ClasszoneAlbumPicListActivity.this,"菜单初始化中，请稍候再试");
		}else{
			ybt_menu.setMenuData(menus_more,"more");
			// 弹出菜单
			ybt_menu.showMenu(findViewById(R.id.ll_header));
		}
	}
	private void initMenus() {
		if(menus_more==null){
			menus_more=new ArrayList<GridMenuItem>();
		}else{
			menus_more.clear();
		}
		if(PowerUtil.canAlbumManage()){
			// Edit and delete are offered only when def_flag is positive; batch management is
			// added for any album once the manage permission holds.
			if(currentAlbum.def_flag>0){//系统默认的相册不可以编辑，比如默认相册
				GridMenuItem mi_album_edit=new GridMenuItem();
				mi_album_edit.menu_icon_id=R.drawable.menu_qunchat;
				mi_album_edit.menu_text="编辑相册";
				mi_album_edit.menu_id=MENU_ITEMID_ALBUM_EDIT;
				menus_more.add(mi_album_edit);
			}
			
			GridMenuItem mi_pic_batch=new GridMenuItem();
			mi_pic_batch.menu_icon_id=R.drawable.menu_photo;
			mi_pic_batch.menu_text="批量管理图片";
			mi_pic_batch.menu_id=MENU_ITEMID_PIC_BATCH;
			menus_more.add(mi_pic_batch);
			if(currentAlbum.def_flag>0){//系统默认的相册不可以删除，比如默认相册
				GridMenuItem mi_album_del=new GridMenuItem();
				mi_album_del.menu_icon_id=R.drawable.menu_photo;
				mi_album_del.menu_text="删除相册";
				mi_album_del.menu_id=MENU_ITEMID_ALBUM_DEL;
				menus_more.add(mi_album_del);
			}
			
		}
			// The popup is created even with no items, but btn_menu is shown only when menus_more
			// is non-empty.
			ybt_menu=new YBTPopUpMenu(ClasszoneAlbumPicListActivity.this);
			ybt_menu.setListener(this);
	}
	@Override
	public void onYbtMenuItemClick(int position, GridMenuItem menuItem,
			Object tag) {
		switch (menuItem.menu_id) {
			case MENU_ITEMID_ALBUM_EDIT://编辑相册
				Intent intent4=new Intent(ClasszoneAlbumPicListActivity.this,ClasszoneAlbumMaintainActivity.class);
				intent4.putExtra("album", currentAlbum);
				startActivity(intent4);
				// This screen closes once the edit screen is opened, so it does not stay on the
				// back stack with stale album data.
				finish();
				break;
			case MENU_ITEMID_PIC_BATCH://批量管理图片
				doBactchPicsOp();
				break;
			case MENU_ITEMID_ALBUM_DEL://删除相册
				this.handleAlbumDel();
				break;
		}
	}
	private void doAlbumDel(){
		YBT_ClasszoneAlbumDelRequest request=new YBT_ClasszoneAlbumDelRequest(this,CALLID_CLASSZONE_ALBUM_DEL);
		request.setAlbumId(currentAlbum.album_id);
		SendRequets(request, "get", false);
	}
	private Handler delHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					boolean suc=msg.getData().getBoolean("result");
					if(suc){
						doAlbumDel();
					}
					break;
			}
		};
	};
	/**
	 * Confirming leads to delHandler, which runs doAlbumDel only on what 0 with "result" true.
	 */
	private void handleAlbumDel() {
		ConfirmDialogUtil.showDelConfirmDialog(this, delHandler);
	}
	/**
	 * Removes the album from the local database, tells the album list screen with what 911 and the
	 * album id, and closes this screen.
	 */
	private void handleAlbumDelOk(HttpResultBase result){
		//更新本地数据库
		ClasszoneDbUtil.delAlbum(this, currentAlbum.album_id);
		//发送删除广播
		Intent intent = new Intent();  
        intent.setAction(ClasszoneAlbumsActivity.class.getName());
        intent.putExtra("what",911);
        intent.putExtra("albumId", currentAlbum.album_id);
        sendBroadcast(intent);
        this.finish();
	}
	private void handlePicListGetOk(HttpResultBase result) {
		YBT_ClasszoneAlbumPicListGetResponse response=(YBT_ClasszoneAlbumPicListGetResponse)result;
		// Only resultCode 1 counts as success; an empty result list leaves pictures and paging
		// untouched, unless it answers a full reload (the album is now empty).
		if(response.datas.resultCode==1){
			if(response.datas.resultList!=null && response.datas.resultList.size()>0){
				//如果当前是处于批量管理状态的话，显示一个日期，保持之间列表的前面
				if(adapter.isBatchOpMode()){
					adapter.keepPreviousGroup();
				}
				//如果还有更多，允许加载更多
				if(response.datas.totalPage>response.datas.pageCurrent && currentDirection==-1){
					listview.setPullLoadEnable(true);
				}
				addPics(response.datas.resultList);
				Log.i(getClass().toString(),"maxId = "+maxId);
				Log.i(getClass().toString(),"minId = "+minId);
				showPicGroup();
			}else if(maxId == -1){
				pics.clear();
				showPicGroup();
			}
		}else{
			 alertText(response.datas.resultMsg);
		}
		// Cleared on both the success and the error branch so that the next refresh or load-more
		// can run.
		doLoadingMore=false;
	}
	
	private void addPics(List<ClasszonePic> newList){
			for (ClasszonePic pic : pics) {
				Log.i(getClass().toString(),"1111 pic.album_id = "+pic.album_id+" pic.id = "+pic.id);
			}
		// A full reload removes this album's cached photos, both locally and in memory, before the
		// new page is stored.
		if(maxId == -1){
			ClasszoneDbUtil.clearAlbumPics(this, currentAlbum.album_id);
			pics.clear();
		}
		//写入本地数据库
		ClasszoneDbUtil.writeAlbumPics(this, newList);
		// Worked case: a first page with ids 50 down to 41 sets maxId 50 and minId 41; a later
		// page 40..31 has a first id below minId 41, so it is appended and minId becomes 31; a
		// page 55..51 is not below 41, so it is prepended and maxId becomes 55.
		if(maxId == -1){
			pics.addAll(newList);
			// The caller passes only non-empty lists, so reading the first and last elements is
			// safe here.
			maxId = newList.get(0).id;
			minId = newList.get(newList.size()-1).id;
		}else{
			if(minId > newList.get(0).id){
				minId = newList.get(newList.size()-1).id;
				pics.addAll(newList);
			}else{
				maxId = newList.get(0).id;
				// newList itself is changed and becomes pics, so the list from the response is the
				// one kept.
				newList.addAll(pics);
				pics = newList;
			}
		}
		for (ClasszonePic pic : pics) {
			Log.i(getClass().toString(),"2222 pic.album_id = "+pic.album_id+" pic.id = "+pic.id);
		}
	}
	
	private void showPicGroup(){
		//按日期分组显示
		String proviousDate="";
		ClasszonePicGroup group=null;
		list.clear();
		for (ClasszonePic classzonePic : pics) {
			// The first ten characters of createdate are the group key, so each createdate needs
			// at least ten characters; only adjacent photos with equal keys share a group, so the
			// order of pics decides the grouping.
			if(!classzonePic.createdate.substring(0, 10).equals(proviousDate)){
				if(group!=null){
					list.add(group);
				}
				group=new ClasszonePicGroup();
				group.setDateLabel(classzonePic.createdate.substring(0, 10));
				proviousDate=classzonePic.createdate.substring(0, 10);
			}
			group.addClasszonePic(classzonePic);
		}
		if(group!=null){
			list.add(group);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Every id routed here must match the one its request was built with; 11022 is paired with
		// doGetAlbumInfo.
		switch (result.getCallid()) {
			case CALLID_CLASSZONE_FILE_UPLOAD:
				this.handleFileUploadOk(result);
				break;
			case CALLID_CLASSZONE_ALBUM_DEL://相册删除
				this.handleAlbumDelOk(result);
				break;
			case CALLID_CLASSZONE_ALBUM_PICLIST_GET:
				this.handlePicListGetOk(result);
				break;
			case CALLID_CLASSZONE_MSG_ADD:
					this.handleMsgAddOk(result);
					break;
			case CALLID_CLASSZONE_ALBUM_PIC_MOV:
				this.handleBatchPicsMovOk(result);
				break;
			case CALLID_CLASSZONE_ALBUM_PIC_DEL:
				this.handleBatchPicsDelOk(result);
				break;
			case 11022://获取相册信息
				this.handleAlbumGetOk(result);
				break;
			default:

				break;
		}

	}
	private void doGetAlbumInfo(){
		// 11022 is the call id that onSuccessResult matches for this response.
		YBT_ClasszoneAlbumGetRequest request=new YBT_ClasszoneAlbumGetRequest(this,11022);
		request.setAlbumId(currentAlbum.album_id);
      SendRequets(request, "get", false);
	}
	private void handleAlbumGetOk(HttpResultBase result){
		Log.i(getClass().toString(),"handleAlbumGetOk");
		YBT_ClasszoneAlbumGetResponse response=(YBT_ClasszoneAlbumGetResponse)result;
		if(response.datas.resultCode==1){
			//更新数据
			ClasszoneDbUtil.writeAlbum(this, response.datas.quanAlubmInfo);
			adapter.notifyDataSetChanged();
		}else{
			alertText(response.datas.resultMsg);
		} 
	}
	private void handleMsgAddOk(HttpResultBase result) {
		YBT_ClasszoneMsgAddResponse response=(YBT_ClasszoneMsgAddResponse)result;
		if(response.datas.resultCode==1){
			//更新断点
			ClasszoneDbUtil.refreshAlbumInfo(this, currentAlbum.album_id);
			//更新本地数据库
			ClasszoneDbUtil.updateAlbumNumAdd(this, currentAlbum.album_id,imgFileList.size());
			//刷新列表，带一条新的进去
			this.loadData();
			// Cleared only after updateAlbumNumAdd and loadData have read its size, so the count
			// and the reload page size still include the new uploads.
			imgFileList.clear();
			this.doGetAlbumInfo();
		}else{
			ShowMsg.alertText(this,response.datas.resultMsg);
		}
		// Closes the dialog opened in doUploadPic, whatever the result code.
		DismissLoadDialog();
	}
	/**
	 * 批量移动图片的返回
	 * @param result
	 */
	private void handleBatchPicsMovOk(HttpResultBase result){
		// Batch mode ends whether the move succeeded or not.
		hiddenBactchPicsOpMenu();
		YBT_ClasszoneAlbumPicMovResponse response=(YBT_ClasszoneAlbumPicMovResponse)result;
		if(response.datas.resultCode==1){
			ShowMsg.alertText(this,"移动成功");
			//改写原有断点记录
			ClasszoneDbUtil.writePicsMovTo(this, ids, currentAlbum.album_id,destAlbumId);
			this.loadData();
		}else{
			ShowMsg.alertText(this,response.datas.resultMsg);
		}
	}
	/**
	 * 批量照片删除的返回
	 * @param result
	 */
	private void handleBatchPicsDelOk(HttpResultBase result){
		// Closes the dialog opened in doBatchDel before the result is checked.
		DismissLoadDialog();
		hiddenBactchPicsOpMenu();
		YBT_ClasszoneAlbumPicDelResponse response=(YBT_ClasszoneAlbumPicDelResponse)result;
		if(response.datas.resultCode==1){
			ShowMsg.alertText(this,"删除成功");
			ClasszoneDbUtil.delPics(this, currentAlbum.album_id, ids);
			this.loadData();
		}else{
			ShowMsg.alertText(this,response.datas.resultMsg);
		}
	}
	
	
	/**
	 * Counts finished uploads, successful or not; doUploadPic resets it to 0 for each batch.
	 */
	private int uploadedPicCnt=0;
	
	private void handleFileUploadOk(HttpResultBase result){
		YBT_UpLoadFileResult upLoadFileResult = (YBT_UpLoadFileResult) result;
		// Every finished upload is counted toward the completion check; only successful ones give a file id.
		uploadedPicCnt++;
		if(upLoadFileResult.datas.resultCode.equals("1")){
			fileIdList.add(upLoadFileResult.datas.fileId);
		}else{
			ShowMsg.alertText(ClasszoneAlbumPicListActivity.this,upLoadFileResult.datas.resultMsg);
		}
		checkUploadDone();
	}
	private void checkUploadDone(){
		// Example: three paths where two succeed and one fails give a count of 3 equal to the size
		// 3, and two file ids, so doMsgAdd runs; if all three fail, only the dialog is closed.
		if(imgFileList.size()==uploadedPicCnt){//上传完成
			if(fileIdList.size()>0){
				this.doMsgAdd();
			}else{
				DismissLoadDialog();
			}
		}
	}
	/**
	 * 图片上传完成后，把文件id添加到相册
	 */
	private void doMsgAdd() {
		//照片地址
	    StringBuffer fileIds = new StringBuffer();
        // Builds a comma-joined list with a trailing comma, such as "a,b,".
        for (String fileId : fileIdList) {
        	fileIds.append(fileId).append(",");
        }
		YBT_ClasszoneMsgAddRequest request=new YBT_ClasszoneMsgAddRequest(this,CALLID_CLASSZONE_MSG_ADD);
		request.setAlbumId(currentAlbum.album_id);
		request.setContent("");
		request.setFileIds(fileIds.toString());
		SendRequets(request,"post",false);
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		// The same generic alert appears for every failed call; only uploads and list loads also
		// update state.
		ShowMsg.alertText(ClasszoneAlbumPicListActivity.this,"onFailResult");
		switch (result.getCallid()) {
			case CALLID_CLASSZONE_FILE_UPLOAD:
				// A failed upload is counted too, so the completion check can still be reached.
				uploadedPicCnt++;
				checkUploadDone();
				break;
			case CALLID_CLASSZONE_ALBUM_PICLIST_GET:
				doLoadingMore=false;
				DismissLoadDialog();
				break;
		}
	}

	private void  doUploadPic(ArrayList<String> list){
		showLoadDialog("请稍候");
		uploadedPicCnt=0;
		// Fresh lists for each batch, so ids and paths from an earlier batch are not sent again.
		fileIdList=new ArrayList<String>();
		imgFileList=new ArrayList<String>();
		for (String filepath : list) {
			// Entries equal to either literal are neither counted nor uploaded.
			if(!"####".equals(filepath) && !"----".equals(filepath)){
				imgFileList.add(filepath);
				doUpLoadPic(filepath);
			}
		}
	}
	private void doUpLoadPic(String path) {
		YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this, CALLID_CLASSZONE_FILE_UPLOAD, 
				path, "1", FileUtils.getFileName(path), "11", "");
        request.setTag("");
        SendRequets(request,"post",false);
	}
	/**
	 * 单个照片删除的成功返回
	 */
	private void handlePicOneDelOK(Intent data) {
		// -1 is used when the "picId" extra is missing.
		int picId=data.getIntExtra("picId", -1);
    	//本地删除数据库
		ClasszoneDbUtil.delPics(this, currentAlbum.album_id, ""+picId);
		//刷新列表
		this.loadData();
	}
	/**
	 * 单个照片操作的返回处理
	 */
	private void doPicOneOp(Intent data) {
		Bundle extras = data.getExtras();
		int op=0;
		// Only the delete operation is handled; any other op, including the favour code, does
		// nothing.
		op=extras.getInt("op");
		switch (op) {
			case REQUEST_PIC_ONE_DEL:
				this.handlePicOneDelOK(data);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				Log.i(getClass().toString(), " onActivityResult with " +" requestCode = "+requestCode+" resultCode = "+resultCode);
				switch (requestCode) {
					case REQUEST_SELECT_LOCAL_PIC:
						if (resultCode == RESULT_OK) {//选择照片返回结果
							if(data!=null){
								ArrayList<String> list = data.getStringArrayListExtra("pics");
								doUploadPic(list);
							}
						}
						break;
					case REQUEST_SELECT_ALBUM_MOVE_TO:
						if (resultCode == RESULT_OK) {
							if(data!=null){
								destAlbumId=data.getIntExtra("albumId", -1);
								doBatchMove();
							}
						}
						break;
					// Handled whatever the result code is, and also reached directly from
					// handlePicGet4CoverChg; the data is passed back to the caller and this screen
					// closes.
					case 8://选择封面完成
						setResult(RESULT_OK, data);
						finish();
						break;
					case REQUEST_PIC_ONE_OP://单个照片返回处理
						if (resultCode == RESULT_OK) {
							if(data!=null){
								this.doPicOneOp(data);
							}
						}
						break;
				}
				// The base class sees every result after the local handling.
				super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void doPicsGet(int direction){
		// Requests made while another list request is in flight are dropped, not queued.
		if(!doLoadingMore){
			doLoadingMore=true;
			currentDirection = direction;
			YBT_ClasszoneAlbumPicListGetRequest request=new YBT_ClasszoneAlbumPicListGetRequest(this,CALLID_CLASSZONE_ALBUM_PICLIST_GET);
			request.setAlbumId(currentAlbum.album_id);
			// Example: 8 photos on screen plus 5 just uploaded gives 13, which is above 10, so the
			// page size is 13; at 10 or fewer no page size is set on the request.
			if(imgFileList.size()+pics.size()>10){
				request.setPageSize(imgFileList.size()+pics.size());
			}
			// The page is always 1; paging is done by direction and reference id instead.
			request.setPage(1);
			request.setDirection(direction);
			// Direction 1 asks relative to maxId, anything else relative to minId; a bound of -1
			// after loadData sends no reference id at all.
			if(direction==1){//maxId
				if(maxId>0){
					request.setRefPicId(maxId);
				}
			}else{//minId
				if(minId>0){
					request.setRefPicId(minId);
				}
			}
			SendRequets(request, "get",false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is null if initDatas never ran, so unregistering is skipped then.
		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
	@Override
	public void onRefresh() {
		Log.i(getClass().toString(),"onRefresh start ");
		if(doLoadingMore==true){
			Log.i(getClass().toString(),"onRefresh return ");
		}else{
			// The pull indicator is closed before the request is sent, so it does not wait for the
			// answer.
			listview.stopRefresh();//保证每次接口关闭下拉
			doPicsGet(1);
		}
	}

	@Override
	public void onLoadMore() {
		Log.i(getClass().toString(),"onLoadMore start ");
		if(doLoadingMore==true){
			Log.i(getClass().toString(),"onLoadMore return ");
		}else{
			// Turned off here and turned on again only by handlePicListGetOk when more pages
			// remain.
			listview.setPullLoadEnable(false);//保证每次上拉加载关闭
			doPicsGet(-1);
		}
	}
	public class ClasszoneAlbumPicListBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			Log.i(getClass().toString(), " ClasszoneAlbumPicListBroadcastReceiver with " +intent.getIntExtra("what",-1));
			if (intent != null) {
				// Forwards the broadcast's what code with its "album", "albumIds" and "albumId"
				// extras to handler; "albumId" defaults to -1.
				Message msg = handler.obtainMessage(intent.getIntExtra("what", -1));
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("album",intent.getSerializableExtra("album"));
		    	//保存相册的ids
		    	bundle.putSerializable("albumIds",intent.getSerializableExtra("albumIds"));
		    	//保存被删除相册的id--消息也对应的相册id
		    	bundle.putInt("albumId",intent.getIntExtra("albumId", -1));
		    	msg.setData(bundle);
		    	handler.sendMessage(msg);
			}
		}	
	}
	/**
	 * 初始化广播监听器
	 */
	private void initReceiver(){
		broadcastReceiver = new ClasszoneAlbumPicListBroadcastReceiver();//注册广播监听器
		IntentFilter filter = new IntentFilter();
		// Only broadcasts whose action is this class's name arrive here.
		filter.addAction(ClasszoneAlbumPicListActivity.class.getName());
		registerAppReceiver(broadcastReceiver, filter);
	}
	/**
	 * 处理多图片点的可能是改变封面的那个
	 * @param msg
	 */
	public void handlePicGet4CoverChg(Message msg){
		 Log.i(getClass().toString(),"handlePicGet4CoverChg ");
		 Intent intento=new Intent();
		 intento.putExtra("fileId", msg.getData().getString("fileId"));
		 this.onActivityResult(8, RESULT_OK, intento);
	}
	private void doBroadcstMsgDel(Message msg) {
		Log.i(getClass().toString(),"doBroadcstMsgDel ");
		String albumIds= msg.getData().getString("albumIds");
		 // String.split drops trailing empty strings, so a trailing comma such as "3,7," still
		 // gives only parseable ids.
		 for (String albumId : albumIds.split(",")) {
			 if(Integer.parseInt(albumId)==currentAlbum.album_id){
				 // Reloads from the local database rather than the server when the current album
				 // appears among the changed ones.
				 pics=ClasszoneDbUtil.getClasszonePics(this,currentAlbum.album_id);
				 this.showPicGroup();
				 break;
			 }
		 }
	}
	private void doBroadcstMsgAdd(Message msg) {
		Log.i(getClass().toString(),"doBroadcstMsgAdd ");
		// Only a change to the current album triggers a full server reload.
		if( msg.getData().getInt("albumId")==currentAlbum.album_id){
			 this.loadData();
		 }
	}
	private void doBroadcstPicsDel(Message msg) {
		Log.i(getClass().toString(),"doBroadcstPicsDel ");
		 String albumIds= msg.getData().getString("albumIds");
		 for (String albumId : albumIds.split(",")) {
			 if(Integer.parseInt(albumId)==currentAlbum.album_id){
				 pics=ClasszoneDbUtil.getClasszonePics(this,currentAlbum.album_id);
				 this.showPicGroup();
				 break;
			 }
		 }
	}
	private void doBroadcstPicsMov(Message msg) {
		Log.i(getClass().toString(),"doBroadcstPicsMov ");
		 String albumIds= msg.getData().getString("albumIds");
		 for (String albumId : albumIds.split(",")) {
			 if(Integer.parseInt(albumId)==currentAlbum.album_id){
				 pics=ClasszoneDbUtil.getClasszonePics(this,currentAlbum.album_id);
				 this.showPicGroup();
				 break;
			 }
		 }
	}
	private void doBroadcstAlbumDel(Message msg) {
		Log.i(getClass().toString(),"doBroadcstAlbumDel ");
		 // Only a matching album id clears the screen; the receiver's -1 default never matches a
		 // real album id.
		 if(currentAlbum.album_id==msg.getData().getInt("albumId")){
			 pics.clear();
			 this.showPicGroup();
		 }
	}
	/**
	 * 接收广播后统一处理的地方
	 */
	 public Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			//处理过程中，数据或界面有变化
			switch (msg.what) {
					case 901://消息添加
						doBroadcstMsgAdd(msg);
						break;
					case 902://消息删除
						doBroadcstMsgDel(msg);
						break;
					case 912://照片移动
						doBroadcstPicsMov(msg);
						break;
					case 913://照片删除
						doBroadcstPicsDel(msg);
						break;
					case 8://选择封面，执行后继续走相册删除的处理
							handlePicGet4CoverChg(msg);
					case 911://相册删除
						doBroadcstAlbumDel(msg);
						break;
			}
			// Passes the message on to Handler's normal dispatch after the local switch.
			super.dispatchMessage(msg);
		}
	};

}
