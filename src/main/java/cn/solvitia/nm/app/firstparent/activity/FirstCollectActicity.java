/*
 * Shows the rows of the local FIRSTPARENT_COLLECT table in an XListView. initDatas first inserts
 * ten placeholder rows, then reads every row through a cursor into a list of maps and binds that
 * list with a SimpleAdapter, after which setDatas sets the title. initDatas must run before
 * setListener and setDatas, because it assigns collectListView and tv_title, which those two
 * methods dereference. Long presses are consumed without any other action.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.db.DbHelper;
import cn.solvitia.nm.app.firstparent.tables.FirstCollectArticle_Table;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirstCollectActicity extends BaseActivity {
	
	private DbHelper dbHelper;
	private XListView collectListView;
	private List<HashMap<String, Object>> articleList;
	private SimpleAdapter adapter;
	
	private TextView tv_title;
	
	/**
	 * Paired by index with targetItem: ARTICLEIMG fills collect_article_img, ARTICLETITLE fills
	 * the title view and CREATEDATE fills the time view, while the other map keys are never
	 * displayed.
	 */
	private String sourceItem[] = {"ARTICLEIMG","ARTICLETITLE","CREATEDATE"};
    private int[] targetItem = {R.id.collect_article_img,R.id.collect_article_title,R.id.collect_time};
	
	@Override
	public void setContentView() {
		setContentView(R.layout.first_collect_list);
	}

	@Override
	public void bindController() {

	}

	@Override
	public void setListener() {
		collectListView.setOnItemClickListener(new ItemClickListener());
		collectListView.setOnItemLongClickListener(new ItemLongClickListener());
	}

	@Override
	public void initDatas() {
		//初始化数据
		initTempData();
		//获取相应的控件
		collectListView = (XListView) findViewById(R.id.collectList);
		tv_title = (TextView) findViewById(R.id.tv_title);
		//查询采集的文章
		articleList = queryCollectArticles();
		
		System.out.println("articleList:"+articleList);
		//设置适配器
		adapter = new SimpleAdapter(getApplicationContext(), articleList,
				R.layout.first_collect_list_item,
				sourceItem,targetItem);
		collectListView.setAdapter(adapter);
	}

	/**
	 * 查询采集的文章
	 * @return
	 */
	private List<HashMap<String, Object>> queryCollectArticles() {
		FirstCollectArticle_Table db = new FirstCollectArticle_Table(getApplicationContext());
		String sql = "select * from FIRSTPARENT_COLLECT";
		
		Cursor cursor =db.QueryBySQL(sql);
		
		// The finally block closes the cursor even if the conversion throws, and the returned list
		// holds copied values, so the adapter never reads from the closed cursor.
		try {
			return cursorToList(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 将游标转数组
	 * @param cursor
	 * @return
	 */
	private List<HashMap<String, Object>> cursorToList(Cursor cursor) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		// moveToNext starts before the first row, so an empty table yields an empty list and an
		// empty screen rather than an error.
		while (cursor.moveToNext()) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("ARTICLEID",cursor.getInt(cursor.getColumnIndex(FirstCollectArticle_Table.getARTICLEID())));
			param.put("ARTICLETITLE",cursor.getString(cursor.getColumnIndex(FirstCollectArticle_Table.getARTICLETITLE())));
			param.put("CREATEDATE",cursor.getString(cursor.getColumnIndex(FirstCollectArticle_Table.getCREATEDATE())));
			// The image is always the same drawable resource id rather than a stored column, and
			// SimpleAdapter treats an Integer value as an image resource for the ImageView.
			param.put("ARTICLEIMG",R.drawable.pic_1);
			param.put("ARTICLEIMG_LOCAL",R.drawable.pic_1);
			list.add(param);
		}
		return list;
	}

	@Override
	public void setDatas() {
		tv_title.setText("我的收藏");
		collectListView.removeFootView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initTempData() {
		// Each call adds rows with ARTICLEID 0 to 9, all with the same title, image and date, so
		// every run of initDatas performs ten inserts before the query.
		for (int i = 0; i < 10; i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("ARTICLEID", i);
			contentValues.put("ARTICLEIMG", R.drawable.pic_1);
			contentValues.put("ARTICLEIMG_LOCAL", R.drawable.pic_1);
			contentValues.put("ARTICLETITLE", "文章标题");
			contentValues.put("CREATEDATE", "2014年12月12日 10时12分12秒");
			DbUtils.insert(getApplicationContext(), "FIRSTPARENT_COLLECT", contentValues);
		}
	}
	
	/**
	 * 收藏列表项的点击事件监听器
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
	}
	
	/**
	 * 收藏列表项的长按事件监听器
	 */
	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {		
			// Returning true marks the long press as handled, so the item click listener is not
			// also triggered.
			return true;
		}
		
	}
}
