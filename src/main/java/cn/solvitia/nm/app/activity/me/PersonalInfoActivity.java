/*
 * Shows and edits the logged-in user's profile (nickname, sex, phone, avatar) and the sex and
 * birthday of up to three children. initDatas sends two requests, one for the user and one for the
 * children; replies come back through onSuccessResult, matched by call id, and Gson parses them
 * into the fields item and info. Two Handlers then write the parsed data into the views. An avatar
 * goes from the photo dialog, through crop or onActivityResult, to upLoadPic; after a successful
 * upload a second request registers the file id. Sex and birthday edits change the view first and
 * then send an update. A child update, whether it succeeds or fails, reloads the children list.
 */
package cn.solvitia.nm.app.activity.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.fragment.message.YBT_GetMyInfoRequest;
import cn.solvitia.nm.app.fragment.message.YBT_GetMyInfoResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.NetFileUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.google.gson.Gson;

import java.io.File;
import java.util.Calendar;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private RelativeLayout ly_back;
	private ImageButton btn_back;
	private ImageButton btn_logo;
	private RelativeLayout changeimg;
	private RelativeLayout changenicename;
	private RelativeLayout sextb;
	private ImageView user_logo_img;
	private TextView name;
	private TextView sex;
	private TextView phone;
	private LinearLayout lv_child1;
	private LinearLayout lv_child2;
	private LinearLayout lv_child3;
	private TextView childname1;
	private TextView childsex1;
	private TextView childbirth1;
	private TextView childname2;
	private TextView childsex2;
	private TextView childbirth2;
	private TextView childname3;
	private TextView childsex3;
	private TextView childbirth3;
	/**
	 * URL of the newest uploaded avatar; set only when an upload reply has result code "1", and
	 * shown by updateLogoHandler message 1.
	 */
	private String headLogoUrl = null;
	/**
	 * Call ids used to match each reply in onSuccessResult and onFailResult; they must differ from
	 * each other and from CallId_UpLoadPic.
	 */
	private static final int UPLOADUSERHEAGLOGOFILEID = 1;
	private static final int GETMYINFO = 2;
	private static final int UPDATEMYINFO = 3;
	/**
	 * Request code for UpdateNameActivity; onActivityResult handles it apart from the image codes
	 * 0 and 1.
	 */
	private static final int REQUESTCEODE = 11;
	private static int XXTUSERINFO = 5;
	private static int GETCHILDRENINFO = 6;
	private static int UPDATACHILDRENINFO = 7;
	private RelativeLayout tab_name1;
	private RelativeLayout tab_sex1;
	private RelativeLayout tab_birth1;

	private RelativeLayout tab_name2;
	private RelativeLayout tab_sex2;
	private RelativeLayout tab_birth2;

	private RelativeLayout tab_name3;
	private RelativeLayout tab_sex3;
	private RelativeLayout tab_birth3;
	/**
	 * Parsed children reply; null until the GETCHILDRENINFO reply arrives, and every child tab
	 * handler reads it.
	 */
	private YBT_GetChildrenInfoResult.MessageResultClass info;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_set_personinfo);

	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		changeimg = (RelativeLayout) findViewById(R.id.changeimg);
		changenicename = (RelativeLayout) findViewById(R.id.changenicename);
		sextb = (RelativeLayout) findViewById(R.id.sextb);
		user_logo_img = (ImageView) findViewById(R.id.user_logo_img);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		phone = (TextView) findViewById(R.id.phone);
		lv_child1 = (LinearLayout) findViewById(R.id.lv_child1);
		lv_child2 = (LinearLayout) findViewById(R.id.lv_child2);
		lv_child3 = (LinearLayout) findViewById(R.id.lv_child3);
		childname1 = (TextView) findViewById(R.id.childname1);
		childsex1 = (TextView) findViewById(R.id.childsex1);
		childbirth1 = (TextView) findViewById(R.id.childbirth1);
		childname2 = (TextView) findViewById(R.id.childname2);
		childsex2 = (TextView) findViewById(R.id.childsex2);
		childbirth2 = (TextView) findViewById(R.id.childbirth2);
		childname3 = (TextView) findViewById(R.id.childname3);
		childsex3 = (TextView) findViewById(R.id.childsex3);
		childbirth3 = (TextView) findViewById(R.id.childbirth3);

		tab_name1 = (RelativeLayout) this.findViewById(R.id.tab_name1);
		tab_sex1 = (RelativeLayout) this.findViewById(R.id.tab_sex1);
		tab_birth1 = (RelativeLayout) this.findViewById(R.id.tab_birth1);

		tab_name2 = (RelativeLayout) this.findViewById(R.id.tab_name2);
		tab_sex2 = (RelativeLayout) this.findViewById(R.id.tab_sex2);
		tab_birth2 = (RelativeLayout) this.findViewById(R.id.tab_birth2);
		
		tab_name3 = (RelativeLayout) this.findViewById(R.id.tab_name3);
		tab_sex3 = (RelativeLayout) this.findViewById(R.id.tab_sex3);
		tab_birth3 = (RelativeLayout) this.findViewById(R.id.tab_birth3);
		
		
		// Child rows start hidden; handler message 1 reveals only as many as the reply has
		// children, so with zero children none appear.
		lv_child1.setVisibility(View.GONE);
		lv_child2.setVisibility(View.GONE);
		lv_child3.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		changeimg.setOnClickListener(this);
		changenicename.setOnClickListener(this);
		sextb.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tab_name1.setOnClickListener(this);
		tab_sex1.setOnClickListener(this);
		tab_birth1.setOnClickListener(this);

		tab_name2.setOnClickListener(this);
		tab_sex2.setOnClickListener(this);
		tab_birth2.setOnClickListener(this);

		tab_name3.setOnClickListener(this);
		tab_sex3.setOnClickListener(this);
		tab_birth3.setOnClickListener(this);

	}

	@Override
	public void initDatas() {
		tv_title.setText("个人信息");
		// Both fetches are sent at once and may answer in either order; each reply updates only
		// its own views.
		YBT_GetMyInfoRequest request = new YBT_GetMyInfoRequest(this, GETMYINFO);
		SendRequets(request, "post", false);

		// 电话
		phone.setText(UserMethod.getLoginUser(this).mobile);
		YBT_GetChildrenInfoRequest request2 = new YBT_GetChildrenInfoRequest(
				this, GETCHILDRENINFO);
		SendRequets(request2, "post", false);
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(changeimg)) {
			takephotoDialog();
		} else if (v.equals(changenicename)) {
			// The nickname screen needs the loaded profile; until the GETMYINFO reply is parsed,
			// the tap does nothing.
			if (item == null || item.basicData == null) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("nickName", item.basicData.nickName);
			intent.putExtra("sex", item.basicData.sex);
			intent.setClass(PersonalInfoActivity.this,
					UpdateNameActivity.class);
			startActivityForResult(intent, REQUESTCEODE);
		} else if (v.equals(sextb)) {
			updateSex();
		} else if (v.equals(btn_back) || v.equals(btn_logo)
				|| v.equals(ly_back)) {
			finish();
		} else if (v.equals(tab_name1)) {
			// Child names are read-only; only sex and birthday can be edited, and indexes 0 to 2
			// pick the child row.
			alertText("孩子名字信息暂不能修改");
		} else if (v.equals(tab_sex1)) {
			updateSex(0);
		} else if (v.equals(tab_birth1)) {
			updateBirth(0);
		} else if (v.equals(tab_name2)) {
			alertText("孩子名字信息暂不能修改");
		} else if (v.equals(tab_sex2)) {
			updateSex(1);
		} else if (v.equals(tab_birth2)) {
			updateBirth(1);
		} else if (v.equals(tab_name3)) {
			alertText("孩子名字信息暂不能修改");
		} else if (v.equals(tab_sex3)) {
			updateSex(2);
		} else if (v.equals(tab_birth3)) {
			updateBirth(2);
		}

	}

	/**
	 * Edits the user's own sex; the checked option is taken from the shown text, so "男" checks
	 * index 0 and any other text checks index 1.
	 */
	private void updateSex() {

		int index = 0;
		if (sex.getText().toString().trim().equals("男")) {
			index = 0;
		} else {
			index = 1;
		}

		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setTitle("性别")
				.setSingleChoiceItems(new String[] { "男", "女" }, index,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (!isFinishing()) {
									dialog.dismiss();
								}

								Message msg = new Message();
								Bundle data = new Bundle();
								// What-code 4 on updateLogoHandler writes the chosen label into
								// the sex view before the server answers.
								msg.what = 4;
								// Dialog order and server codes are reversed: option 0 (男) is sent
								// as "1" and option 1 (女) as "0", which matches how message 2
								// reads item.basicData.sex.
								if (which == 0) {
									which = 1;
									data.putString("sex", "男");
								} else if (which == 1) {
									which = 0;
									data.putString("sex", "女");
								}
								msg.setData(data);
								updateLogoHandler.sendMessage(msg);

								// The update also sends the nickname now on screen, so the server
								// gets both fields together.
								YBT_UpdateMyInfoRequest request = new YBT_UpdateMyInfoRequest(
										PersonalInfoActivity.this, UPDATEMYINFO,
										String.valueOf(which), PersonalInfoActivity.this.name.getText().toString());
								SendRequets(request, "post", false);
							}
						});
		AlertDialog sexDialog = builder2.create();
		sexDialog.setCanceledOnTouchOutside(true);
		sexDialog.show();
	}

	/**
	 * 选择拍照或相册
	 */
	private void takephotoDialog() {
		// Bottom sheet offering camera, gallery or cancel; each button closes the sheet first and
		// skips dismiss when the activity is already finishing.
		final Dialog photoDialog = new Dialog(this, R.style.MyDialog2);
		Window window = photoDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle3); // 添加动画
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.photoselect, null);
		final Button btn_takePicture = (Button) view
				.findViewById(R.id.btn_takePicture);
		final Button btn_selectPicture = (Button) view
				.findViewById(R.id.btn_selectPicture);
		final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing()) {
					photoDialog.dismiss();
				}
				// Both photo paths need external storage; without it only a notice is shown and
				// nothing starts.
				if (FileUtils.isSdcardExist()) {
					TackPicture();
				} else {
					alertText("SD卡不可用,请检查");
				}
			}
		});
		btn_selectPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing()) {
					photoDialog.dismiss();
				}
				if (FileUtils.isSdcardExist()) {
					PickPicture();
				} else {
					alertText("SD卡不可用,请检查");
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFinishing()) {
					photoDialog.dismiss();
				}
			}
		});
		photoDialog.setContentView(view);
		photoDialog.setCanceledOnTouchOutside(false);
		photoDialog.show();
		// After the dialog is shown, its width is set to the display width so the sheet spans the
		// whole screen.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = photoDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		photoDialog.getWindow().setAttributes(p);
	}

	/**
	 * Image paths waiting for result codes 1 and 0; each is cleared once handled, so a later
	 * result cannot upload the same file again.
	 */
	private String mCameraImagePath;
	private String mSelectImagePath;

	@Override
	protected void onCropSucceed(File savedFile) {
		String path = savedFile.getAbsolutePath();
		upLoadPic(path);
		super.onCropSucceed(savedFile);
	}

	@Override
	protected void onCropFailed() {
		alertText("操作失败");
		super.onCropFailed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.i("personinfo", "resultCode=" + resultCode + ",requestCode="
				+ requestCode);

		// Only RESULT_OK is handled, so a cancelled picker or name screen changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// A gallery result is dropped if storage has become unavailable, but its path is
				// still not cleared in that case.
				if (!FileUtils.isSdcardExist()) {
					alertText("SD卡不可用,请检查");
					break;
				}
				if (mSelectImagePath != null) {
					upLoadPic(mSelectImagePath);
				}
				mSelectImagePath = null;
				break;
			case 1:
				if (mCameraImagePath != null) {
					upLoadPic(mCameraImagePath);
				}
				mCameraImagePath = null;
				break;
			case REQUESTCEODE:

				// The new nickname updates item, so the next open of the name screen starts from
				// it, and message 3 shows it.
				Message msg = new Message();
				Bundle data2 = new Bundle();
				data2.putString("nickName", data.getStringExtra("nickName"));
				item.basicData.setNickName(data.getStringExtra("nickName"));
				msg.what = 3;
				msg.setData(data2);
				updateLogoHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Call id for the raw file upload; its reply is handled before the main call-id chain in
	 * onSuccessResult.
	 */
	protected final int CallId_UpLoadPic = 9;

	public void upLoadPic(String path) {
		Log.i("picupload", "upLoadPic");
		// The send time in milliseconds becomes the request tag, so uploads sent at different
		// times carry different tags.
		long sendtime = System.currentTimeMillis();
		String idTag = String.valueOf(sendtime);
		YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,
				CallId_UpLoadPic, path, "1",
				FileUtils.getFileName(path), "0", "");
		request.setTag(idTag);
		SendRequets(request, "post", false);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		if (callid == GETMYINFO || callid == GETCHILDRENINFO) {
			showLoadDialog("网络获取中");
		}
	}

	/**
	 * Parsed profile reply; null until GETMYINFO succeeds, and both the name screen and message 2
	 * check it.
	 */
	YBT_GetMyInfoResult.MessageResultClass item = null;

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);

		// This check sits apart from the else-if chain below; a successful upload saves the URL,
		// shows it at once, and then sends UPLOADUSERHEAGLOGOFILEID with the returned file id.
		if (result.getCallid() == CallId_UpLoadPic) {
			Gson gson = new Gson();
			NetFileUtil.FileUploadResultBean ret = gson.fromJson(result.content,
					NetFileUtil.FileUploadResultBean.class);
			Log.i("123", result.content);
			if (result != null && ret.resultCode != null
					&& "1".equals(ret.resultCode)) {
				Log.i("personinfo", ret.fileId + ret.fileUrl);
				headLogoUrl = ret.fileUrl;
				SharePrefUtil.saveString(PersonalInfoActivity.this,
						SetConst.USER_LOGO(PersonalInfoActivity.this),
						headLogoUrl);
				updateLogoHandler.sendEmptyMessage(1);

				YBT_UploadHeagLogoFileidRequest request = new YBT_UploadHeagLogoFileidRequest(
						this, UPLOADUSERHEAGLOGOFILEID, ret.fileId);
				SendRequets(request, "post", false);
			}
		}

		// When the file id is registered, the URL is saved and shown again, so the stored avatar
		// matches the one the server accepted.
		if (result.getCallid() == UPLOADUSERHEAGLOGOFILEID) {
			alertText("上传头像成功");
			SharePrefUtil.saveString(this,
					SetConst.USER_LOGO(PersonalInfoActivity.this), headLogoUrl);
			updateLogoHandler.sendEmptyMessage(1);
		} else if (result.getCallid() == GETMYINFO) {
			if (result.content != null) {
				Log.i("personinfo", result.content);
				Gson gson = new Gson();
				item = gson.fromJson(result.content,
						YBT_GetMyInfoResult.MessageResultClass.class);
				// The server image URL replaces the stored avatar only when the reply has one;
				// message 2 then fills in the views.
				if (item != null && item.basicData != null
						&& item.basicData.imageUrl != null) {
					SharePrefUtil.saveString(this,
							SetConst.USER_LOGO(PersonalInfoActivity.this),
							item.basicData.imageUrl);
				}

				Message msg = new Message();
				msg.what = 2;
				updateLogoHandler.sendMessage(msg);
			}
			// The dialog closes even when the content is null, and in that case no view update is
			// posted.
			DismissLoadDialog();
		} else if (result.getCallid() == GETCHILDRENINFO) {
			Gson gson = new Gson();
			info = gson.fromJson(result.content,
					YBT_GetChildrenInfoResult.MessageResultClass.class);
			// Message 1 on the second handler lays out the child rows from info.
			handler.sendEmptyMessage(1);
			DismissLoadDialog();
		} else if (result.getCallid() == UPDATACHILDRENINFO) {
			YBT_GetChildrenInfoRequest request2 = new YBT_GetChildrenInfoRequest(
					this, GETCHILDRENINFO);
			SendRequets(request2, "post", false);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		if (result.getCallid() == GETMYINFO || result.getCallid() == GETCHILDRENINFO) {
			DismissLoadDialog();
		}

		if (result.getCallid() == UPLOADUSERHEAGLOGOFILEID) {
			alertText("上传头像失败");
		} else if (result.getCallid() == GETMYINFO) {
			alertText("获取个人资料失败");
		} else if (result.getCallid() == UPDATACHILDRENINFO) {
			YBT_GetChildrenInfoRequest request = new YBT_GetChildrenInfoRequest(
					this, GETCHILDRENINFO);
			SendRequets(request, "post", false);
		}
	}

	/**
	 * Runs on the thread that created the activity. What-codes: 1 shows headLogoUrl, 2 fills the
	 * profile from item, 3 sets the nickname, 4 sets the sex label.
	 */
	private Handler updateLogoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ImageLoading.from(PersonalInfoActivity.this)
						.displayImage(user_logo_img, headLogoUrl,
								R.color.transparent);
				break;
			case 2:
				if (item == null || item.basicData == null) {
					break;
				}
				// A URL of length 0 or 1 is skipped, so the avatar view keeps its current image.
				if (item.basicData.imageUrl != null
						&& item.basicData.imageUrl.length() > 1) {
					ImageLoading.from(PersonalInfoActivity.this)
							.displayImage(user_logo_img,
									item.basicData.imageUrl,
									R.color.transparent);
				}
				name.setText(item.basicData.nickName);
				Log.i("personinfo", "item.basicData.sex" + item.basicData.sex);
				// Server sex "1" shows 男 and "0" shows 女; any other value leaves the label as it
				// was.
				if (item.basicData.sex != null) {
					if (item.basicData.sex.equals("1")) {
						sex.setText("男");
					} else if (item.basicData.sex.equals("0")) {
						sex.setText("女");
					}
				}
				break;
			case 3:
				name.setText(msg.getData().getString("nickName"));
				break;
			case 4:
				sex.setText(msg.getData().getString("sex"));
				break;
			}
		};
	};
	/**
	 * Child-row handler: 1 lays out rows from info, and 4 sets one child's sex label at the
	 * bundled index.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (info.childrens != null) {
					// Only the first three children are shown; for example, a list of 5 falls into
					// the ">= 3" branch and children 3 and 4 are not displayed.
					if (info.childrens.size() == 1) {
						lv_child1.setVisibility(View.VISIBLE);
						childname1.setText(info.childrens.get(0).childName);
						if ("1".equals(info.childrens.get(0).childSex)) {
							childsex1.setText("男");
						} else if ("0".equals(info.childrens.get(0).childSex)) {
							childsex1.setText("女");
						}
						childbirth1.setText(info.childrens.get(0).childBirthday);
					} else if (info.childrens.size() == 2) {
						lv_child1.setVisibility(View.VISIBLE);
						lv_child2.setVisibility(View.VISIBLE);
						childname1.setText(info.childrens.get(0).childName);
						if ("1".equals(info.childrens.get(0).childSex)) {
							childsex1.setText("男");
						} else if ("0".equals(info.childrens.get(0).childSex)) {
							childsex1.setText("女");
						}
						childbirth1.setText(info.childrens.get(0).childBirthday);

						childname2.setText(info.childrens.get(1).childName);
						if ("1".equals(info.childrens.get(1).childSex)) {
							childsex2.setText("男");
						} else if ("0".equals(info.childrens.get(1).childSex)) {
							childsex2.setText("女");
						}
						childbirth2.setText(info.childrens.get(1).childBirthday);
					} else if (info.childrens.size() >= 3) {
						lv_child1.setVisibility(View.VISIBLE);
						lv_child2.setVisibility(View.VISIBLE);
						lv_child3.setVisibility(View.VISIBLE);
						childname1.setText(info.childrens.get(0).childName);
						// Only in the three-child branch does a null childSex show 男; in the one-
						// and two-child branches a null leaves the label unchanged.
						if(info.childrens.get(0).childSex==null){
							childsex1.setText("男");
						}
						else if (info.childrens.get(0).childSex.equals("1")) {
							childsex1.setText("男");
						} else if (info.childrens.get(0).childSex.equals("0")) {
							childsex1.setText("女");
						}
						childbirth1.setText(info.childrens.get(0).childBirthday);

						childname2.setText(info.childrens.get(1).childName);
						if(info.childrens.get(1).childSex==null){
							childsex2.setText("男");
						}
						else if (info.childrens.get(1).childSex.equals("1")) {
							childsex2.setText("男");
						} else if (info.childrens.get(1).childSex.equals("0")) {
							childsex2.setText("女");
						}
						
						childbirth2.setText(info.childrens.get(1).childBirthday);

						childname3.setText(info.childrens.get(2).childName);
						if(info.childrens.get(2).childSex==null){
							childsex3.setText("男");
						}
						else if (info.childrens.get(2).childSex.equals("1")) {
							childsex3.setText("男");
						} else if (info.childrens.get(2).childSex.equals("0")) {
							childsex3.setText("女");
						}
						childbirth3.setText(info.childrens.get(2).childBirthday);
					}
				}
				break;
			case 4:
				// The index is the same 0-2 row index passed to updateSex(int).
				if(msg.getData().getInt("index")==0){
					 childsex1.setText(msg.getData().getString("sex"));
				}else if(msg.getData().getInt("index")==1){
					childsex2.setText(msg.getData().getString("sex"));
				}else if(msg.getData().getInt("index")==2){
					childsex3.setText(msg.getData().getString("sex"));
				}
				break;
			}
		};
	};

	/**
	 * Opens a date picker at today's date, not at the child's stored birthday. On set, the row
	 * label changes and an update is sent with the child's current sex. This needs info to hold a
	 * child at index.
	 */
	private void updateBirth(final int index) {
		final Calendar calendar2 = Calendar.getInstance();
		MyDatePickerDialog datepickerDialog = new MyDatePickerDialog(this, // 上下文对象
				new DatePickerDialog.OnDateSetListener() { // 设置监听器
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 重新设置日期
						String date = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						if(index==0){
							childbirth1.setText(date);
						}else if(index==1){
							childbirth2.setText(date);
						}else if(index==2){
							childbirth3.setText(date);
						}
						
						YBT_UpdateChildInfoRequest request = new YBT_UpdateChildInfoRequest(
								PersonalInfoActivity.this,
								UPDATACHILDRENINFO,
								info.childrens.get(index).childId,info.childrens.get(index).childSex, date);
						SendRequets(request, "post", false);
					}
				}, calendar2.get(Calendar.YEAR),
				calendar2.get(Calendar.MONTH),
				calendar2.get(Calendar.DAY_OF_MONTH)); // 传入年份,
														// 月份和日期

		datepickerDialog.setCanceledOnTouchOutside(true);
		datepickerDialog.show();
	}

	/**
	 * Kept as a field between calls: a childSex other than "0" or "1" leaves the last value, so
	 * the dialog may check whatever the previous child had.
	 */
	int sexType = 0;

	private void updateSex(final int index) {

		// Server "0" (女) checks option 1 and "1" (男) checks option 0; this is the reverse of the
		// which-to-code mapping below.
		if ("0".equals(info.childrens.get(index).childSex)) {
			sexType = 1;
		} else if ("1".equals(info.childrens.get(index).childSex)) {
			sexType = 0;
		}

		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setTitle("性别")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "男", "女" }, sexType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (!isFinishing()) {
									dialog.dismiss();
								}

								Message msg = new Message();
								Bundle data = new Bundle();
								msg.what = 4;
								// For example, choosing option 0 shows 男 and sends "1"; the
								// child's stored birthday is sent unchanged with it.
								if (which == 0) {
									which = 1;
									data.putString("sex", "男");
								} else if (which == 1) {
									which = 0;
									data.putString("sex", "女");
								}
								data.putInt("index", index);
								msg.setData(data);
								handler.sendMessage(msg);
								
								YBT_UpdateChildInfoRequest request = new YBT_UpdateChildInfoRequest(
										PersonalInfoActivity.this,
										UPDATACHILDRENINFO,
										info.childrens.get(index).childId,String.valueOf(which), info.childrens.get(index).childBirthday );
								SendRequets(request, "post", false);
								
							}
						});
		AlertDialog sexDialog2 = builder2.create();
		sexDialog2.setCanceledOnTouchOutside(true);
		sexDialog2.show();
	}

	/**
	 * Date picker used by updateBirth; its only change is the empty onStop below.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * The empty body replaces DatePickerDialog's own onStop, so none of the superclass's stop
		 * handling runs when the dialog closes.
		 */
		@Override
		protected void onStop() {
		}
	}
}
