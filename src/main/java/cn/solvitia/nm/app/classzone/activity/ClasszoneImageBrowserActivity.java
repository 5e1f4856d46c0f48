/*
 * Shows one class-album photo whose file id comes in the launching intent, and lets the user send
 * that id back to the caller. bindController must run before setListener, since setListener uses
 * the views it finds. Tapping tv_take builds a result intent and passes it through this activity's
 * own onActivityResult, which hands it to the caller and closes the screen.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.showmsg.ShowMsg;

/**
 * 班级相册的照片浏览
 * 
 * 
 */

public class ClasszoneImageBrowserActivity extends BaseActivity {

	private RelativeLayout ll_back_area;
	private ImageView iv_image;
	private TextView tv_take;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classzone_image_browser);
	}

	@Override
	public void bindController() {
		// Casts must match the view types in activity_classzone_image_browser, or a
		// ClassCastException is thrown here.
		ll_back_area = (RelativeLayout) findViewById(R.id.ll_back_area);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_take = (TextView) findViewById(R.id.tv_take);
	}

	@Override
	public void setListener() {
		ll_back_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intento = new Intent();
				intento.putExtra("fileId",getIntent().getStringExtra("fileId"));
				// Calls onActivityResult directly with request code 8, so case 8 below returns the
				// intent to the caller and finishes.
				onActivityResult(8,Activity.RESULT_OK, intento);
			}
		});
	}

	@Override
	public void initDatas() {
		// With no fileId extra, no image is requested and iv_image keeps whatever the layout gives
		// it.
		if (getIntent().getStringExtra("fileId")!=null) {
			ImageLoading.from(this).displayImage(iv_image,Constansss.METHOD_CLASSZONE_FILE_GET_L +getIntent().getStringExtra("fileId"), 0);
		}
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShowMsg.alertText(this, "ClasszoneImageBrowserActivity.onActivityResult with requestCode = "+requestCode);
		switch (requestCode) {
			case 8:
				// Only a RESULT_OK call with a non-null intent is forwarded; any other case leaves
				// the activity open.
				if (resultCode != Activity.RESULT_OK || null == data) {
					break;
				}
				setResult(resultCode, data);
				finish();
				break;
			
			default:
				break;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
