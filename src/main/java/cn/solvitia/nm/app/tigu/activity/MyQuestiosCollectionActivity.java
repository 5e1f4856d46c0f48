/*
 * Shows the user's favourite questions in a paged, pull-to-refresh list. List requests use call id
 * 10000 with the current pageno and the static Constants.MyCollectDate filter. Detail requests use
 * 10002 and open PlayerActivity. Deletes use 10005 and trigger a refresh. The pageno, listQidlists
 * (the adapter's backing list) and currentQid fields are shared between the request-sending
 * methods and the result callbacks. onResume reloads page 1 every time the screen returns.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.Constants;
import cn.solvitia.nm.app.tigu.adapter.MyCollectAdapter;
import cn.solvitia.nm.app.tigu.bean.FavoriteListQueryBean;
import cn.solvitia.nm.app.tigu.bean.QuestionAnswer;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailResult;
import cn.solvitia.nm.app.tigu.network.TIGU_FavoriteListqueryRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_FavoriteListqueryResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionDeleteRequest;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.view.Tigu_XListView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestiosCollectionActivity extends BaseActivity implements
         Tigu_XListView.IXListViewListener,View.OnClickListener {
    
    private TextView tv_title;
    private ImageButton btn_back;
    private RelativeLayout rl_warnning;
    private ImageButton btn_right;
    private Tigu_XListView xlv_collect;
   
    private MyCollectAdapter myCollectAdapter;
    /**
     * The adapter receives this list reference. Results are added to it in place, followed by
     * notifyDataSetChanged, rather than being replaced by a new list.
     */
    private List<QuestionAnswer>listQidlists;
    private Handler handler;
    private FavoriteListQueryBean favoriteListQueryBean;
    /**
     * The page number is 1-based. It is advanced by load-more, reset by refresh and resume, and
     * rolled back when a later page fails.
     */
    private int pageno=1;
    private String currentQid = "";
    /**
     * This token tags only the load-more runnables, so they can be cancelled without touching the
     * refresh runnables posted on the same handler.
     */
    private final Object loadMoreToken = new Object();
    
    @Override
    public void setContentView() {
	setContentView(R.layout.tigu_myquestioncollect);
    }

    @Override
    public void bindController() {
	tv_title =(TextView) findViewById(R.id.tv_title);
	tv_title.setText("题目收藏");
	btn_back =(ImageButton) findViewById(R.id.btn_back);
	rl_warnning=(RelativeLayout) findViewById(R.id.rl_warnning);
	btn_right =(ImageButton) findViewById(R.id.btn_right);
	btn_right.setBackgroundResource(R.drawable.tigu_icon_calender_press);
	xlv_collect =(Tigu_XListView) findViewById(R.id.xlv_collect);
    }

    @Override
    public void setListener() {
	btn_back.setOnClickListener(this);
	xlv_collect.setXListViewListener(this);
    }

    @Override
    public void initDatas() {
	handler= new Handler();
	listQidlists= new ArrayList<QuestionAnswer>();
    }

    @Override
    public void setDatas() {
	myCollectAdapter = new MyCollectAdapter(this,listQidlists);
	xlv_collect.setAdapter(myCollectAdapter);
    }
	@Override
	public void onClick(View v) {
	 switch (v.getId()) {
	case R.id.btn_back:
	    // Resets the static date filter, which every list request here sends, before leaving.
	    Constants.MyCollectDate="";
	    finish();
	    break;

	default:
	    break;
	}	
	}

    public void openVideo(String qid) {  
	// currentQid blocks repeat taps while a detail request is pending. The 10002 result and
	// failure callbacks clear it.
	if(currentQid .length()<=0){
	    currentQid=qid;
	    TIGU_AnswerDetailRequest request = new TIGU_AnswerDetailRequest(this, 10002,SelfProfile.getUserId(), currentQid);
	    SendRequets(request, "get", false);
	}
    }
    
    public void delFav(String qid) {
	// Call id 10005 makes a successful delete trigger onRefresh, which reloads page 1 after its
	// delay.
	TIGU_QuestionDeleteRequest request = new TIGU_QuestionDeleteRequest(this, 10005, SelfProfile.getUserId(), qid);
	SendRequets(request, "get", false);
    }
    
    @Override
    public void onSuccessResult(HttpResultBase result) {
	if(result.getCallid()==10000){
            TIGU_FavoriteListqueryResult re = (TIGU_FavoriteListqueryResult)result;
            if(re.datas.code==0){ 
        	initCollect(re);
     }else{
      alertText(re.datas.errormsg);
     }
        }else if(result.getCallid()==10002){
	    // currentQid is cleared before the result is checked, so an empty or failed reply still
	    // allows the next tap.
	    currentQid = "";
	    TIGU_AnswerDetailResult re = (TIGU_AnswerDetailResult)result;
	    if (re.datas != null && re.datas.code==0) {
		Intent mIntent = new Intent(MyQuestiosCollectionActivity.this, PlayerActivity.class);
		PlayerActivity.TG_PlaylerActivityBean bean = new PlayerActivity.TG_PlaylerActivityBean(
			re.datas.getData());
		bean.setGettype("3");
		mIntent.putExtra("TG_PlaylerActivityBean_TOKEN", bean);
		mIntent.putExtra("PLAY_AT_ONCE",
			"PLAY_AT_ONCE");
		startActivity(mIntent);
	    } else {
		alertText("网络不给力");
	    }
	}else if(result.getCallid() == 10005){
	    // A successful delete triggers a full reload rather than removing the item locally.
	    onRefresh();
	}
	// The base handler runs after the local dispatch for every call id.
	super.onSuccessResult(result);
    }
    

  private void initCollect(TIGU_FavoriteListqueryResult re){
      // Page 1 replaces the list contents, while later pages append. For example, a page-2 reply
      // with 10 items grows a 10-item list to 20.
      if(pageno==1){
	  listQidlists.clear();
      }
	      for(int i=0;i<re.datas.data.qidlist.size();i++){
	    	  listQidlists.add(re.datas.data.qidlist.get(i));
		  }  
	    // Only an empty page turns load-more off. Any non-empty page, however short, keeps it on.
	    if (re.datas.data.qidlist.size()<1) {
	      xlv_collect.setPullLoadEnable(false);
	    } else { 
	      xlv_collect.setPullLoadEnable(true);
	    }
	    // When the combined list is empty, the warning layout takes the list's place.
	    if(listQidlists.size()<1){
	      xlv_collect.setVisibility(View.GONE);
	      rl_warnning.setVisibility(View.VISIBLE);
        }else{
	      xlv_collect.setVisibility(View.VISIBLE);
	      rl_warnning.setVisibility(View.GONE);
        }
	    myCollectAdapter.notifyDataSetChanged();
  }

       @Override
       public void onFailResult(HttpResultBase result) {
	    if(result.getCallid()==10002){
		currentQid = "";
	    }else if(result.getCallid()==10000 && pageno>1){
		pageno-=1;
	    }
	    super.onFailResult(result);
       }

       @Override
      public void onStartResult(final int callid, final Object tag) {
	super.onStartResult(callid, tag);
       }

      @Override
       public void onStopResult(int callid, Object tag) {
	super.onStopResult(callid, tag);
       }
       
      @Override
      public void onRefresh() {
	// After 800 ms the page resets to 1 and the request is sent. The refresh indicator stops as
	// soon as the request is sent, not when the reply arrives.
	handler.postDelayed(new Runnable() {
	    @Override
	    public void run() {	       
		pageno=1;
		TIGU_FavoriteListqueryRequest request= new  TIGU_FavoriteListqueryRequest(MyQuestiosCollectionActivity.this, 10000,SharedUtil.getUserid(MyQuestiosCollectionActivity.this),String.valueOf(pageno),Constants.MyCollectDate);                         
		SendRequets(request, "get", false);
		xlv_collect.stopRefresh();
	    }
	}, 800);
      }
    
        @Override
         public void onLoadMore() {
	       handler.removeCallbacksAndMessages(loadMoreToken);
	       handler.postAtTime(new Runnable() {
		@Override
		public void run() {
		           // Repeat pulls within the delay replace the pending runnable, so pageno
		           // advances once.
		           pageno+=1;
			   TIGU_FavoriteListqueryRequest request= new  TIGU_FavoriteListqueryRequest(MyQuestiosCollectionActivity.this, 10000,SharedUtil.getUserid(MyQuestiosCollectionActivity.this),String.valueOf(pageno),Constants.MyCollectDate);	                                
			   SendRequets(request, "get", false);
			   xlv_collect.stopLoadMore();
			    }
	    }, loadMoreToken, SystemClock.uptimeMillis() + 800);
        }
        @Override
	public void onResume() {
	// The screen finishes when the shared MyCollectBool flag is set.
	if (Constants.MyCollectBool) {
			finish();
		}
	// The list is emptied and the page reset on each resume. The adapter is refreshed only when
	// the page-1 reply arrives through initCollect.
	if(listQidlists!=null){
	     listQidlists.clear();
	}
	pageno=1;
	TIGU_FavoriteListqueryRequest request= new  TIGU_FavoriteListqueryRequest(MyQuestiosCollectionActivity.this, 10000,SharedUtil.getUserid(this),String.valueOf(pageno),Constants.MyCollectDate);             
	SendRequets(request, "get", false);
	super.onResume();
}
}
