/*
 * Shows up to three children's name, sex and birthday, and lets the user change a child's sex or
 * birthday. initDatas sends a children-info request, and onSuccessResult parses the JSON into info
 * and signals the handler, which fills one to three child blocks. Picking a new sex or date
 * updates that child's label at once and sends an update request carrying the child's id. Whether
 * the update succeeds or fails, the children list is requested again, so the screen ends up
 * showing the server's values. The shared info field must be loaded before any sex or birthday row
 * is tapped, because both editors read info.childrens by index.
 */
package cn.solvitia.nm.app.activity.me;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 孩子信息界面
 */
public class ChildInfoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout ly_back;// 返回区域

	private ImageButton btn_back;// 返回键
	private TextView tv_title;
	
	private TextView childname1, childsex1, childbirth1;// 孩子姓名、性别、生日
	private TextView childname2, childsex2, childbirth2;// 孩子姓名、性别、生日
	private TextView childname3, childsex3, childbirth3;// 孩子姓名、性别、生日
	
	private RelativeLayout tab_name1,tab_sex1,tab_birth1;//第一胎
	private RelativeLayout tab_name2,tab_sex2,tab_birth2;//第二胎
	private RelativeLayout tab_name3,tab_sex3,tab_birth3;//第三胎
	
	private LinearLayout lv_child1, lv_child2, lv_child3;// 孩子控件线性

	/**
	 * Last parsed children-info response. It is replaced on every successful reload and is read by
	 * the handler and by both edit dialogs.
	 */
	private YBT_GetChildrenInfoResult.MessageResultClass info;

	/**
	 * Call ids passed with each request and compared against result.getCallid() to route each
	 * response to its branch.
	 */
	private static int XXTUSERINFO = 5;
	private static int GETCHILDRENINFO = 6;
	private static int UPDATACHILDRENINFO = 7;

	/**
	 * Preselected list position for the sex dialog, where 0 is 男 and 1 is 女. It keeps its previous
	 * value when a child's stored sex is neither "0" nor "1".
	 */
	int sexType=0;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_set_child_info);
	}

	@Override
	public void bindController() {
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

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
		
		tab_name1=(RelativeLayout) findViewById(R.id.tab_name1);
		tab_sex1=(RelativeLayout) findViewById(R.id.tab_sex1);
		tab_birth1=(RelativeLayout) findViewById(R.id.tab_birth1);
		
		tab_name2=(RelativeLayout) findViewById(R.id.tab_name2);
		tab_sex2=(RelativeLayout) findViewById(R.id.tab_sex2);
		tab_birth2=(RelativeLayout) findViewById(R.id.tab_birth2);
		
		tab_name3=(RelativeLayout) findViewById(R.id.tab_name3);
		tab_sex3=(RelativeLayout) findViewById(R.id.tab_sex3);
		tab_birth3=(RelativeLayout) findViewById(R.id.tab_birth3);

		// All three child blocks start hidden, and the handler shows only as many as the response
		// has children.
		lv_child1.setVisibility(View.GONE);
		lv_child2.setVisibility(View.GONE);
		lv_child3.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		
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
		tv_title.setText("孩子信息");

		YBT_GetChildrenInfoRequest request = new YBT_GetChildrenInfoRequest(
				ChildInfoActivity.this, GETCHILDRENINFO);
		SendRequets(request, "post", false);
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		// Each child's rows map to index 0, 1 or 2, which is that child's position in
		// info.childrens; the name rows only show a notice.
		if (v.equals(btn_back) || v.equals(ly_back)) {
			finish();
		} else if (v.equals(tab_name1)) {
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

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		Log.i("debug", result.content);
		DismissLoadDialog();
		// Routes the response by call id. A children-info response is parsed here, but the views
		// are filled through the handler with message 1.
		if (result.getCallid() == XXTUSERINFO) {

		} else if (result.getCallid() == GETCHILDRENINFO) {
			Gson gson = new Gson();
			// Gson maps the JSON body onto MessageResultClass. If the JSON has no childrens field,
			// it stays null, and the handler's null check leaves every block hidden.
			info = gson.fromJson(result.content,
					YBT_GetChildrenInfoResult.MessageResultClass.class);
			handler.sendEmptyMessage(1);
		} else if (result.getCallid() == UPDATACHILDRENINFO) {
			// After an update succeeds, the full list is fetched again so the labels reflect
			// stored values rather than the locally set text.
			YBT_GetChildrenInfoRequest request = new YBT_GetChildrenInfoRequest(
					ChildInfoActivity.this, GETCHILDRENINFO);
			SendRequets(request, "post", false);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		DismissLoadDialog();
		if (result.getCallid() == XXTUSERINFO) {
			alertText("获取失败");

		} else if (result.getCallid() == GETCHILDRENINFO) {
			alertText("获取失败");

		} else if (result.getCallid() == UPDATACHILDRENINFO) {
			alertText("修改失败");
			// A failed update also reloads the list, which replaces the locally changed sex or
			// birthday text with the server's values.
			YBT_GetChildrenInfoRequest request = new YBT_GetChildrenInfoRequest(
					ChildInfoActivity.this, GETCHILDRENINFO);
			SendRequets(request, "post", false);

		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		// The wait dialog opened here is closed by DismissLoadDialog in both onSuccessResult and
		// onFailResult.
		showLoadDialog("请稍候");
	}

	/**
	 * Message 1 renders info into the child blocks. Message 4 sets one sex label from a bundle
	 * holding "index" (0 to 2) and "sex" (the display text).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				if (info.childrens != null) {
					// A list longer than three still fills only the three blocks, and an empty
					// list leaves all of them hidden.
					if (info.childrens.size() == 1) {
						lv_child1.setVisibility(View.VISIBLE);

						childname1.setText(info.childrens.get(0).childName);

						// Server code "1" shows 男 and "0" shows 女. Any other value, including
						// null, leaves the label as it was.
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

						// In the three-or-more branch, a null sex is shown as 男, unlike the
						// one-child and two-child branches, which leave it unchanged.
						if (info.childrens.get(0).childSex == null) {
							childsex1.setText("男");
						} else if (info.childrens.get(0).childSex.equals("1")) {
							childsex1.setText("男");
						} else if (info.childrens.get(0).childSex.equals("0")) {
							childsex1.setText("女");
						}

						childbirth1.setText(info.childrens.get(0).childBirthday);

						childname2.setText(info.childrens.get(1).childName);
						if (info.childrens.get(1).childSex == null) {
							childsex2.setText("男");
						} else if (info.childrens.get(1).childSex.equals("1")) {
							childsex2.setText("男");
						} else if (info.childrens.get(1).childSex.equals("0")) {
							childsex2.setText("女");
						}

						childbirth2.setText(info.childrens.get(1).childBirthday);

						childname3.setText(info.childrens.get(2).childName);
						if (info.childrens.get(2).childSex == null) {
							childsex3.setText("男");
						} else if (info.childrens.get(2).childSex.equals("1")) {
							childsex3.setText("男");
						} else if (info.childrens.get(2).childSex.equals("0")) {
							childsex3.setText("女");
						}

						childbirth3.setText(info.childrens.get(2).childBirthday);

					}
				}

				break;
			case 4:
				// Bundle.getInt returns 0 when the key is missing, so a bundle without "index"
				// updates the first child's label.
				if(msg.getData().getInt("index")==0){
					childsex1.setText(msg.getData().getString("sex"));
				}else if(msg.getData().getInt("index")==1){
					childsex2.setText(msg.getData().getString("sex"));
				}else if(msg.getData().getInt("index")==2){
					childsex3.setText(msg.getData().getString("sex"));
				}
				break;
				
			default:
				break;
			}

		}
	};
	
	/**
	 * Opens a date picker preset to today's date. On confirm, it writes the date to the row's
	 * label and sends an update with the child's id, the unchanged sex and the new date.
	 */
	private void updateBirth(final int index) {
		Calendar c = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(ChildInfoActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						// DatePicker months are zero-based, hence month + 1. For example, picking
						// 5 March 2020 gives "2020-3-5", with no zero padding.
						String date = (year + "-" + (month + 1) + "-" + dayOfMonth);
						if (index == 0) {
							childbirth1.setText(date);
						} else if (index == 1) {
							childbirth2.setText(date);
						} else if (index == 2) {
							childbirth3.setText(date);
						}
						// 修改生日
						YBT_UpdateChildInfoRequest request = new YBT_UpdateChildInfoRequest(
								ChildInfoActivity.this, UPDATACHILDRENINFO,
								info.childrens.get(index).childId,
								info.childrens.get(index).childSex, date);
						SendRequets(request, "post", false);
					}
				}, c.get(Calendar.YEAR),// 传入年份
				c.get(Calendar.MONTH),// 传入月份
				c.get(Calendar.DAY_OF_MONTH)// 传入天数
				);
		dialog.show();
	}
	

	/**
	 * Shows a single-choice 男/女 dialog for the child at index. The chosen label is set through the
	 * handler, and an update with the new sex code and the unchanged birthday is sent.
	 */
	private void updateSex(final int index) {
		// The list order is the reverse of the server codes: stored "0" (女) preselects position 1,
		// and stored "1" (男) preselects position 0.
		if("0".equals(info.childrens.get(index).childSex)){
			sexType=1;
		}else if("1".equals(info.childrens.get(index).childSex)){
			sexType=0;
		}
		new AlertDialog.Builder(this)
				.setTitle("性别")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(
						new String[] { "男",
								"女" }, sexType, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is dismissed only while the activity is not
								// finishing, so its window is not touched as the screen closes.
								if(!ChildInfoActivity.this.isFinishing()){
									dialog.dismiss();
								}
								Message msg=new Message();
								Bundle bundle=new Bundle();
								msg.what=4;
								// Converts the list position to the server code. Position 0 (男) is
								// sent as "1" and position 1 (女) as "0"; for example, tapping 女
								// gives which = 1, which becomes 0 and is sent as "0".
								if (which == 0) {
									which=1;
									bundle.putString("sex", "男");
								} else if (which == 1) {
									which=0;
									bundle.putString("sex", "女");
								}
								bundle.putInt("index", index);
								msg.setData(bundle);
								// The label change goes through handler message 4, and the request
								// that follows uses the converted code in which.
								handler.sendMessage(msg);
								//修改性别
								YBT_UpdateChildInfoRequest request = new YBT_UpdateChildInfoRequest(
										ChildInfoActivity.this, UPDATACHILDRENINFO,
										info.childrens.get(index).childId,
										String.valueOf(which),
										info.childrens.get(index).childBirthday);
								SendRequets(request, "post", false);
								
							}
						}
				).show();
	}
	

}
