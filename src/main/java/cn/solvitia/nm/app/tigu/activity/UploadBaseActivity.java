/*
 * Base screen for image uploads: it binds the title, back button and progress bar, and supplies a
 * Handler that subclasses pass to their upload call. Progress messages move an arrow image along
 * the bar, and every other message goes to the subclass's handleUploadResult.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

public abstract class UploadBaseActivity extends TiguBaseActivity implements
View.OnClickListener
{
	protected ImageButton btn_back;
	protected TextView tv_title;
	private ImageView arrowImgId;// 上传进度条上的箭头
	protected ProgressBar pb_load;// 上传进度条

	protected Runnable postDelayedRunnable;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.tigu_upload);
	}

	@Override
	public void bindController()
	{
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		arrowImgId = (ImageView) findViewById(R.id.arrowImgId);

		tv_title.setText("上传图片");
	}

	@Override
	public void initDatas()
	{

	}

	/**
	 * The default just closes the screen; subclasses override it to act on the result first.
	 */
	protected void postDelay()
	{
		finish();
	}

	protected Handler initUploadHandler()
	{
		return new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// What 2 is a progress update whose obj is an Integer step. The arrow's left
				// margin is step times bar width over max, plus bar left, minus arrow width,
				// rounded up: width 300, max 100, step 50, left 20 and arrow 16 give 154.
				if (msg.what == 2)
				{
					android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) arrowImgId
							.getLayoutParams();
					float lm = ((float) pb_load.getWidth() / pb_load.getMax());
					float leftMargin = ((Integer) msg.obj)
							* lm
							+ pb_load.getLeft()
							- arrowImgId.getWidth();
					layoutParams.leftMargin = (int) Math.ceil(leftMargin);
					arrowImgId.setLayoutParams(layoutParams);
				} else
				{
					handleUploadResult(msg);
				}
			}
		};
	}

	protected abstract void handleUploadResult(Message msg);

	@Override
	public void setListener()
	{
		btn_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
