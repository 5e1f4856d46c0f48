/*
 * Shows an introduction screen with a back area and a download button. The button starts
 * AppUpgradeService to download an APK from a fixed address and then closes the screen. If the
 * application reports that same address as the download in progress, only a wait message is shown.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.update.AppUpgradeService;

public class GllgswAppIntroduce extends BaseActivity {
	RelativeLayout rl_backarea;
	TextView tv_title;
    Button btn_downapp;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_gllgsw_introduce);
	}

	@Override
	public void bindController() {
		rl_backarea=(RelativeLayout) findViewById(R.id.back_area);
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_downapp=(Button) findViewById(R.id.btn_downapp);
	}

	@Override
	public void setListener() {
		rl_backarea.setOnClickListener(ocl);
		btn_downapp.setOnClickListener(ocl);
	}

	@Override
	public void initDatas() {
		tv_title.setText("故事屋");
	}

	@Override
	public void setDatas() {
	}
	
	/**
	 * One listener handles both controls: the back area closes the screen and the button starts
	 * the download.
	 */
	public  View.OnClickListener ocl=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.equals(rl_backarea)){
				finish();
			}else if(v.equals(btn_downapp)){
				downApp();
			}
		}
	};
	public void downApp() {
		final String downUrl="http://app.example/apkdl.do?ver=4";
		// A second download of the same address is not started while YBTApplication.currentDownUrl
		// holds it; the user only sees a wait message.
		if(downUrl.equals(YBTApplication.currentDownUrl)){
			ShowMsg.alertText(this, "正在下载中，请稍候");
		}else{
			Intent intent=new Intent(getApplicationContext(), AppUpgradeService.class);
			intent.putExtra("downloadUrl", downUrl);
			// The file name comes from the current time in milliseconds, for example "12345.apk",
			// so each start gets a different name.
			intent.putExtra("versionName", System.currentTimeMillis()+".apk");
			intent.putExtra("notifyName", "故事屋");
			intent.putExtra("logo",R.drawable.story_logo);
			startService(intent);
			// The screen closes as soon as the service is started, and the download carries on in
			// the service.
			finish();
		}
	}

}
