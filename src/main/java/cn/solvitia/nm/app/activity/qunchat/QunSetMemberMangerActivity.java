/*
 * Shows the group's members, minus the logged-in user, so each one's speaking state can be
 * switched. initDatas reads the member list from the "dataj" intent extra, keeps every non-null
 * entry except the current user's, and gives that filtered list and the handler to the adapter. A
 * row action reaches the handler as message 1, which posts one request for that row. When the
 * server agrees, onSuccessResult flips that row's state in the same list and redraws; a failure
 * only shows a message.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.adapter.QunsetMemberManagerAdapter;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import java.util.ArrayList;
import java.util.List;

/*
 * 设置群成员管理
 */
public class QunSetMemberMangerActivity extends BaseActivity implements View.OnClickListener  {

	/**
	 * Call id stamped on every toggle request; both result callbacks compare against it to pick
	 * out their own replies.
	 */
	private static int REQUEST_QUNMEMBERMANAGER=1;
	private ImageButton bt_back;
	private ImageButton bt_logo;
	private ListView memberList;
	private Intent intent;
	private YBT_GetQunMemberResult.QunMemberResultStruct member_datas;
	/**
	 * Rows the adapter shows. Positions carried in request tags index this list, not member_datas,
	 * because null entries and the current user are dropped.
	 */
	private List<YBT_GetQunMemberResult.memberstruct> list=new ArrayList<YBT_GetQunMemberResult.memberstruct>();
	private QunsetMemberManagerAdapter adapter;
	private String qunId;
	private String quntype;
	private RelativeLayout back_area;
	private TextView tv_title;
	/**
	 * Message 1 carries memberAccountId, forbidFlag and position in its data bundle. The position
	 * goes with the request as its tag, so that onSuccessResult flips the row that each reply is
	 * for.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				YBT_QunSetMemberManagerRequest request=new YBT_QunSetMemberManagerRequest( QunSetMemberMangerActivity.this, 
				REQUEST_QUNMEMBERMANAGER,qunId,msg.getData().getString("memberAccountId"),msg.getData().getString("forbidFlag"));
				request.setTag(msg.getData().getInt("position"));
				SendRequets(request, "post", false);
				break;
			}
		};

	};
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_qunset_membermanager);
	}

	@Override
	public void bindController() {
		memberList=(ListView) findViewById(R.id.memberList);
		bt_back=(ImageButton) findViewById(R.id.btn_back);
		bt_logo=(ImageButton) findViewById(R.id.btn_logo);
		back_area=(RelativeLayout) findViewById(R.id.back_area);
	}

	@Override
	public void setListener() {
		bt_back.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
		back_area.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initDatas() {
		intent=getIntent();
		member_datas=(YBT_GetQunMemberResult.QunMemberResultStruct) intent.getSerializableExtra("dataj");
		qunId=intent.getStringExtra("qunId");
		quntype=intent.getStringExtra("quntype");
		// Example: entries [A, null, me, B] give list [A, B], so B sits at position 1 in the
		// adapter.
		for(int i=0; i<member_datas.memberDatas.size(); i++)
		{
			if(member_datas.memberDatas.get(i)==null)
			{
				continue;
			}
			else if(!member_datas.memberDatas.get(i).accountId.equals(UserMethod.getLoginUser(this).account_id))
			{
				list.add(member_datas.memberDatas.get(i));
			}
		}
		adapter=new QunsetMemberManagerAdapter(list,this,handler,quntype);
		memberList.setAdapter(adapter);
		tv_title=(TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void setDatas() {
			tv_title.setText("设置班级成员发言状态");
	}
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		if (result.getCallid() == REQUEST_QUNMEMBERMANAGER) {
			// The tag was set from the message's position in the handler, so it indexes list.
			int position = (Integer) result.getTag();
			alertSucccessText("设置成功");
			// Only "1" and "0" are swapped; any other state stays as it is, though the success
			// text is still shown.
			if(list.get(position).getState().equals("1")){
				list.get(position).setState("0");
			}else if(list.get(position).getState().equals("0")){
				list.get(position).setState("1");
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		if (result.getCallid() == REQUEST_QUNMEMBERMANAGER) {
			alertFailText("设置失败");
		}
	}

}
