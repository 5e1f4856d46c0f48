package cn.solvitia.nm.app.tigu.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.HttpUtil;
import cn.solvitia.nm.app.http.YBTAsyncHttpResponseHandler;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.base.BaseParseBean;
import cn.solvitia.nm.app.tigu.Constants;
import cn.solvitia.nm.app.tigu.activity.PlayerActivity;
import cn.solvitia.nm.app.tigu.activity.TiguBaseActivity;
import cn.solvitia.nm.app.tigu.bean.TiAnswerBean;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionQuerybytdcRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionQuerybytdcResult;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.util.StringUtils;
import cn.solvitia.nm.app.tigu.zxing.result.ResultHandlerFactory;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.apache.http.Header;

/**
 * 扫一扫: decodes QR and bar codes from the camera preview. A tigu question or lesson code
 * (Constants.SCANNIN_SUBJECT / SCANNIN_LESSON, with the id as "qid") is looked up with the query
 * by code and its video played; a web login code (Constants.SCANNIN_WEBLOGIN) logs that web page
 * in as this user; any other code goes to the ResultHandler of its kind.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends TiguBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_scan_result;
	private SurfaceView sv_camera;
	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Handler handler = new Handler();
	/** Frames are decoded while this is set; a found code clears it until scanning resumes. */
	private volatile boolean scanning;
	/** Set while one frame is being decoded; frames coming meanwhile are skipped. */
	private volatile boolean decoding;

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_capture);
	}

	@Override
	public void bindController() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("扫一扫");
		tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
		sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
	}

	@Override
	public void initDatas() {
		if (SharedUtil.isFirstUseFunction(this, Constants.CAPTURE)) {
			showTips("把书上的二维码放进取景框，即可自动识别，观看题目的视频讲解。");
			SharedUtil.firstUseFunction(this, Constants.CAPTURE);
		}
	}

	@Override
	public void setDatas() {
		sv_camera.getHolder().addCallback(this);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping a shown result goes back to scanning.
		tv_scan_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_scan_result.setVisibility(View.GONE);
				scanning = true;
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
		} catch (Exception e) {
			Log.e(TAG, "camera not opened", e);
			if (camera != null) {
				camera.release();
				camera = null;
			}
			showResult("无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.setPreviewCallback(this);
			camera.startPreview();
			scanning = tv_scan_result.getVisibility() != View.VISIBLE;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		scanning = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (!scanning || decoding) {
			return;
		}
		decoding = true;
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
					scanning = false;
					handler.post(new Runnable() {
						@Override
						public void run() {
							handleDecode(result);
						}
					});
				} catch (ReaderException e) {
					// No code in this frame; the next frame is tried.
				} finally {
					reader.reset();
					decoding = false;
				}
			}
		}).start();
	}

	/**
	 * Acts on a decoded code: a tigu question code is looked up, any other is handed to the
	 * handler of its kind.
	 */
	public void handleDecode(Result rawResult) {
		scanning = false;
		String text = rawResult.getText();
		if (text.contains(Constants.SCANNIN_SUBJECT) || text.contains(Constants.SCANNIN_LESSON)) {
			String qid = Uri.parse(text).getQueryParameter("qid");
			TIGU_QuestionQuerybytdcRequest request = new TIGU_QuestionQuerybytdcRequest(this,
					Constants.REQUEST_ID_QUESTION_QUERYBYTDC, SelfProfile.getUserId(), StringUtils.deleteNull(qid), text);
			SendRequets(request, "get", false);
		} else if (text.startsWith(Constants.SCANNIN_WEBLOGIN)) {
			webLogin(text + (text.contains("?") ? "&" : "?") + "usrid=" + Uri.encode(SelfProfile.getUserId()));
		} else {
			ResultHandlerFactory.makeResultHandler(this, rawResult).handle();
		}
	}

	/** Confirms a web page's login code for this user; the answer is shown over the preview. */
	private void webLogin(String url) {
		HttpUtil.get(this, url, new YBTAsyncHttpResponseHandler(Constants.REQUEST_ID_LOGIN, "utf-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				BaseParseBean bean = null;
				try {
					bean = new Gson().fromJson(content, BaseParseBean.class);
				} catch (RuntimeException e) {
					Log.d(TAG, "web login answer: " + content);
				}
				showResult(bean == null ? Constants.REQUEST_FAIL : bean.getCode() == Constants.SUCCESS ? "网页登录成功"
						: bean.getErrormsg());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				showResult(Constants.REQUEST_FAIL);
			}
		}, false);
	}

	/** Shows a code's text over the preview; scanning waits until the text is tapped. */
	public void showResult(CharSequence text) {
		scanning = false;
		tv_scan_result.setText(text);
		tv_scan_result.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		if (result.getCallid() == Constants.REQUEST_ID_QUESTION_QUERYBYTDC) {
			TiAnswerBean bean = ((TIGU_QuestionQuerybytdcResult) result).getTiAnswerBean();
			if (bean != null && bean.getCode() == Constants.SUCCESS && bean.getData() != null) {
				PlayerActivity.TG_PlaylerActivityBean playerBean = new PlayerActivity.TG_PlaylerActivityBean(bean.getAnswer());
				playerBean.setGettype(PlayerActivity.TG_PlaylerActivityBean.VIDEO_GET_TYPE_TDC);
				Intent intent = new Intent(this, PlayerActivity.class);
				intent.putExtra(PlayerActivity.TG_PlaylerActivityBean.TOKEN, playerBean);
				intent.putExtra(PlayerActivity.PLAY_AT_ONCE_TOKEN, PlayerActivity.PLAY_AT_ONCE_TOKEN);
				startActivity(intent);
			} else {
				alertText(bean == null ? Constants.REQUEST_FAIL : bean.getErrormsg());
				scanning = true;
			}
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		alertText(Constants.REQUEST_FAIL);
		scanning = true;
	}
}
