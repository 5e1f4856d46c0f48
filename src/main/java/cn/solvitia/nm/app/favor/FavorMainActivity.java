/*
 * Shows the user's favourites as a paged list. initDatas attaches FavorListAdapter over favorList
 * and requests page 1. Each successful page is appended to favorList, nextpage is moved past the
 * server's current page, and mHandler message 1 refreshes the adapter and the load-more footer.
 * onLoadMore requests nextpage. A successful delete sent through delFavor resets nextpage to "1",
 * empties the list and reloads from the start.
 */
package cn.solvitia.nm.app.favor;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.activity.chat.VoiceUtil;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏界面
 */
public class FavorMainActivity extends BaseActivity implements XListView.IXListViewListener{
	//返回
	private RelativeLayout back_area;
	private TextView tv_title;
	private XListView favor_list;
	/**
	 * Call ids let the result callbacks tell the list load from the delete apart, so the two
	 * values must stay distinct.
	 */
	private final int REQUEST_GETFAVORLIST = 1;
	private final int REQUEST_DELFAVORLIST = 2;
	private String pageSize = "10",nextpage = "1";
	private FavorListAdapter adapter;
	private List<FavorItemBean> favorList = new ArrayList<FavorItemBean>();
	YBT_GetFavorListResult datas;
	private LinearLayout  ll_background;
	protected BaseApplication mApplication;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				// Equal current and next page, e.g. both "3", is treated as the last page, so
				// load-more is switched off; otherwise it is switched back on.
				if(Integer.parseInt(datas.messageresult.container.pageCurrent) 
						== Integer.parseInt(datas.messageresult.container.pageNext)){
					favor_list.removeFootView();
					favor_list.setPullLoadEnable(false);
				}else{
					favor_list.addFootView();
					favor_list.setPullLoadEnable(true);
				}
				// Message 2 swaps in the empty-state background and hides the list when no
				// favourites are held after this load.
				if(favorList.size() <= 0){
					mHandler.sendEmptyMessage(2);
				}
				break;
			case 2:
				 ll_background.setBackgroundResource(R.drawable.favr_is_null);
				 favor_list.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_favor);
	}

	@Override
	public void bindController() {
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		tv_title = (TextView) findViewById(R.id.tv_title);
		favor_list = (XListView) findViewById(R.id.favor_list);
		ll_background = (LinearLayout) findViewById(R.id.ll_background);
	}

	@Override
	public void setListener() {
		back_area.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		tv_title.setText("我的收藏");
		mApplication = (BaseApplication) getApplication();
		
		adapter = new FavorListAdapter( mApplication, this, favorList);
		favor_list.setAdapter(adapter);
		// The footer starts removed and is only re-added by mHandler once a response shows another
		// page exists.
		favor_list.removeFootView();
		favor_list.removeHeaderView();
		favor_list.setPullRefreshEnable(false);
		favor_list.setRefreshAble(false);
		favor_list.setXListViewListener(this);
		YBT_GetFavorListRequest request = new YBT_GetFavorListRequest(this,REQUEST_GETFAVORLIST,String.valueOf(nextpage),pageSize);
		SendRequets(request, "post", false);
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		showLoadDialog("网络请求中");
		
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		DismissLoadDialog();
		YBT__DelFavorResult item = null;
		Log.i("FavorMainActivity", result.content);
		if(result.getCallid() == REQUEST_GETFAVORLIST){
			datas = (YBT_GetFavorListResult) result;
			// Other codes, including the "-1" that YBT_GetFavorListResult uses for unparsable
			// JSON, leave the list untouched and show no message.
			if ("1".equals(datas.messageresult.resultCode)) {
				// Example: pageCurrent "2" sets nextpage to "3" for the next onLoadMore.
				nextpage = String.valueOf(Integer.parseInt(datas.messageresult.container.pageCurrent)+1);
				for(int i = 0 ; i < datas.messageresult.container.resultList.size();i++){
					favorList.add(datas.messageresult.container.resultList.get(i));
				}
				mHandler.sendEmptyMessage(1);
			}
		}else if(result.getCallid() == REQUEST_DELFAVORLIST){
			 item = (YBT__DelFavorResult) result;
			if ("1".equals(item.messageresult.resultCode)) {
				alertText("删除成功");
				// The list is cleared and reloaded from page 1 instead of dropping one row, so it
				// stays empty until that response arrives.
				nextpage = "1";
				favorList.clear();
				adapter.notifyDataSetChanged();
				YBT_GetFavorListRequest request = new YBT_GetFavorListRequest(this,REQUEST_GETFAVORLIST,String.valueOf(nextpage),pageSize);
				SendRequets(request, "post", false);
			}else{
				alertText(item.messageresult.resultMsg);
			}
		}


	}
	
	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		DismissLoadDialog();
		if(result.getCallid() == REQUEST_GETFAVORLIST){
			alertText("获取失败");
		}else if(result.getCallid() == REQUEST_DELFAVORLIST){
			alertText("删除失败");
		}
		
	}
	
	private View.OnClickListener oncl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.equals(back_area)){
				finish();
			}
		}
	};
	
	/**
	 * The list only changes once the delete succeeds and onSuccessResult reloads it.
	 */
	public void delFavor(String favouriteId){
		YBT_DelFavorRequest request = new YBT_DelFavorRequest(this,REQUEST_DELFAVORLIST,favouriteId);
		SendRequets(request, "post", false);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// nextpage advances only on success, so after a failed load the same page is requested
		// again.
		YBT_GetFavorListRequest request = new YBT_GetFavorListRequest(this,REQUEST_GETFAVORLIST,String.valueOf(nextpage),pageSize);
		SendRequets(request, "post", false);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a favourite voice clip still playing on the shared VoiceUtil player when the
		// screen closes.
		if(VoiceUtil.getMMediaPlayer().isPlaying() ){
			VoiceUtil.getMMediaPlayer().stop();
		}
	}
}
