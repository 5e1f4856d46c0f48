/*
 * Help screen whose one button opens ShowNoticeActivity through Jump.
 */
package cn.solvitia.nm.app.activity.notice;

import android.view.View;
import android.widget.Button;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.send.ShowNoticeActivity;

public class NoticeHelpActivity extends BaseActivity implements View.OnClickListener {
	public Button bt_viewNotice;
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_noticehelp);
	}

	@Override
	public void bindController() {
		bt_viewNotice = (Button) findViewById(R.id.bt_viewNotice);
	}

	@Override
	public void setListener() {
		// bt_viewNotice is null until bindController runs, so this must run after it.
		bt_viewNotice.setOnClickListener(this);
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_viewNotice:
			Jump(ShowNoticeActivity.class);
			break;

		default:
			break;
		}
	}

}
