/*
 * A full-screen pager over one or more pictures, with a "current/total" counter that follows the
 * page. onCreate reads the intent into photos and mPosition through initDatas. It then hands them
 * to ImageBrowserAdapter together with the image type, message type and imagesourceId. The picture
 * on screen can be saved through SaveImageThread, which reports back through uiHandler. It can
 * also be wrapped in an image ChatMessageBean and forwarded to a chat list or a notice screen. The
 * forward and save methods are protected so subclasses can call them from their menu items.
 */
package cn.solvitia.nm.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.adapter.ImageBrowserAdapter;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.loadimage.SaveImageThread;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;
import cn.solvitia.nm.app.view.PhotoTextView;
import cn.solvitia.nm.app.view.ScrollViewPager;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：一张（image_photo + path）、多张（image_phontos + paths + pos）
 * 或聊天中的图片（image_phontos_chat + imageList + pos），可左右翻页。
 * 调用方用itemIds/itemLabels给出菜单项（由子类处理）；没有时显示保存按钮，hasMenu为false时都不显示。
 */
public class ImageBrowserActivity extends SherlockActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Any value other than TYPE_PHOTOS or TYPE_PHOTOS_CHAT, or no value at all, is read as a
	 * single photo.
	 */
	public static final String IMAGE_TYPE = "image_type";
	public static final String TYPE_PHOTO = "image_photo";
	public static final String TYPE_PHOTOS = "image_phontos";
	public static final String TYPE_PHOTOS_CHAT = "image_phontos_chat";

	private ScrollViewPager mSvpPager;
	private PhotoTextView mPtvPage;
	private TextView mIvDownload;
	/** 选为封面（子类按需显示） */
	protected TextView tv_take;
	/** 图片地址 */
	protected List<String> photos = new ArrayList<String>();
	/** 当前页 */
	protected int mPosition;
	/**
	 * Handed to the adapter. It is "receiver" when the intent gives none.
	 */
	private String MESSAGE_TYPE;
	private Dialog LoadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("查看图片");
		setContentView(R.layout.activity_imagebrowser);
		mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
		mIvDownload = (TextView) findViewById(R.id.imagebrowser_iv_download);
		tv_take = (TextView) findViewById(R.id.tv_take);
		initDatas();
		// The save button is hidden when menus are turned off, or when the caller supplies its own
		// menu items.
		if (!getIntent().getBooleanExtra("hasMenu", true)
				|| getIntent().getStringArrayExtra("itemIds") != null) {
			mIvDownload.setVisibility(View.GONE);
		}
		int imagesourceId = getIntent().getIntExtra("imagesourceId", 0);
		mSvpPager.setAdapter(new ImageBrowserAdapter((BaseApplication) getApplication(),
				photos, getIntent().getStringExtra(IMAGE_TYPE), MESSAGE_TYPE, imagesourceId));
		// false moves straight to the start page without a scroll animation.
		mSvpPager.setCurrentItem(mPosition, false);
		showPage();
		// The listener is attached after setCurrentItem, so the showPage call above sets the first
		// counter.
		mSvpPager.setOnPageChangeListener(this);
		mIvDownload.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initDatas() {
		String type = getIntent().getStringExtra(IMAGE_TYPE);
		MESSAGE_TYPE = getIntent().getStringExtra("MESSAGE_TYPE");
		if (MESSAGE_TYPE == null) {
			MESSAGE_TYPE = "receiver";
		}
		mPosition = getIntent().getIntExtra("pos", 0);
		if (TYPE_PHOTOS.equals(type)) {
			ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
			if (paths != null) {
				// Without paths, photos stays empty and the counter reads 0/0.
				photos = paths;
			}
		} else if (TYPE_PHOTOS_CHAT.equals(type)) {
			ArrayList<ChatMessageBean> imageList = (ArrayList<ChatMessageBean>) getIntent()
					.getSerializableExtra("imageList");
			if (imageList != null) {
				for (ChatMessageBean bean : imageList) {
					// The content of each chat message is its picture address.
					photos.add(bean.getContent());
				}
			}
		} else {
			photos.add(getIntent().getStringExtra("path"));
			// A single photo is always page 0, whatever pos says.
			mPosition = 0;
		}
		// An out-of-range pos falls back to the first page. For example, pos 5 with 3 photos
		// becomes 0, and any pos with an empty list becomes 0.
		if (mPosition < 0 || mPosition >= photos.size()) {
			mPosition = 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] itemIds = getIntent().getStringArrayExtra("itemIds");
		String[] itemLabels = getIntent().getStringArrayExtra("itemLabels");
		if (getIntent().getBooleanExtra("hasMenu", true) && itemIds != null
				&& itemLabels != null) {
			for (int i = 0; i < itemIds.length && i < itemLabels.length; i++) {
				// Each id string is trimmed and parsed as the item id, and i sets the order.
				// Entries past the end of the shorter array are ignored.
				menu.add(0, Integer.parseInt(itemIds[i].trim()), i, itemLabels[i]);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showPage() {
		// The page shown is 1-based: mPosition 2 of 5 photos reads 3/5.
		mPtvPage.setText((photos.isEmpty() ? 0 : mPosition + 1) + "/" + photos.size());
	}

	private String currentPhoto() {
		return photos.isEmpty() ? null : photos.get(mPosition);
	}

	/** 当前图片做成一条图片消息 */
	private ChatMessageBean currentAsMessage() {
		String url = currentPhoto();
		ChatMessageBean msg = new ChatMessageBean();
		msg.setContentType(ChatMessageBean.CONTENT_TYPE.IMAGE);
		msg.setContent(url);
		// The file id is the text after the last '='. With no '=', lastIndexOf gives -1, so the
		// whole address is used.
		msg.setFILEID(url.substring(url.lastIndexOf("=") + 1));
		return msg;
	}

	/** 转发到聊天 */
	protected void forward2Chat() {
		// Nothing is forwarded when photos is empty, which also keeps currentAsMessage from
		// getting a null address.
		if (currentPhoto() == null)
			return;
		Intent intent = new Intent(this, TransmitOrginalChatListActivity.class);
		intent.putExtra("dataj", currentAsMessage());
		startActivity(intent);
	}

	/** 转发到公告 */
	protected void forward2Notice() {
		if (currentPhoto() == null)
			return;
		Intent intent = new Intent(this, SendNoticeActivity.class);
		intent.putExtra("dataj", currentAsMessage());
		startActivity(intent);
	}

	/** 保存到手机 */
	protected void save2Local() {
		String path = currentPhoto();
		if (path == null || path.length() == 0) {
			ShowMsg.alertText(this, "图片不存在");
			return;
		}
		new SaveImageThread(this, path, uiHandler).start();
	}

	public void showLoadDialog(String content) {
		// Any dialog still open is closed first, so only the newest dialog is referenced.
		DismissLoadDialog();
		// A finishing activity gets no new dialog.
		if (isFinishing())
			return;
		LoadDialog = new Dialog(this, R.style.loadingDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.bar, null);
		TextView text = (TextView) view.findViewById(R.id.load_info_text);
		if (content != null) {
			text.setText(content);
		}
		LoadDialog.setContentView(view);
		LoadDialog.setCanceledOnTouchOutside(false);
		LoadDialog.show();
	}

	public void DismissLoadDialog() {
		if (LoadDialog != null && LoadDialog.isShowing() && !isFinishing()) {
			LoadDialog.dismiss();
		}
		// The reference is dropped even when the dialog was left undismissed because the activity
		// is finishing.
		LoadDialog = null;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mIvDownload)) {
			save2Local();
		}
	}

	/**
	 * SaveImageThread的回调：0 显示等待框（obj为文字），1 关闭等待框，2 提示obj。
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showLoadDialog(msg.obj.toString());
				break;
			case 1:
				DismissLoadDialog();
				break;
			case 2:
				ShowMsg.alertText(ImageBrowserActivity.this, msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// mPosition follows each swipe, so save and forward act on the visible picture.
		mPosition = position;
		showPage();
	}

	@Override
	public void onBackPressed() {
		finish();
		// The exit plays zoom_exit, with no enter animation for the screen underneath.
		overridePendingTransition(0, R.anim.zoom_exit);
	}
}
