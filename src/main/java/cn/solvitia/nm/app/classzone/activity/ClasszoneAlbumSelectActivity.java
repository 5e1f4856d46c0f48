/*
 * Lets the user pick a class-zone album in one of three modes taken from the intent's "from"
 * extra: 11001 replaces the class-zone cover, 11002 returns a chosen album, and 11003 returns a
 * move target with the source album hidden. In cover mode a picture comes from the local picker,
 * the camera or a remote album. A remote picture is first downloaded to a file. The file is then
 * cropped to 5:3 and uploaded, and the file id from the upload reply goes into a cover-change
 * request. Picker replies, network replies and internal steps all meet in onActivityResult, which
 * sets this activity's result and finishes; currentFile and fileId carry state between these
 * asynchronous steps.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.classzone.adapter.ClassAlbumAdapter;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneCoverModiRequest;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.loadimage.SaveImageThread;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.NetworkProber;
import cn.solvitia.nm.app.util.PhotoUtils;
import cn.solvitia.nm.app.xlistview.XListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册
 */
public class ClasszoneAlbumSelectActivity extends
		ClasszoneAlbumsBaseActivity {

	private RelativeLayout rl_back_area;
	private TextView btn_album_new;// 新建相册
	private TextView tv_header_title;
	private LinearLayout ll_cover;
	private LinearLayout ll_get_from_local;
	private LinearLayout ll_take_photo;

	/**
	 * Album hidden from the list in move mode. It stays 0 in other modes, or becomes -1 if the
	 * extra is missing, and addAlbums filters only when it is positive.
	 */
	private int srcAlbumId = 0;
	private int actionFrom = 0;

	/** 读取本地图片 **/
	public static final int REQUEST_SELECT_LOCAL_PIC = 7;
	/**
	 * Request codes for startActivityForResult. onActivityResult also handles codes 1, 9, 10 and
	 * 19; this class raises 9, 10 and 19 itself by calling onActivityResult directly.
	 */
	public static final int REQUEST_SELECT_REMOTE_PIC = 8;
	public static final int REQUEST_ALBUM_NEW = 11;

	/** API调用的callid */
	private static final int CALLID_CLASSZONE_COVER_MODI = 3;
	/**
	 * Call ids let onSuccessResult tell the upload reply from the cover-change reply; the cover
	 * change is sent only after an upload succeeds.
	 */
	private static final int CALLID_CLASSZONE_FILE_UPLOAD = 4;

	/**
	 * Path of the picture to upload. It is set by the camera, the local picker or the download,
	 * and in cover mode it is replaced by the cropped cache file.
	 */
	private String currentFile;

	/**
	 * Server id of the picture, taken from the upload reply or the remote picker; it is sent in
	 * the cover change and returned to the caller in "pics".
	 */
	private String fileId;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classzone_album_select);
	}

	@Override
	public void bindController() {
		rl_back_area = (RelativeLayout) findViewById(R.id.rl_back_area);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		btn_album_new = (TextView) findViewById(R.id.btn_album_new);
		listview = (XListView) findViewById(R.id.albumList);
		listview.removeFootView();
		listview.removeHeaderView();
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
	}

	@Override
	public void setListener() {
		// 返回
		rl_back_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// ll_get_from_local and ll_take_photo are looked up only in initDatas for mode 11001, so
		// these listeners need initDatas to have run first.
		if (actionFrom == 11001) {
			// 点击从本地相册选择或者拍照
			ll_get_from_local.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					handleGetFromLocal();
				}
			});
			ll_take_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					handleTakePhoto();
				}
			});
		}
		if (actionFrom == 11002) {
			btn_album_new.setVisibility(View.VISIBLE);
			btn_album_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doAblumNew();
				}
			});
		}
	}

	@Override
	public void initDatas() {
		int from = getIntent().getIntExtra("from", -1);
		actionFrom = from;
		switch (from) {
		case 11001:
			tv_header_title.setText("更换班级圈封面");
			// 更换封面
			ll_cover = (LinearLayout) findViewById(R.id.ll_cover);
			ll_get_from_local = (LinearLayout) findViewById(R.id.ll_get_from_local);
			ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
			ll_cover.setVisibility(View.VISIBLE);
			break;
		case 11002:
			tv_header_title.setText("选择相册");
			btn_album_new.setVisibility(View.VISIBLE);
			break;
		case 11003:
			srcAlbumId = getIntent().getIntExtra("srcAlbumId", -1);
			tv_header_title.setText("移动到");
		// Mode 11003 falls through into default, which only breaks.
		default:
			break;
		}

		initReceiver();

		if (NetworkProber.isNetworkAvailable(this)){
			// 下载相册列表
			doAlbumsGet(-1);
		}
	}

	@Override
	public void setDatas() {
		// 初始化数据适配器
		adapter = new ClassAlbumAdapter(albums, this, handler);
		listview.setAdapter(adapter);
		adapter.setCoverChg(true);
	}

	private void initReceiver() {
		// Listens for broadcasts whose action is this class's full name.
		broadcastReceiver = new ClasszoneAlbumsBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ClasszoneAlbumSelectActivity.class
				.getName());
		registerReceiver(broadcastReceiver, filter);
	}

	// 点击新建相册
	private void doAblumNew() {
		Log.i(this.getClass().toString(), " doAblumNew start");
		Intent intent = new Intent(this, ClasszoneAlbumMaintainActivity.class);
		intent.putExtra("from", 11006);
		startActivityForResult(intent, REQUEST_ALBUM_NEW);
	}

	private void handleGetFromLocal() {
		Intent intent = new Intent(this, SelectPicActivity.class);
		// The picker is limited to one picture, so upLoadPics normally receives a single path.
		int canCount = 1;
		intent.putExtra("num", canCount);
		startActivityForResult(intent, REQUEST_SELECT_LOCAL_PIC);
	}

	private void handleTakePhoto() {
		// The returned path is kept so that case 1 of onActivityResult can upload it when it is
		// non-null and the result is not cancelled.
		currentFile = PhotoUtils.takePicture(this); // 拍照
	}

	/**
	 * 图片上传
	 * 
	 * @param slist
	 */
	private void upLoadPics(ArrayList<String> slist) {
		Log.i(this.getClass().toString(), " upLoadPics with  slist.size() = "
				+ (slist == null ? 0 : slist.size()));
		// A null list uploads nothing and the two marker strings are skipped. Each remaining path
		// becomes currentFile and gets its own upload request.
		if (slist != null) {
			for (String filepath : slist) {
				if (!"####".equals(filepath) && !"----".equals(filepath)) {
					currentFile = filepath;
					upLoadPic();
				}
			}
		}
	}

	/**
	 * 图片上传
	 */
	private void upLoadPic() {
		// 这里要将图片做裁剪
		if (actionFrom == 11001) {
			// Cropping replaces currentFile with the cropped copy, so the request below sends the
			// crop. In other modes the file goes up unchanged.
			cutCoverImg();
		}
		
		YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,
				CALLID_CLASSZONE_FILE_UPLOAD, currentFile, "1", FileUtils.getFileName(currentFile),
				"11", "");
		request.setTag("");
		// The reply arrives in onSuccessResult or onFailResult under CALLID_CLASSZONE_FILE_UPLOAD.
		SendRequets(request, "post", false);
	}
	
	/**
	 * 将图片裁剪成宽高5:3
	 */
	private void cutCoverImg(){
		// Crops currentFile to 5:3 into a cache file before upload. Used only when changing the cover.
		Log.i(this.getClass().toString(), "cutCoverImg start with currentFile = " + currentFile);
		int xcut = 5;
		int ycut = 3;
		Bitmap bitmap = null;
		try {
			// A decode failure or OutOfMemoryError leaves bitmap null. The method then returns
			// with currentFile unchanged, so the uncropped file is uploaded.
			bitmap = BitmapFactory.decodeFile(currentFile);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return;
		}
		Log.i(this.getClass().toString(),
				"cutCoverImg bitmap.getHeight() = " + bitmap.getHeight());
		Log.i(this.getClass().toString(),
				"cutCoverImg bitmap.getWidth() = " + bitmap.getWidth());
		int srcX = 0;
		int srcY = 0;
		int srcWidth = 0;
		int srcHeight = 0;
		int srcHeight_src = bitmap.getHeight();
		int srcWidth_src = bitmap.getWidth();
		// Compares the ratios without division. True means the image is at least as tall as 5:3,
		// so the full width is kept and rows are cut evenly from top and bottom. For 4000x3000:
		// 15000 >= 12000, srcHeight = 4000/5*3 = 2400, srcY = (3000-2400)/2 = 300.
		if(srcHeight_src * xcut >= srcWidth_src * ycut){
			srcX = 0;
			srcY = 0;
			srcWidth =srcWidth_src;
			srcHeight = srcWidth / xcut * ycut;
			srcY = ( srcHeight_src - srcHeight )/2;
		} else {
			srcX = 0;
			srcY = 0;
			srcHeight = srcHeight_src;
			// Here the image is too wide, so the full height is kept and the crop is centred
			// horizontally. Integer division truncates: for 1000x400, 400/3*5 = 665 and srcX =
			// (1000-665)/2 = 167, so the crop can be a few pixels off exact 5:3.
			srcWidth = srcHeight / ycut * xcut;
			srcX = ( srcWidth_src - srcWidth )/2;
		}
		Rect src = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		Rect dst = new Rect(0, 0, srcWidth, srcHeight);
		// RGB_565 has no alpha channel, so source transparency is not kept.
		Bitmap cutBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(cutBitmap);
		canvas.drawBitmap(bitmap, src, dst, null);
		Matrix m = new Matrix();
		// Crops wider than 1000 pixels are halved in both directions, so the 4000x3000 example is
		// saved as 2000x1200.
		if (srcWidth > 1000) {
			m.postScale((float) 0.5, (float) 0.5);
		} else {
			m.postScale((float) 1.0, (float) 1.0);
		}
		Bitmap cutRecycle = Bitmap.createBitmap(cutBitmap, 0, 0,
				srcWidth, srcHeight, m, true);
		FileOutputStream b = null;
		// Every cover crop reuses this cache file name, overwriting the previous crop.
		File file = new File(getCacheDir(), "cover_crop.png");
		try {
			// Writes the cropped image to a separate cache file; currentFile points to it only after a successful write.
			b = new FileOutputStream(file);
			if (null != cutRecycle) {
				if (cutRecycle.compress(Bitmap.CompressFormat.PNG,
						70, b)) {
					b.flush();
					String filePath = file.toString();
					Log.i(this.getClass().toString(), "filePath = " + filePath);
					currentFile = filePath;
				}
				cutBitmap.recycle();
				cutRecycle.recycle();
			}
		} catch (FileNotFoundException ex) {
			// On a write error the partial file is deleted and currentFile keeps the uncropped
			// path.
			file.delete();
			ex.printStackTrace();
		} catch (IOException ex) {
			file.delete();
			ex.printStackTrace();
		} finally {
			try {
				if (b != null) {
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(this.getClass().toString(), "cutCoverImg end ");
	}

	/*********************************************************************************************/

	@Override
	protected void handleAlbumSelected(Message msg) {
		// The mode is read again from the intent here rather than from actionFrom.
		int position = msg.getData().getInt("position");
		Log.i(this.getClass().toString(), "handleAlbumSelected start with position = "
				+ position);
		int from = getIntent().getIntExtra("from", -1);

		Intent intento = new Intent();
		switch (from) {
		case 11001: {
			// 封面修改
			intento.setClass(this, ClasszoneAlbumPicListActivity.class);
			intento.putExtra("from", 11001);
			intento.putExtra("album", albums.get(position));
			// The picture chosen in that album comes back under REQUEST_SELECT_REMOTE_PIC with its
			// fileId.
			startActivityForResult(intento, REQUEST_SELECT_REMOTE_PIC);
			break;
		}
		case 11002: {
			// 选择相册
			intento.putExtra("albumId", albums.get(position).album_id);
			intento.putExtra("albumname", albums.get(position).name);
			// Code 9 goes to this class's own onActivityResult rather than to another activity, so
			// case 9 returns the album id and name and finishes.
			onActivityResult(9, RESULT_OK, intento);
			break;
		}
		case 11003: {
			// 移动相册
			intento.putExtra("albumId", albums.get(position).album_id);
			intento.putExtra("albumname", albums.get(position).name);
			onActivityResult(10, RESULT_OK, intento);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void addAlbums(List<ClassAlbum> newList){
		// Runs after the base merge, so the source album is removed again each time albums are
		// added. The break ends the for-each right after the remove.
		super.addAlbums(newList);
		//移动到功能移出当前相册
		if (srcAlbumId > 0) {
			for (ClassAlbum album : albums) {
				if (album.album_id == srcAlbumId) {
					albums.remove(album);
					break;
				}
			}
		}
	}

	/*********************************************************************************************/
	/**
	 * 上传文件的回调
	 * 
	 * @param result
	 */
	private void handleFileUploadOk(HttpResultBase result) {
		Log.i(this.getClass().toString(), "handleFileUploadOk start ");
		YBT_UpLoadFileResult upLoadFileResult = (YBT_UpLoadFileResult) result;
		// Only resultCode "1" counts as success; any other code shows resultMsg instead.
		if (upLoadFileResult.datas.resultCode.equals("1")) {
			fileId = upLoadFileResult.datas.fileId;
			doCoverModi();
		} else {
			ShowMsg.alertText(this, upLoadFileResult.datas.resultMsg);
		}

	}

	/**
	 * 封面修改提交
	 */
	private void doCoverModi() {
		Log.i(this.getClass().toString(), "doCoverModi start with fileId = "
				+ fileId);
		YBT_ClasszoneCoverModiRequest request = new YBT_ClasszoneCoverModiRequest(
				this, CALLID_CLASSZONE_COVER_MODI);
		request.setCoverPicId(fileId);
		SendRequets(request, "post", false);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {

		switch (result.getCallid()) {
		case CALLID_CLASSZONE_COVER_MODI:
			Log.i(this.getClass().toString(), " CALLID_CLASSZONE_COVER_MODI OK ");
			// Success is routed through case 19, which returns fileId to the caller.
			this.onActivityResult(19, RESULT_OK, null);
			break;

		case CALLID_CLASSZONE_FILE_UPLOAD:
			Log.i(this.getClass().toString(), " CALLID_CLASSZONE_FILE_UPLOAD OK ");
			handleFileUploadOk(result);
			break;
		default:
			break;
		}
		// The base class receives every result after the cases above, including album-list
		// replies.
		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		ShowMsg.alertText(this, "onFailResult:" + result.content);
		// Every failure is shown as text; only the album-list call also clears doLoadingMore.
		if (result.getCallid() == CALLID_CLASSZONE_ALBUM_LIST_GET) {
			doLoadingMore = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i(this.getClass().toString(),
				" onActivityResult with  requestCode = " + requestCode
						+ " resultCode = " + resultCode);

		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_CANCELED && currentFile != null) {
				this.showLoadDialog("请稍候");
				upLoadPic();
			}
			break;
		case REQUEST_SELECT_LOCAL_PIC:
			if (resultCode == RESULT_OK && data != null) {
				this.showLoadDialog("请稍候");
				// A missing "pics" extra yields null, which upLoadPics ignores.
				upLoadPics(data.getStringArrayListExtra("pics"));
			}
			break;
		case REQUEST_SELECT_REMOTE_PIC:
			// 选择远程相册中的图片
			if (resultCode == RESULT_OK && data != null) {
				this.showLoadDialog("请稍候");
				// A remote picture already has an id, but it is downloaded, cropped and uploaded
				// again, and the new upload id replaces fileId.
				this.fileId = data.getStringExtra("fileId");
				doDownload4CoverModi();
			}
			break;
		case 9: // 选择相册
		{
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		case 10: // 移动相册
		{
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		case REQUEST_ALBUM_NEW:
			if (resultCode == RESULT_OK && data != null) {
				handleAlbumCreateOk(data);
			}
			break;
		case 19: {
			// 修改封面
			ArrayList<String> slist = new ArrayList<String>();
			// resultCode is RESULT_OK after a cover change, or 20 after a failed download; in both
			// cases the caller gets fileId in "pics".
			slist.add(fileId);
			Intent intent = new Intent();
			intent.putStringArrayListExtra("pics", slist);
			setResult(resultCode, intent);
			DismissLoadDialog();
			finish();
			break;
		}
		default:
			break;
		}

		// Every code, including the internal ones, is passed on to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 图片下载完成
				handleDownLoad(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void handleAlbumCreateOk(Intent intent) {
		int albumId = intent.getIntExtra("albumId", -1);
		// Zero is accepted; only the -1 default from a missing extra is skipped.
		if (albumId > -1) {
			getAlbumInfo(albumId);
		}
	}

	private void doDownload4CoverModi() {
		Log.i(this.getClass().toString(),
				"doDownload4CoverModi start with fileId = " + this.fileId);
		String imagUrl = Constansss.METHOD_CLASSZONE_FILE_GET
				+ fileId;
		SaveImageThread th = new SaveImageThread(this, imagUrl, uiHandler);
		th.start();
	}

	private void handleDownLoad(String filePath) {
		Log.i(this.getClass().toString(),
				"handleDownLoad start with filePath = " + filePath);
		// A status containing the prefix counts as saved. The path is everything after the
		// prefix's length, so the prefix is expected at the start of the text.
		if (filePath.indexOf("保存成功:") > -1) {
			currentFile = filePath.substring("保存成功:".length());
			upLoadPic();
		} else {
			// Any other status ends cover mode through case 19 with result code 20.
			this.onActivityResult(19, 20, null);
		}
	}
}
