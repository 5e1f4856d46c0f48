package cn.solvitia.nm.app.firstparent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;

/**
 * Article reader opened from the first-parents article items. It receives only the title, under
 * "article_title" in the Bundle extra "article".
 */
public class FirstReadArticleActivity extends BaseActivity {
	private TextView tv_title;
	private RelativeLayout back_area;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_webview2);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void setDatas() {
		Bundle article = getIntent().getBundleExtra("article");
		if (article != null) {
			tv_title.setText(article.getString("article_title"));
		}
	}

	@Override
	public void setListener() {
		back_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
