/*
 * Lists, grouped by unit, the contacts in the local phone book tables whose account id is 0 and
 * connector flag is 1, limited to the group ids passed in the param_final extra. initDatas runs
 * one joined SQL query, and cursortoDetail turns its rows into group beans that carry their member
 * items. Those groups go into phoneuserList, the same list object that setListener hands to the
 * PhoneBookSubAdapter.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookUser_Table;

import java.util.ArrayList;
import java.util.List;

public class InvitDetailActivity extends BaseActivity  implements View.OnClickListener {
	ImageButton btn_back;
	TextView btn_right;
	ExpandableListView itemList;
	TextView tv_title;
	RelativeLayout ly_back;
	PhoneBookSubAdapter adapter;
	PhoneBookGroupBean group;
	private String param_final;
	List<PhoneBookGroupBean> phoneuserList=new ArrayList<PhoneBookGroupBean>();
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_invitationdetail);
	}

	@Override
	public void bindController() {
		
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right= (TextView) findViewById(R.id.btn_right);
		itemList=(ExpandableListView) findViewById(R.id.itemList);
		
	}

	@Override
	public void setListener() {

		ly_back.setOnClickListener(this);
	
		adapter=new PhoneBookSubAdapter(this);
		// The adapter gets this list by reference while it is still empty; see_detail fills it
		// afterwards through the same object.
		adapter.group=phoneuserList;
		itemList.setAdapter(adapter); 
	}

	@Override
	public void initDatas() {

		param_final = getIntent().getStringExtra("param_final"); 
		tv_title.setText("家长列表");
		
		see_detail();
	}

	@Override
	public void setDatas() {
		btn_right.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_area:
			finish();
			break;
		}
	}
	
	public void see_detail(){
		PhoneBookUser_Table db = new PhoneBookUser_Table(InvitDetailActivity.this);
		
		// param_final is pasted after IN, so it must already be a parenthesized id list such as
		// "(1,2)". Ordering by unit_id keeps each unit's rows adjacent, which the grouping in
		// cursortoDetail relies on.
		String sqlDetail = "select pbu.connector_id connector_id,"+
				"pbu.moible moible,"+
				"pbu.account_id account_id," +
				"pbu.face_url face_url,"+
				"pbu.student_id student_id,"+
				"pbu.student_name student_name,"+
				"pbu.lxy_order lxy_order,"+
				"pbg.unit_id unit_id,"+
				"pbg.unit_name unit_name from PHONE_BOOK_USER pbu,PHONE_BOOK_GROUP pbg "
				+" where pbu.group_id=pbg.UNIT_ID and pbu.account_id=0 and pbu.connector_flag=1 and pbu.group_id in "+param_final
				+"order by pbg.unit_id";
				Cursor cursorDetail = db.QueryBySQL(sqlDetail);
				cursortoDetail(cursorDetail);
				if (cursorDetail != null) {
					// 数据查询后，要释放对应的cursor，以免数据库资源浪费
					cursorDetail.close();
				}
				// The cursor and then the table helper are closed only after every row has been
				// copied into beans.
				db.closeDb();

			}
			
	public void cursortoDetail(Cursor cursor) {
		
		if (cursor != null) {
			// 遍历查询结果，按单位分组组装联系人列表
			boolean flag;
			String unit_id="";
			
			// A new group starts whenever unit_id differs from the previous row's. For example,
			// units A, A, B give group A with two members and group B with one; a unit that
			// reappears after another unit would get a second group.
			while (cursor.moveToNext()) {
				if (unit_id.equals(cursor.getString(cursor
						.getColumnIndex("unit_id")))) {
					flag = false;
				} else {
					unit_id = cursor.getString(cursor.getColumnIndex("unit_id"));
					flag = true;
				}
				if (flag) {
					group = new PhoneBookGroupBean();
					group.setunitId(cursor.getString(cursor.getColumnIndex("unit_id")));
					group.setunitName(cursor.getString(cursor.getColumnIndex("unit_name")));
					group.setGroup_type(0);
				}
				
				PhoneBookItemBean item = new PhoneBookItemBean();
				item.setConnectorId(cursor.getString(cursor.getColumnIndex("connector_id")));
				item.setMobile(cursor.getString(cursor.getColumnIndex("moible")));
				item.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
				item.setFace_url(cursor.getString(cursor.getColumnIndex("face_url")));
				item.setStudentId(cursor.getString(cursor.getColumnIndex("student_id")));
				item.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
				// The order column is read as a string and parsed to an int; a null or non-numeric
				// value throws NumberFormatException.
				item.setLxrOrder(Integer.parseInt(cursor.getString(cursor.getColumnIndex("lxy_order"))));
				group.addMember(item);
					
				// A group is appended once, on the row that created it; later members are added to
				// the same bean after it is already in the list.
				if (flag) {
					
					phoneuserList.add(group);
				}
			}
			}
	     
	}		
}
