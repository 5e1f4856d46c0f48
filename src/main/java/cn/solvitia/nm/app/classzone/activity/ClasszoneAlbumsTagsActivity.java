/*
 * Shows a list of album tags in an XListView with its header, footer and pull-to-refresh turned
 * off, and closes when the back button is pressed.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.classzone.adapter.ClassAlbumTagAdapter;
import cn.solvitia.nm.app.classzone.entity.ClassAlbumTag;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ClasszoneAlbumsTagsActivity extends BaseActivity {
	
	private XListView listview;
	private ClassAlbumTagAdapter adapter;
	private ImageButton btn_back;
	/**
	 * The list starts empty and is handed, with the handler, to the adapter in initDatas.
	 */
	private List<ClassAlbumTag> list = new ArrayList<ClassAlbumTag>();
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classzone_album_tags);
	}
	
	/**
	 * This handler is passed to ClassAlbumTagAdapter, and the messages it receives go only through
	 * the standard Handler dispatch.
	 */
	public Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
			super.dispatchMessage(msg);
		}
		
		
	};

	@Override
	public void bindController() {
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		listview = (XListView) this.findViewById(R.id.tagList);
		listview.removeFootView();
		listview.removeHeaderView();
		// Both refresh switches are turned off so the list cannot be pulled to reload.
		listview.setPullRefreshEnable(false);
		listview.setRefreshAble(false);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				ClasszoneAlbumsTagsActivity.this.finish();
			}
			
		});
	}

	@Override
	public void initDatas() {
		adapter = new ClassAlbumTagAdapter(list,ClasszoneAlbumsTagsActivity.this,handler);
		listview.setAdapter(adapter); 
		
	}

	@Override
	public void setDatas() {
	}
	
		
	
	


}
