/*
 * Composes and posts a class-zone message: the user adds photos or gallery images to a grid, then
 * on save each image is uploaded and the returned file ids go into one message-add request with
 * the album, text and SMS flag. Image preparation runs on worker threads that hand results back
 * through uiHandler, and showPicCnt tracks how many are still pending before the grid refreshes.
 * All network replies come back through onSuccessResult or onFailResult and are routed by the call
 * id given to each request. The "from" extra picks the start path: no extra fetches albums at
 * once, while 11005 first checks permissions with an index request and only then fetches albums.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.FilesGridViewAdp;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumListGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumListGetResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgAddRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgAddResponse;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.classzone.util.PowerUtil;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.PhotoUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.util.ArrayList;

public class ClasszoneMsgNewActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Call ids are given to each request and read back in onSuccessResult to pick a handler; the
	 * index request uses 11002 as its call id, so these constants must stay distinct from it.
	 */
	public static final int CALLID_CLASSZONE_FILE_UPLOAD = 1;
	public static final int CALLID_CLASSZONE_MSG_ADD =3;
	public static final int CALLID_CLASSZONE_ALBUM_LIST_GET =4;
	
	private RelativeLayout back_area;
	private Button bt_add;
	private TextView msg_save;
	private GridViewPlus gd_files;
	/**
	 * 1 puts the grid in delete mode, where tapping an image removes it; 0 makes a tap open the
	 * image browser. onDelete sets it to 1, and tapping the blank cell or emptying the list sets
	 * it back to 0.
	 */
	public int gd_mode;
	private LinearLayout ll_global;
	
	private LinearLayout ll_album_name;
	private TextView tv_album_name;
	/**
	 * Stays 0 until the album list reply picks a default album or the album picker returns one;
	 * msgAdd sends whatever value it holds then.
	 */
	private int selectedAlbumId =0;
	private boolean picsLoaded =false;
	/**
	 * Set once the album list has arrived; in the 11005 flow, handlePicGot shows the save button
	 * only after this is true.
	 */
	private boolean albumLoaded =false;
	/**
	 * Holds the launch "from" extra, -1 when absent; it picks the start path in initDatas and the
	 * finish path in handleMsgAddOk.
	 */
	private int actionFrom =-1;
	/**
	 * Recreated on each doSave and filled by upload replies; its size is compared with the number
	 * of uploadable grid entries to decide when to post.
	 */
	private ArrayList<String> fileIdList;
	private TextView tv_page_title;
	private EditText et_msg_content;
	private CheckBox cb_sms_send;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classzone_msg_new);
	}

	@Override
	public void bindController() {
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		bt_add = (Button) findViewById(R.id.bt_add);
		msg_save=(TextView) findViewById(R.id.msg_save);
		gd_files = (GridViewPlus) findViewById(R.id.gd_classzone_pics);
		ll_global = (LinearLayout)findViewById(R.id.ll_global);
		
		ll_album_name = (LinearLayout)findViewById(R.id.ll_album_name);
		tv_album_name = (TextView)findViewById(R.id.tv_album_name);
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		et_msg_content=(EditText) findViewById(R.id.et_msg_content);
		cb_sms_send=(CheckBox) findViewById(R.id.cb_sms_send);
		imgFileAdapter = new FilesGridViewAdp(this,FilesGridViewAdp.flag_all,true,4);
		gd_files.setAdapter(imgFileAdapter);
	}

	@Override
	public void setListener() {
		back_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takephotoDialog();
			}
		});
		
		msg_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSave();
			}
		});
		
		ll_album_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intento2 = new Intent();
				intento2.setClass(ClasszoneMsgNewActivity.this, ClasszoneAlbumSelectActivity.class);
				// The picker is launched with 11002 as its "from" value; its reply comes back
				// under REQUEST_SELECT_ALBUM and sets the album name and id.
				intento2.putExtra("from", 11002);
				startActivityForResult(intento2,REQUEST_SELECT_ALBUM);
			}
		});
		
		ll_global.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				
			}
		});
		
		gd_files.setOnItemClickListener(this);
	}
	
	/**
	 * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
	 * caught, and the method then returns false instead of true.
	 */
	private boolean hideKeyBoard() {
		boolean result = false;
		try {
			((InputMethodManager) getSystemService("input_method"))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			result = true;
		} catch (NullPointerException e) {

		}

		return result;

	}

	@Override
	public void initDatas() {
		// A "pics" extra means images are passed in ready-made: they are loaded into the grid and
		// the title and save labels change.
		if(getIntent().getStringArrayListExtra("pics")!=null){
			loadPics();
			tv_page_title.setText("相册");
			msg_save.setText("上传");
		}
		
		actionFrom = getIntent().getIntExtra("from", -1);
		// Without a "from" extra the album list is fetched straight away so a default album is
		// selected before saving.
		if(actionFrom==-1){
			YBT_ClasszoneAlbumListGetRequest request = new YBT_ClasszoneAlbumListGetRequest(this,CALLID_CLASSZONE_ALBUM_LIST_GET);
			SendRequets(request,"get",false);
		}
		
		// In this flow, save stays hidden until the index reply confirms posting rights; the
		// request carries call id 11002 and the "classzoneUnitId" extra, or -1 when absent.
		if(actionFrom == 11005){
			msg_save.setVisibility(View.GONE);
			YBT_ClasszoneIndexRequest request = new YBT_ClasszoneIndexRequest(this, 11002);
			request.setUnitId(getIntent().getIntExtra("classzoneUnitId", -1));
			SendRequets(request, "get", false);
		}
	}
	
	private void loadPics(){
		Log.i(getClass().toString(),"loadPics start");
		// picsLoaded makes repeat calls do nothing, so the passed-in images are added to the grid
		// once.
		if(picsLoaded){
		}else{
			if(getIntent().getStringArrayListExtra("pics") != null) showPics(getIntent().getStringArrayListExtra("pics"));
		}
		picsLoaded = true;
		Log.i(getClass().toString(),"loadPics end");
	}

	@Override
	public void setDatas() {
		
	}
	
	private void doSave(){
		Log.i(getClass().toString(),"doSave start");
		// The click listener is removed so a second tap cannot start a second upload round;
		// onFailResult puts it back.
		msg_save.setOnClickListener(null);
		showLoadDialog("请稍候");
		fileIdList = new ArrayList<String>();
		// Stays false when imgFileList is null or holds only marker entries; then msgAdd runs at
		// once with an empty fileIdList.
		boolean hasPic = false;
		if(imgFileList!=null){
			for(String filepath:imgFileList){
				// Entries equal to "####", "----" or the delete-mode blank "||||" are skipped and not
				// uploaded. handleFileUploadOk filters the same values, so the counts agree.
				if("####".equals(filepath) || "----".equals(filepath) || FilesGridViewAdp.blankFlag.equals(filepath)){
				
				}else{
					upLoadPic(filepath);
					hasPic = true;
				}
				
			}
		}
		// 没有要上传的图片时直接发布
		if(!hasPic){
			msgAdd();
		}
	}
	
	private void upLoadPic (String path){
		// Each call sends its own upload request with the file name taken from the path; several
		// uploads can be in flight, each answered through onSuccessResult.
		YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,CALLID_CLASSZONE_FILE_UPLOAD,path,"1",FileUtils.getFileName(path),"11","");
		request.setTag("");
		SendRequets(request,"post",false);
	}
	
	private void msgAdd(){
		// Ids are joined with a trailing comma, e.g. "a","b" gives "a,b,"; an empty list gives an
		// empty string.
		StringBuffer fileIds = new StringBuffer();
		for(String fileId:fileIdList){
			fileIds.append(fileId).append(",");
		}
		
		YBT_ClasszoneMsgAddRequest request = new YBT_ClasszoneMsgAddRequest(this,CALLID_CLASSZONE_MSG_ADD);
		request.setAlbumId(selectedAlbumId);
		request.setContent(et_msg_content.getText().toString().trim());
		request.setFileIds(fileIds.toString());
		request.setSmsCheck(cb_sms_send.isChecked());
		
		SendRequets(request,"post",false);
	}
	
	private void handleAlbumListGetOk(HttpResultBase result) {
		YBT_ClasszoneAlbumListGetResponse response = (YBT_ClasszoneAlbumListGetResponse) result;
		
		// The first album with def_flag 0 becomes the selection; if none has it, the album id and
		// label keep their earlier values.
		for (ClassAlbum ablum : response.datas.resultList) {
			if (ablum.def_flag == 0) {
				selectedAlbumId = ablum.album_id;
				tv_album_name.setText(ablum.name);
				break;
			}
		}
		
		albumLoaded = true;
		// In the 11005 flow, save was hidden until now, since albums arrive only after the
		// permission check passes.
		if(actionFrom == 11005){
			msg_save.setVisibility(View.VISIBLE);
		}
	}
	
	private void handleFileUploadOk(HttpResultBase result) {
		YBT_UpLoadFileResult upLoadFileResult = (YBT_UpLoadFileResult)result;
		// Ids are stored in the order the replies arrive, which need not match the grid order.
		fileIdList.add(upLoadFileResult.datas.fileId);
		ArrayList<String> files =  new ArrayList<String>();
		for(String item:imgFileList){
			if("####".equals(item) || "----".equals(item) || FilesGridViewAdp.blankFlag.equals(item)){
			
			}else{
				files.add(item);
			}
		}
		// The uploadable count is recomputed on every reply, and the post fires once the two
		// counts match; with three images, only the third reply calls msgAdd.
		if(fileIdList.size() == files.size()){
			msgAdd();
		}
	}
	
	private void handleMsgAddOk(HttpResultBase result) {
		DismissLoadDialog();
		YBT_ClasszoneMsgAddResponse response = (YBT_ClasszoneMsgAddResponse)result;
		Log.i(getClass().toString(),"handleMsgAddOk with response.datas.resultCode = " + response.datas.resultCode);
		// Code 1 means success. onActivityResult is called directly to reuse its finishing
		// branches: 334 with RESULT_OK and no data for the 11005 flow, otherwise 10 with the new
		// msgId.
		if(response.datas.resultCode==1){
			if(actionFrom == 11005){
				alertText("分享成功");
				onActivityResult(334,RESULT_OK,null);
			}else{
				Intent intento = new Intent();
				intento.putExtra("msgId", response.datas.msgId);
				onActivityResult(10,RESULT_OK,intento);
			}
			
		}else{
			// Any other code shows the server's message and closes the page without a result.
			ShowMsg.alertText(this, response.datas.resultMsg);
			finish();
		}
		
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Routes each reply by the call id set on its request; 11002 is the index request from
		// initDatas.
		switch (result.getCallid()) {
		case CALLID_CLASSZONE_FILE_UPLOAD:
			handleFileUploadOk(result);
			break;
		case CALLID_CLASSZONE_MSG_ADD:
			handleMsgAddOk(result);
			break;
		case CALLID_CLASSZONE_ALBUM_LIST_GET:
			handleAlbumListGetOk(result);
			break;
		case 11002:
			handleClasszoneIndexGetOk(result);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFailResult(HttpResultBase result) {
		// Every failure shows the same text, hides the loading dialog and restores the save
		// listener removed in doSave, so the user can retry.
		ShowMsg.alertText(this,"onFailResult");
		DismissLoadDialog();
		msg_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSave();
			}
		});
	}
	
	
	/**
	 * Result code 1 checks the post permission, and code 2 means the circle is not opened. Any
	 * other code leaves errMsg empty and goes on to refresh the preferences and fetch albums.
	 * Errors end the page through code 334 with resultCode 2 and the message.
	 */
	private void handleClasszoneIndexGetOk(HttpResultBase result) {
		int resultCode = -1;
		String errMsg = "";
		YBT_ClasszoneIndexResponse response = (YBT_ClasszoneIndexResponse)result;
		Log.i(getClass().toString(),"handleClasszoneIndexGetOk start with response.datas.resultCode = " + response.datas.resultCode);		
		switch(response.datas.resultCode){
			case 1:
				// Whether posting is allowed is decided by PowerUtil from the index reply.
				boolean canMsgCreate = PowerUtil.canMsgCreate(response);
				if(canMsgCreate){
					msg_save.setVisibility(View.VISIBLE);
				}else{
					errMsg = "没有班级圈动态发布权限";
					alertText(errMsg);
					resultCode = 2;
				}
				break;
			case 2:
				errMsg = "班级圈子未开通";
				alertText(errMsg);
				resultCode = 2;
				break;
		}	
		// A non-empty errMsg is the only signal of failure here; resultCode stays -1 when no case
		// matched.
		if (errMsg.length() >0){
			Log.i(getClass().toString(),"handleClasszoneIndexGetOk end with resultCode = " + resultCode);
			Intent data = new Intent();
			data.putExtra("errMsg", errMsg);
			onActivityResult(334, resultCode, data);
		}else{
			// On success the circle data is stored first; the album list reply then selects a
			// default album and shows save.
			refreshSharePref(response);
			
			YBT_ClasszoneAlbumListGetRequest request = new YBT_ClasszoneAlbumListGetRequest(this,CALLID_CLASSZONE_ALBUM_LIST_GET);
			SendRequets(request,"get",false);
		}
	}
	/**
	 * Writes circle data to preferences and the database. When quanInfo is null, only the id and
	 * cover keys are reset to 0; otherwise unitName is stored under two keys, and a cover id of 0
	 * or below is stored as 0. quanAuthority is read in both cases.
	 */
	private void refreshSharePref(YBT_ClasszoneIndexResponse response) {
		if (response.datas.quanInfo == null) {
			SharePrefUtil.setShareIntData("classzoneId", 0);
			SharePrefUtil.setShareIntData("classzone_coverPicId", 0);
		} else {
			SharePrefUtil.setShareIntData("classzoneId", response.datas.quanInfo.qid);
			SharePrefUtil.setShareStringData("unitName",response.datas.quanInfo.unitName);
			SharePrefUtil.setShareStringData("classzoneName", response.datas.quanInfo.unitName);
			SharePrefUtil.setShareIntData("classzone_commentFlag", response.datas.quanInfo.commentFlag);
			
			if(response.datas.quanInfo.coverPicId >0 ){
				SharePrefUtil.setShareIntData("classzone_coverPicId", response.datas.quanInfo.coverPicId);
			}else{
				SharePrefUtil.setShareIntData("classzone_coverPicId", 0);
			}
			
			// 存入班级圈子索引
			ClasszoneDbUtil.writeClasszoneIndex(this, response.datas.quanInfo);
		}
		Log.i("set CLASSZONE_MINWIN_BOTTOM",
				"set CLASSZONE_MINWIN_BOTTOM = 0");
		SharePrefUtil.setShareIntData("classzone_min_botton", 0);

		SharePrefUtil.setShareIntData("classzone_ybtAccountId",
				response.datas.quanAuthority.ybtAccountId);
		SharePrefUtil.setShareIntData("classzone_jxlxUserId",
				response.datas.quanAuthority.jxlxUserId);
		SharePrefUtil.setShareIntData("classzone_jxlxUserType",
				response.datas.quanAuthority.jxlxUserType);
		SharePrefUtil.setShareStringData("classzone_personName",
				response.datas.quanAuthority.personName);
		SharePrefUtil.setShareIntData("classzone_albumPower",
				response.datas.quanAuthority.albumPower);
		SharePrefUtil.setShareIntData("classzone_msgPower",
				response.datas.quanAuthority.msgPower);
		SharePrefUtil.setShareIntData("classzone_replyPower",
				response.datas.quanAuthority.replyPower);
		SharePrefUtil.setShareBooleanData("classzone_haveSettingPower",response.datas.quanAuthority.haveSettingPower);
		
		// 存入班级圈子权限
		ClasszoneDbUtil.writeClasszoneAuthority(this, response.datas.quanAuthority);
	}
	
	
	/**
	 * Opens a bottom-aligned picture-source dialog. Take-picture and select-picture both dismiss
	 * it unless the activity is finishing, and they check the SD card before going on.
	 */
	private void takephotoDialog() {
		final Dialog photoDialog = new Dialog(this, R.style.MyDialog2);
		Window window = photoDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle3);

		View view = getLayoutInflater().inflate(
				R.layout.classzone_event_photo_select_dialog, null);

		// 初始化dialog中各个按钮控件，并注册OnClickListener
		Button btn_takePicture = (Button) view
				.findViewById(R.id.btn_takePicture);
		Button btn_selectPicture = (Button) view
				.findViewById(R.id.btn_selectPicture);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing())
					photoDialog.dismiss();

				if (!FileUtils.isSdcardExist()) {
					alertText("SD卡不可用,请检查");
				} else {
					onCamera();
				}
			}
		});
		btn_selectPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing())
					photoDialog.dismiss();

				if (!FileUtils.isSdcardExist()) {
					alertText("SD卡不可用,请检查");
				} else {
					onSelectPic();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing())
					photoDialog.dismiss();
			}
		});

		photoDialog.setContentView(view);
		photoDialog.setCanceledOnTouchOutside(false);
		photoDialog.show();

		// The width is set after show, from the default display, so the dialog spans the full
		// screen width.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = photoDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		photoDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * 拍照
	 */
	public String currentFile;
	/**
	 * PhotoUtils returns the path it will write to; it is kept in currentFile so the camera branch
	 * of onActivityResult can load that file.
	 */
	protected void onCamera() {
		currentFile = PhotoUtils.takePicture(this);
	}

	/**
	 * 选择照片
	 */
	protected void onSelectPic() {
		Intent intent = new Intent(this, SelectPicActivity.class);
		// Up to 100 images may be picked in one go.
		int canCount = 100;
		intent.putExtra("num",canCount);
		startActivityForResult(intent, REQUEST_SELECT_LOCAL_PIC);
		
	}
	public static final int REQUEST_SELECT_LOCAL_PIC = 8;
	public static final int REQUEST_SELECT_ALBUM = 9;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(getClass().toString(),"onActivityResult start with " + " requestCode = " + requestCode + " and resultCode = " + resultCode);
		/**
		 * 响应选着照片操作
		 */
		switch (requestCode) {
		// Request code 1 is handled as the camera return; it needs currentFile from onCamera, and
		// nothing is loaded if the user cancelled.
		case 1:
			if (resultCode != RESULT_CANCELED && currentFile != null) {
				handleCameraResult();
			}
			break;
		case REQUEST_SELECT_LOCAL_PIC:
			if (resultCode == RESULT_OK && data != null) {
				showPics(data.getStringArrayListExtra("pics")); 
			}
			break;
		case REQUEST_SELECT_ALBUM:
			if(resultCode==RESULT_OK  && data !=null){
				tv_album_name.setText(data.getStringExtra("albumname"));
				selectedAlbumId = data.getIntExtra("albumId", 0);
			}
			break;
		// Codes 10 and 334 come from direct calls in handleMsgAddOk and handleClasszoneIndexGetOk,
		// not from a child activity; they pass the result on and close the page.
		case 10:
			setResult(RESULT_OK, data);
			finish();
			break;
		case 334:
			setResult(resultCode,data);
			finish();
			break;
		default:
			break;
		}
		Log.i(getClass().toString(),"onActivityResult start end " + " requestCode = " + requestCode + " and resultCode = " + resultCode);
	}
	
	/**
	 * Built as a field of the activity, so it is bound to the main thread's looper and
	 * handleMessage can touch views; msg.obj carries the prepared path from UiThread.
	 */
	public Handler uiHandler= new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.i(getClass().toString(),"handleMessage start with msg.obj.toString() = " + msg.obj.toString());
			handlePicGot(msg.obj.toString());
		};
	};
	
	/**
	 * Number of images still being prepared in the current batch; showPics sets it and
	 * handlePicGot counts it down.
	 */
	private int showPicCnt = 0;
	
	private void showPic(String filePath){
		new UiThread(uiHandler,filePath).start();
	}
	
	private void handlePicGot(String result){
		// Prepared images are appended in the order their threads finish.
		if(imgFileList == null) imgFileList = new ArrayList<String>();
		imgFileList.add(result);
		showPicCnt--;
		// The grid is refreshed only when the whole batch is done, e.g. a batch of 3 refreshes on
		// the third message.
		if(showPicCnt == 0){
			imgFileAdapter.setDatas(imgFileList);
			imgFileAdapter.setShowDelFlag(false);
			if(getFileCount()>0){
				bt_add.setVisibility(View.GONE);
			}else{
				bt_add.setVisibility(View.VISIBLE);
			}
			// Save is shown unless the 11005 flow is still waiting for the album list.
			if(actionFrom != 11005 || albumLoaded){
				msg_save.setVisibility(View.VISIBLE);
			}
			currentFile = null;
			DismissLoadDialog();
		}
	}
	
	/**
	 * 显示照片
	 * @param slist
	 */
	private void showPics(ArrayList<String> slist) {
		// Shows the loading dialog and hides save and add while images are prepared; handlePicGot
		// restores them when the count reaches 0.
		if(slist!=null){
			showLoadDialog("请稍候");
			msg_save.setVisibility(View.GONE);
			bt_add.setVisibility(View.GONE);
			
			// An empty list starts no thread, so handlePicGot does not run for this call and the
			// dialog and hidden buttons stay as set above.
			showPicCnt = slist.size();
			for(String path:slist){
				showPic(path);
			}
		}
	}
	
	/**
	 * 处理照相结果
	 */
	private void handleCameraResult() {
		ArrayList<String> slist = new ArrayList<String>();
		slist.add(currentFile);
		showPics(slist);
	}
	
	/**
	 * Prepares one image off the main thread and posts the resulting path to the handler as
	 * message 1.
	 */
	class UiThread extends Thread{
		private Handler uiHandler;
		private String filePath;
		
		public UiThread(Handler uiHandler,String filePath){
			this.uiHandler = uiHandler;
			this.filePath = filePath;
		}
		
		@Override
		public void run() {
			String result = null;
			// The "isOrginalImage" preference chooses between the original path and a reduced copy
			// made by ImageUtil.getimage.
			if (SharePrefUtil.getBoolean(ClasszoneMsgNewActivity.this, "isOrginalImage", false)) {
				// 更改将原图显示给用户的选择，显示原图
				result = filePath;
			} else {
				// 将所选择的图片写成小图显示
				result = ImageUtil.getimage(filePath);
			}
			Message msg = uiHandler.obtainMessage(1);
			msg.obj = result;
			uiHandler.sendMessage(msg);
		}
	}
	
	public ArrayList<String> imgFileList;
	public FilesGridViewAdp imgFileAdapter;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position is used directly as an index into imgFileList, whose marker entries stand
		// for the add, delete and blank cells.
		String item = imgFileList.get(position);
		if (item.equals(FilesGridViewAdp.addFlag)) {
			onAdd();
		} else if (item.equals(FilesGridViewAdp.deleFlag)) {
			onDelete();
		} else if (item.equals(FilesGridViewAdp.blankFlag)) {
			imgFileAdapter.setShowDelFlag(false);
			gd_mode = 0;
		} else {
			onPressItem(position);
		}
	}
	
	private void onDelete() {
		gd_mode = 1;
		imgFileAdapter.setShowDelFlag(true);
	}
	
	public void onAdd() {
		takephotoDialog();
	}
	
	public void onPressItem(int position) {
		// In delete mode the tapped entry is removed; when no real image is left, delete mode ends
		// and the list is cleared.
		if(gd_mode == 1){
			imgFileList.remove(position);
			if(getFileCount()>0){
				bt_add.setVisibility(View.GONE);
			}else{
				gd_mode = 0 ;
				// Removing the list from itself empties it, dropping any marker entries that
				// remain.
				imgFileList.removeAll(imgFileList);
				bt_add.setVisibility(View.VISIBLE);
			}
			imgFileAdapter.notifyDataSetChanged();
		}else{
			Intent intent = new Intent(this,
					ImageBrowserActivity.class);
			ArrayList<String> files =  new ArrayList<String>();
			// Only "####" and "----" entries are left out of the browser list, and the tapped
			// position is passed on unchanged.
			for(String item:imgFileList){
				if("####".equals(item) || "----".equals(item)){
				
				}else{
					files.add(item);
				}
			}
			intent.putExtra("image_type", "image_phontos");
			intent.putExtra("paths", files);
			intent.putExtra("MESSAGE_TYPE", "send");
			intent.putExtra("hasMenu", false);
			intent.putExtra("pos", position);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
	}
	
	/**
	 * Counts entries that are not one of the three adapter markers; e.g. [image, image, addFlag]
	 * gives 2, and a null list gives 0.
	 */
	private int getFileCount() {
		int size = 0;
		if (imgFileList == null) {
			return 0;
		} else {
			for (String item : imgFileList) {
				if (!item.equals(FilesGridViewAdp.addFlag)
						&& !item.equals(FilesGridViewAdp.blankFlag)
						&& !item.equals(FilesGridViewAdp.deleFlag)) {
					size++;
				}
			}
		}
		return size;
	}
}
