/*
 * Shows a list of activity entries passed in through the launching intent, and opens the tapped
 * entry's page in HelViewActivity. bindController reads the list and finds the views. setListener
 * wires the back controls and row taps, and initDatas sets the title texts and attaches the
 * adapter. Both of those later steps use views that bindController finds, so it must run before
 * them.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.fragment.phonebook.XXT_GetHeResult;

import java.util.ArrayList;
import java.util.List;

public class HeListActivity extends BaseActivity implements View.OnClickListener{
	private ListView heList;

	private XXT_GetHeResult.ActivityList item;
	public List<XXT_GetHeResult.ActivityList> list;
	private HeAdapter adapter;
	
	public Button right;
	public ImageButton back;
	public TextView title;
	public TextView backtext;
	
	private AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter is built on this same list, so the row position indexes it directly.
			item=list.get(position);
			
			Intent intent=new Intent(HeListActivity.this,HelViewActivity.class);
			Bundle bundle=new Bundle();
			// HelViewActivity reads the address back under this same "url" key.
			bundle.putCharSequence("url", item.getActurl());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);

		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.apphelistview);
	}

	@Override
	public void bindController() {
		Intent intent=getIntent();
		// The element at index 0 is the whole entry list, not a single entry, and it is cast
		// without a type check.
		ArrayList h=intent.getExtras().getParcelableArrayList("list");
		list=(List) h.get(0);

	    backtext=(TextView) findViewById(R.id.tv_title);
		back=(ImageButton) findViewById(R.id.btn_back);
		title=(TextView) findViewById(R.id.textView1);
		right=(Button) findViewById(R.id.btn_right);
		
		heList=(ListView) findViewById(R.id.heList);
		// A divider height of zero removes the gaps between rows.
		heList.setDividerHeight(0);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		backtext.setOnClickListener(this);
		heList.setOnItemClickListener(oicl);
	}

	@Override
	public void initDatas() {
		title.setText("活动中心");
		backtext.setText("发现");
		right.setVisibility(View.GONE);
		
		adapter=new HeAdapter(list, HeListActivity.this);
		heList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void onClick(View v) {
		// The back button and the back text next to it both just close this screen.
		if(v.equals(back)||v.equals(backtext)){
			this.finish();
		}
		
	}

}
