/*
 * Shows one local image file full screen, with a checkbox whose state is stored in shared
 * preferences as the "isOrginalImage" flag. onCreate takes the file path from the "path" intent
 * extra, decodes it right away with getLoacalBitmap, and puts the bitmap on the image view. A tap
 * on the image, title, logo, back button or back area closes the screen. The activity registers
 * with UserMethod on create and unregisters on destroy, and it reports resume and pause to
 * MobclickAgent.
 */
package cn.solvitia.nm.app.selectpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageShowActivity extends Activity implements OnClickListener {
	private ImageView Iv;
	private CheckBox isOrginalCheckBox;
	private RelativeLayout back_area;
	private ImageButton bt_back;
	private ImageButton bt_logo;
	private TextView tv_title;
	/**
	 * Writes the checkbox state to the "isOrginalImage" preference on every change, so the choice
	 * is kept across screens without a separate save step.
	 */
	private CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				SharePrefUtil.saveBoolean(ImageShowActivity.this, "isOrginalImage", true);
			} else {
				SharePrefUtil.saveBoolean(ImageShowActivity.this, "isOrginalImage", false);
			}
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imagebrowser_one);
		Iv = (ImageView) findViewById(R.id.imagebrowser_iv_path);
		tv_title = (TextView)findViewById(R.id.tv_title);
		back_area = (RelativeLayout)findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);

		back_area.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		Iv.setOnClickListener(this);
		
		isOrginalCheckBox = (CheckBox) this.findViewById(R.id.checkbox_orginalimage);
		// The listener is attached before the stored value is applied, so the setChecked call
		// below also fires it and writes the same value back.
		isOrginalCheckBox.setOnCheckedChangeListener(occl);
		if (SharePrefUtil.getBoolean(ImageShowActivity.this, "isOrginalImage", false)) {
			isOrginalCheckBox.setChecked(true);
		} else {
			isOrginalCheckBox.setChecked(false);
		}

		String path = this.getIntent().getStringExtra("path");
		// If the file cannot be opened or decoded, getLoacalBitmap returns null, and that null is
		// what the image view receives.
		Bitmap img = getLoacalBitmap(path);
		Log.i("chopin", path);
		Iv.setImageBitmap(img);

		UserMethod.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		UserMethod.delActivity(this);
		super.onDestroy();
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String localpath) {
		// Returns null in two cases: the file is missing (the exception is only printed) or
		// BitmapFactory cannot decode it. The finally block closes the stream whether or not
		// decoding worked.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(localpath);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override  
	public void onBackPressed() {  
		this.finish();
		// The override is called right after finish() so it applies to this closing transition: no
		// enter animation, and zoom_exit for this screen.
		overridePendingTransition(0, R.anim.zoom_exit);	    
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	public void onClick(View v) {
		// Each listed view only closes the screen and sets no result. The back button and the back
		// area share one case.
		switch (v.getId()) {	
		case R.id.btn_back:
		case R.id.back_area:
			finish();
			break;
		case R.id.btn_logo:
			finish();
			break;	
		case R.id.tv_title:
			finish();
			break;
		case R.id.imagebrowser_iv_path:
			finish();
			break;
		
		default:
			break;
		}
	}
	

}
