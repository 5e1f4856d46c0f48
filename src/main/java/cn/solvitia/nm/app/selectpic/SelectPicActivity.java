/*
 * First step of picture selection. It lists photo albums from AlbumHelper in a grid. When an album
 * is tapped, it opens ImageGridActivity with that album's images, the caller's limit and the paths
 * already chosen. The paths that come back are added to picMap and passed straight to this
 * activity's caller as the "pics" extra with RESULT_OK. onCreate must run helper.init before
 * initData, which reads the album list, and initData before initView, which builds the adapter
 * from that list.
 */
package cn.solvitia.nm.app.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPicActivity extends Activity {
	/**
	 * Request code for the ImageGridActivity call. It is public, static and not final, so
	 * onActivityResult compares against whatever value it holds at that moment.
	 */
	public static  int aCresult_SelectPic = 1;
	ImageBucketAdapter adapter; 
	public static final String EXTRA_IMAGE_LIST = "imagelist";					
	List<ImageBucket> dataList;					//ImageBucket,存储相册名和相册下的图片列表 以及封面图
	GridView gridView;							//相册缓现Grid
	AlbumHelper helper;
	/**
	 * Static, so the decoded placeholder outlives this activity and is shared by every instance.
	 * Each initData replaces it.
	 */
	public static Bitmap bimap ;
	/**
	 * Each key and its value are the same path, so the map acts as a set of returned pictures. Its
	 * size is sent on as "currentNum".
	 */
	Map<String, String> picMap = new HashMap<String, String>();
	ArrayList<String> currentList = null;
	public int num = 5;
	public String PicImgTag = "";
	public int currentNum = 0;
	
	RelativeLayout rl_backarea = null;
	TextView bt_right = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();
		initView();
		UserMethod.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		UserMethod.delActivity(this);
		super.onDestroy();
	}

	private void initData() {

		// Null when the caller sent no "currentpic" extra. The value is forwarded unchanged as
		// "pics".
		currentList = this.getIntent().getStringArrayListExtra("currentpic");
		
		dataList = helper.getImagesBucketList(false);	//得到相册列表的资源	
		
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		// The caller's limit on how many pictures may be picked; 5 when the extra is absent.
		num = this.getIntent().getIntExtra("num", 5);
		PicImgTag = this.getIntent().getStringExtra("PicImgTag");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		
		gridView = (GridView) findViewById(R.id.gridview);	    
		bt_right  = (TextView) findViewById(R.id.btn_right);
		bt_right.setVisibility(View.GONE);
	    ((TextView)this.findViewById(R.id.tv_title)).setText("选择图片");
		adapter = new ImageBucketAdapter(SelectPicActivity.this, dataList);
		gridView.setAdapter(adapter);
		
		rl_backarea = (RelativeLayout)findViewById(R.id.back_area);
		rl_backarea.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				// Cancels explicitly, so the caller gets RESULT_CANCELED with no data.
				SelectPicActivity.this.setResult(RESULT_CANCELED);				
				SelectPicActivity.this.finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SelectPicActivity.this,ImageGridActivity.class);
				intent.putExtra("num", num);
				// picMap is filled only in onActivityResult, right before finish(), so this count
				// reflects only paths returned earlier.
				intent.putExtra("currentNum", picMap.size());
				intent.putExtra("PicImgTag", PicImgTag);
				intent.putStringArrayListExtra("pics", currentList);
				// The cast requires the list object itself to implement Serializable; otherwise a
				// ClassCastException is thrown here.
				intent.putExtra(
						EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				
				startActivityForResult(intent,SelectPicActivity.aCresult_SelectPic);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode ==  SelectPicActivity.aCresult_SelectPic) {		
			// A cancelled or empty result keeps this screen open so another album can be picked.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Example: when two paths come back, both go into picMap and the same list
					// object is returned to the caller unchanged.
					ArrayList<String> slist = data.getStringArrayListExtra("pics");
					for(String path:slist)
					{
						picMap.put(path, path);
					}
					Intent intent = new Intent();
					intent.putStringArrayListExtra("pics", slist);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		// super runs last, for every request code and result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
