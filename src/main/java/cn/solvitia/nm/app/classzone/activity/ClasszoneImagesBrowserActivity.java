/*
 * Extends the shared image browser with class-album actions for the photo at mPosition in photos.
 * From the menu, the user can forward, save, favourite or delete that photo, and when launched
 * with requestCode extra 8 the user can pick it as a cover. Each action takes the file id from the
 * text after the last "=" in the photo's path. Favourite and delete requests report back through
 * the ResultInterface callbacks, routed by call id. A delete, once confirmed, goes through
 * delHandler. A successful delete ends in onActivityResult case 100, which returns picId and op to
 * the caller.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgMessage;
import cn.solvitia.nm.app.classzone.entity.ClasszonePic;
import cn.solvitia.nm.app.classzone.entity.ClasszonePicGroup;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicDelRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumPicDelResponse;
import cn.solvitia.nm.app.classzone.util.ConfirmDialogUtil;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.showmsg.ShowMsg;

import com.actionbarsherlock.view.MenuItem;

/**
 * 班级相册的照片浏览
 * 
 * 
 */

public class ClasszoneImagesBrowserActivity extends ImageBrowserActivity implements ResultInterface{
	/**
	 * Call ids are matched against result.getCallid() in onSuccessResult to tell a delete reply
	 * from a favourite reply.
	 */
	public static final int CALLID_CLASSZONE_ALBUM_PIC_DEL_ONE = 23;
	public static final int CALLID_CLASSZONE_ALBUM_PIC_FAVOUR = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cover button is shown and wired only when the launching intent carries requestCode
		// 8; otherwise tv_take keeps its inherited state.
		if (getIntent().getIntExtra("requestCode",-1)==8) {
			tv_take.setVisibility(View.VISIBLE);
			tv_take.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doChgCover();
				}
	
				
			});
		}
	}

	/**执行更换封面操作
	 * 
	 */
	private void doChgCover() {
		Log.i(getClass().toString(), "doChgCover start ");
		String filePath = photos.get(mPosition);
		Intent intento = new Intent();
		// The file id is the text after the last "="; for a path ending "get?id=123" this gives
		// "123", and a path with no "=" is used whole because lastIndexOf returns -1.
		intento.putExtra("fileId",filePath.substring(filePath.lastIndexOf("=")+1));
		onActivityResult(8,Activity.RESULT_OK, intento);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each custom id runs its action, and the item is still passed to the superclass
		// afterwards.
		switch (item.getItemId()) {
		case 101:
			forward2Chat();
			break;
		case 102:
			forward2Notice();
			break;
		case 103:
			doFavour4Classzone();
			break;
		case 203:
			doFavour4PicList();
			break;
		case 104:
			save2Local();
			break;
		case 105:
			confirmDel();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 8:
				if (resultCode != Activity.RESULT_OK || null == data) {
					break;
				}
				
				setResult(resultCode, data);
				finish();
				break;
			// Case 100 always reports RESULT_OK with the given intent and finishes; handlePicDelOk
			// reaches it after a successful delete.
			case 100:
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	
	private void doFavour(String fileId,int creatorId){
		// The reply arrives in onSuccessResult under CALLID_CLASSZONE_ALBUM_PIC_FAVOUR, or in
		// onFailResult, and either one dismisses the loading dialog.
		YBT_SendFavorRequest req = new YBT_SendFavorRequest(this, CALLID_CLASSZONE_ALBUM_PIC_FAVOUR, 
				"3",
				fileId + "", "",
				creatorId+"", null,
				"1", null,"0");
		req.setIcallback(this);
		req.sendRequest("get", false);
	}
	/**
	 * 班级相册收藏 
	 */
	protected void doFavour4Classzone() {
		showLoadDialog("请稍候");
		// Needs a ClasszoneMsgMessage extra in the launching intent; its creatorId is sent as the
		// photo's creator.
		ClasszoneMsgMessage message = (ClasszoneMsgMessage) getIntent().getSerializableExtra("ClasszoneMsgMessage");		

		String filePath = photos.get(mPosition);
		String fileId = filePath.substring(filePath.lastIndexOf("=")+1);
		doFavour(fileId,message.creatorId);
	}

	/**
	 * 班级相册收藏 图片列表的图片收藏
	 */
	private void doFavour4PicList() {
		showLoadDialog("请稍候");
		ClasszonePicGroup message = (ClasszonePicGroup) getIntent().getSerializableExtra("ClasszonePicGroup");		

		String filePath = photos.get(mPosition);
		String fileId = filePath.substring(filePath.lastIndexOf("=")+1);
		// If no picture in the group has this file id, creatorId is sent as 0.
		int creatorId = 0;
		for(ClasszonePic bean:message.getPics()){
			if (bean.file_id.equals(fileId)) {
				creatorId = bean.creator_id;
				break;
			}
		}
		doFavour(fileId,creatorId);
	}
	/**删除前询问
	 * 
	 */
	private void confirmDel(){
		ConfirmDialogUtil.showDelConfirmDialog(ClasszoneImagesBrowserActivity.this,delHandler);
	}
	/**
	 * The confirm dialog posts a message with what 0 and a boolean "result": true runs doDel and
	 * false runs doDelCancel. Messages with any other what are ignored.
	 */
	private Handler delHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			if (msg.what == 0) {
				boolean ok = msg.getData().getBoolean("result");
				if (ok) {
					doDel();
				} else {
					doDelCancel();
				}
			}
		};
	};
	/**
	 * Set by doDel and read by handlePicDelOk, so the reply reports the id of the picture that was
	 * sent for deletion. It stays -1, or keeps its earlier value, when no picture matches.
	 */
	int picId = -1; 
	/**执行删除操作
	 * 
	 */
	private void doDel(){
		showLoadDialog("请稍候");
		ClasszonePicGroup picGroup = (ClasszonePicGroup) getIntent().getSerializableExtra("ClasszonePicGroup");
		String filePath = photos.get(mPosition);
		String fileId = filePath.substring(filePath.lastIndexOf("=")+1);
		// Looks up the album picture whose file_id equals the derived file id, to get the numeric
		// id the delete request needs.
		for (ClasszonePic bean:picGroup.getPics()) {
			if(bean.file_id.equals(fileId)){
				picId = bean.id;
				break;
			}
		}
		YBT_ClasszoneAlbumPicDelRequest req = new YBT_ClasszoneAlbumPicDelRequest(this,CALLID_CLASSZONE_ALBUM_PIC_DEL_ONE);
		req.setIds(picId+"");
		req.setIcallback(this);
		req.sendRequest("get", false);
	}
	private void doDelCancel(){
		DismissLoadDialog();
	}

	/**处理照片删除成功
	 * @param result
	 */
	private void handlePicDelOk(HttpResultBase result) {
		YBT_ClasszoneAlbumPicDelResponse resp = (YBT_ClasszoneAlbumPicDelResponse) result;
		// A resultCode of 1 means the server deleted the picture; any other value shows the
		// server's resultMsg and leaves the activity open.
		if (resp.datas.resultCode == 1) {
			ShowMsg.alertText(ClasszoneImagesBrowserActivity.this,"删除成功");
			Intent intento = new Intent();
			intento.putExtra("picId",picId);
			// The caller receives picId and op 32 through case 100 of onActivityResult.
			intento.putExtra("op",32);
			onActivityResult(100, Activity.RESULT_OK, intento);
		} else {
			ShowMsg.alertText(ClasszoneImagesBrowserActivity.this,resp.datas.resultMsg);
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// The loading dialog is dismissed first for every reply, whichever action sent the
		// request.
		DismissLoadDialog();
		switch (result.getCallid()) {
		case CALLID_CLASSZONE_ALBUM_PIC_DEL_ONE:
			handlePicDelOk(result);
			break;
		case CALLID_CLASSZONE_ALBUM_PIC_FAVOUR:
			ShowMsg.alertText(ClasszoneImagesBrowserActivity.this,"收藏成功");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		DismissLoadDialog();
		// Failures of both the delete and the favourite request show the response's content text.
		ShowMsg.alertText(ClasszoneImagesBrowserActivity.this, result.content);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		
	}


}
