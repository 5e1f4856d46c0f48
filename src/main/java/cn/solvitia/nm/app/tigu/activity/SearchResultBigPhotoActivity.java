/*
 * Shows one image loaded from the URL in the "BigPhotoUrl" intent extra, and closes the screen
 * when the parent layout is tapped.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.loadimage.ImageLoading;

public class SearchResultBigPhotoActivity extends BaseActivity implements OnClickListener
{
	private ImageView bigphoto;
	private RelativeLayout parent;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.tigu_searchresultbigphoto);
	}

	@Override
	public void bindController()
	{
		bigphoto = (ImageView) findViewById(R.id.bigphoto);
		parent = (RelativeLayout) findViewById(R.id.parent);
		
		ImageLoading.from(this).displayImage(bigphoto, 
				getIntent().getStringExtra("BigPhotoUrl"), R.color.transparent);
	}

	@Override
	public void initDatas()
	{
		
	}

	@Override
	public void setDatas()
	{
		
	}

	@Override
	public void setListener()
	{
		parent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Only the parent layout gets this listener in setListener, so a tap anywhere on it
		// finishes the activity.
		case R.id.parent:
			SearchResultBigPhotoActivity.this.finish();
			break;

		default:
			break;
		}
	}

}
