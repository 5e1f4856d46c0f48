/*
 * Screen for creating or editing a class-zone album. initDatas reads an optional ClassAlbum from
 * the launching intent and, when present, keeps its id and prefills the name and description. The
 * save button checks the trimmed name, then posts an add request when album_id is 0 and a modify
 * request otherwise. onSuccessResult routes by call id to the matching handler, which on
 * resultCode 1 returns the album id to an album-select caller or broadcasts the change and closes.
 * Any other code shows the server's resultMsg.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.classzone.ClasszoneConstans;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumAddRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumAddResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumModiRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumModiResponse;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.showmsg.ShowMsg;

public class ClasszoneAlbumMaintainActivity extends BaseActivity {
	RelativeLayout back_area;
	TextView btn_album_save;
	EditText et_album_name;
	EditText et_album_introduce;
	LinearLayout ll_album_tag_op;
	TextView tv_album_maintain_label;

    /**
     * 0 means create mode; initDatas replaces it with the edited album's id, and albumSave picks
     * add or modify from it.
     */
    private int album_id = 0;
    
    /**
     * Tags set on each request so onSuccessResult can tell an add response from a modify response.
     */
    private final int CALLID_CLASSZONE_ALBUM_ADD = 1;
    private final int CALLID_CLASSZONE_ALBUM_MODI = 2;
    

    @Override
    public void setContentView() {
    	this.setContentView(R.layout.activity_classzone_album_maintain);
    }

	@Override
	public void bindController() {
		back_area = (RelativeLayout)findViewById(R.id.back_area);
		btn_album_save = (TextView)findViewById(R.id.btn_album_save);
		et_album_name = (EditText)findViewById(R.id.et_album_name);
		et_album_introduce = (EditText)findViewById(R.id.et_album_introduce);
		ll_album_tag_op = (LinearLayout)findViewById(R.id.ll_album_tag_op);
		tv_album_maintain_label = (TextView)findViewById(R.id.tv_album_maintain_label);
	}

	@Override
	public void setListener() {
		back_area.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ClasszoneAlbumMaintainActivity.this.finish();
			}
			
		});
		
		btn_album_save.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				albumSave();
			}
			
		});
	}

	private void albumSave() {
		// A name blank after trimming, such as three spaces, is rejected before any request is
		// built, with the keyboard hidden before the alert.
		if (et_album_name.getText().toString().trim().length() == 0) {
			hideKeyBoard();
			ShowMsg.alertText(this, "请填写相册名称");
		} else if (album_id == 0) {
			YBT_ClasszoneAlbumAddRequest request = new YBT_ClasszoneAlbumAddRequest(this, CALLID_CLASSZONE_ALBUM_ADD);
			request.setName(et_album_name.getText().toString().trim());
			request.setDescription(et_album_introduce.getText().toString().trim());
			
			SendRequets(request, "post", false);
		} else {
			YBT_ClasszoneAlbumModiRequest request = new YBT_ClasszoneAlbumModiRequest(this, CALLID_CLASSZONE_ALBUM_MODI);
			request.setAlbumId(album_id);
			request.setName(et_album_name.getText().toString().trim());
			request.setDescription(et_album_introduce.getText().toString().trim());
			
			SendRequets(request, "post", false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handleEditOk calls this method directly with code 11 to hand the album id back through
		// setResult and close the screen.
		switch(requestCode) {
		case 11:
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initDatas() {
		// Without an "album" extra the screen stays in create mode, with album_id 0 and empty
		// fields.
		if (getIntent().getSerializableExtra("album") != null) {
			ClassAlbum currentAlbum = (ClassAlbum)getIntent().getSerializableExtra("album");
			album_id = currentAlbum.album_id;
			tv_album_maintain_label.setText("编辑相册");
	
			et_album_name.setText(currentAlbum.name);
			et_album_introduce.setText(currentAlbum.description);
		}
	}

	@Override
	public void setDatas() {
		
	}
	
	/**
	 * editFlag travels as the broadcast's "what" extra: handleAddOk passes 2 and handleModiOk
	 * passes 3, so a receiver of that action can tell a new album from an edited one.
	 */
	private void handleEditOk(int albumid, int editFlag) {
		// -1 is the default when no "from" extra was given, so such launches take the broadcast
		// path.
		if (getIntent().getIntExtra(ClasszoneConstans.ACTION_FROM, -1) == ClasszoneConstans.ACTION_FROM_ID_ALBUM_SELECT) {
			Intent data = new Intent();
			
			data.putExtra("albumId", albumid);
			// Route through onActivityResult to return the album to the caller
			this.onActivityResult(11, RESULT_OK, data);
		} else {
			Intent intent = new Intent();
			// The broadcast action is the album list activity's class name, and albumId rides
			// along with the flag.
			intent.setAction(ClasszoneAlbumsActivity.class.getName());
			intent.putExtra("what", editFlag);
			intent.putExtra("albumId", albumid);
			this.sendBroadcast(intent);
			this.finish();
		}
	}
	
	private void handleAddOk(HttpResultBase mBase) {
		YBT_ClasszoneAlbumAddResponse mResponse = (YBT_ClasszoneAlbumAddResponse)mBase;
		Log.i(this.getClass().toString(), "handleAddOk start with album_id = " + mResponse.datas.albumId);
		// resultCode 1 is success: a response with albumId 42 and code 1 returns or broadcasts 42,
		// while any other code only shows resultMsg.
		if (mResponse.datas.resultCode == 1) {
			handleEditOk(mResponse.datas.albumId, 2);
		} else {
			hideKeyBoard();
			ShowMsg.alertText(this, mResponse.datas.resultMsg);
		}
	}
	
	private void handleModiOk(HttpResultBase mBase) {
		YBT_ClasszoneAlbumModiResponse mResponse = (YBT_ClasszoneAlbumModiResponse)mBase;
		if (mResponse.datas.resultCode == 1) {
			// The id kept from initDatas is reported, not one read from the modify response.
			handleEditOk(album_id, 3);
		} else {
			hideKeyBoard();
			ShowMsg.alertText(this, mResponse.datas.resultMsg);
		}
	}
	
	@Override
	public void onSuccessResult(HttpResultBase mBase) {
		switch (mBase.getCallid()) {
		
		case CALLID_CLASSZONE_ALBUM_ADD:
			handleAddOk(mBase);
			break;
		case CALLID_CLASSZONE_ALBUM_MODI:
			handleModiOk(mBase);
			break;
		default:
				break;
		}
	}

	@Override
	public void onFailResult(HttpResultBase mBase) {
		// Every transport failure shows the fixed text "onFailResult" and leaves the form
		// unchanged for another try.
		ShowMsg.alertText(this, "onFailResult");
	}
	
	/**
	 * Returns false when nothing has focus: getCurrentFocus() then gives null and the
	 * NullPointerException it causes is swallowed, and the callers here ignore the result.
	 */
	private boolean hideKeyBoard() {
		boolean result = false;
		try {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			result = true;
		} catch (NullPointerException ex) {
			
		}
		return result;
	}
}
