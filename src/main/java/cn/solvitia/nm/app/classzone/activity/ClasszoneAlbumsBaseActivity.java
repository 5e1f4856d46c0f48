/*
 * Holds the album list state shared by the class zone album screens and keeps it in step with
 * server responses and broadcasts. List fetches page relative to maxId for newer albums or minId
 * for older ones, and doLoadingMore lets only one list request run at a time. Responses come back
 * through onSuccessResult, routed by call id. The inner receiver turns broadcast intents into
 * handler messages, and dispatchMessage routes each message by its what code to overridable hooks
 * or to single-album refetches. The first entry of albums is kept as a default album, and addAlbum
 * assumes the remaining entries are ordered by descending album_id.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.classzone.adapter.ClassAlbumAdapter;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumGetResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumListGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneAlbumListGetResponse;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ClasszoneAlbumsBaseActivity extends BaseActivity  implements XListView.IXListViewListener {
	protected XListView listview;
	protected List<ClassAlbum> albums = new ArrayList<ClassAlbum>();
	protected ClassAlbumAdapter adapter;
	/**
	 * maxId is the newest album id loaded past the default entry and minId is the oldest. A maxId
	 * of -1 means nothing has been loaded yet.
	 */
	protected int maxId = -1;
	protected int minId = -1;
	/**
	 * This is the direction of the request in flight: 1 for newer albums, and -1 for older ones or
	 * the first load.
	 */
	protected int currentDirection;
	/**
	 * This is set while a list request is outstanding and cleared by handleAlbumListGetOk or by a
	 * subclass's failure handler.
	 */
	protected boolean doLoadingMore = false;
	
	//广播接收类
	protected ClasszoneAlbumsBroadcastReceiver broadcastReceiver; //广播接收器
	/**
	 * Subclasses set this to tell the first onResume apart from later ones.
	 */
	protected boolean initAction;
	
	/**
	 * What codes 1 to 4 map to the overridable handle* hooks, and codes 901 to 913 in
	 * dispatchMessage carry broadcast events.
	 */
	public static final int MSGID_ALBUM_SELECTED = 1;
	public static final int MSGID_ALBUM_ADD = 2;
	public static final int MSGID_ALBUM_MODI = 3;
	public static final int MSGID_ALBUM_DEL = 4;
	
	public static final int CALLID_CLASSZONE_ALBUM_LIST_GET = 1;
	
	public ClasszoneAlbumsBaseActivity()
	{
		
	}
	
	/**
	 * The handler is created on the thread that builds the activity, so receiver and adapter
	 * messages are handled there. After routing by what, each message still goes to
	 * Handler.dispatchMessage, which runs any callback or handleMessage.
	 */
	public Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			Log.i(this.getClass().toString(), "handler.dispatchMessage with msg.what = " + msg.what);
			switch(msg.what){
				case MSGID_ALBUM_SELECTED:
					handleAlbumSelected(msg);
					break;
				case MSGID_ALBUM_ADD:
					handleAlbumAddOk(msg);
					break;
				case MSGID_ALBUM_MODI:
					handleAlbumModiOk(msg);
					break;
				case MSGID_ALBUM_DEL:
					handleAlbumDel(msg);
					break;
					
					//广播消息处理
					
				case 901:
					doBroadcstMsgAdd(msg);
					break;
				case 902:
					doBroadcstMsgDel(msg);
					break;
				case 909:
					doBroadcstAlbumAdd(msg);
					break;
				case 910:
					doBroadcstAlbumModi(msg);
					break;
				case 911:
					doBroadcstAlbumDel(msg);
					break;
				case 912:
					doBroadcstPicsMov(msg);
					break;
				case 913:
					doBroadcstPicsDel(msg);
					break;
				default:
					break;
			}
			super.dispatchMessage(msg);
		}
		
	};


	protected void doAlbumsGet(int direction)
	{
		Log.i(this.getClass().toString(), "doAlbumsGet start with direction = " + direction);
		// A call made while a list request is outstanding is dropped, not queued.
		if(!doLoadingMore)
		{
			doLoadingMore = true;
			currentDirection = direction;
			YBT_ClasszoneAlbumListGetRequest request = new YBT_ClasszoneAlbumListGetRequest(this,CALLID_CLASSZONE_ALBUM_LIST_GET);
			// The page is always 1, because paging is done by reference id and direction instead.
			request.setPage(1);
			request.setDirection(direction);
			// Newer albums are fetched relative to maxId and older ones relative to minId, which
			// is left unset while still -1. For example, maxId 40 and minId 20 give refAlbumId 40
			// for direction 1 and 20 for direction -1.
			if(direction == 1)
				request.setRefAlbumId(maxId);
			else if(minId > 0)
				request.setRefAlbumId(minId);
			SendRequets(request,"get",false);
			
		}
		
	}

	protected void handleAlbumListGetOk(HttpResultBase result)
	{
		// The flag is cleared first so a failed or empty response does not block later fetches.
		doLoadingMore = false;
		YBT_ClasszoneAlbumListGetResponse response = (YBT_ClasszoneAlbumListGetResponse)result;
		if(response.datas.resultCode == 1)
		{
			// An empty page leaves both the list and the pull-load state unchanged.
			if(response.datas.resultList == null || response.datas.resultList.size() <= 0)
				return ;
			addAlbums(response.datas.resultList);
			Log.i(this.getClass().toString(), "maxId = " + maxId);
			Log.i(this.getClass().toString(), "minId = " + minId);
			adapter.notifyDataSetChanged();
			// Pull-load is turned back on only after an older-albums fetch that reports further
			// pages; onLoadMore turned it off before the request.
			if(currentDirection == -1 && response.datas.resultList.size() > 0)
			{
				Log.i(this.getClass().toString(), "response.datas.resultList.size() = " + response.datas.resultList.size());
				Log.i(this.getClass().toString(), "response.datas.totalPage = " + response.datas.totalPage);
				if(response.datas.totalPage > response.datas.pageCurrent)
						listview.setPullLoadEnable(true);
			}
		}
		else
		{
			alertText(response.datas.resultMsg);
		}	
	}
	
	protected void addAlbums(List<ClassAlbum> newList)
	{
		if(newList == null || newList.isEmpty())
			return ;
		// A first load takes the list as it is and treats the first element as the default album,
		// so maxId comes from the second element when there is one and minId from the last. For
		// example, [5, 40, 30, 20] gives maxId 40 and minId 20, and [5] alone gives 5 for both.
		if(maxId == -1) ///说明没有数据
		{
			albums.addAll(newList);
			maxId = newList.get(0).album_id;
			if(newList.size() > 1) //pass by default
				maxId = newList.get(1).album_id;
			minId = newList.get(newList.size()-1).album_id;
		}
		else //上拉出去或下拉进来都会进来
		{
			int defaultAlbumId = albums.get(0).album_id; //默认相册id
			// A page whose first id is below minId is an older page. If the server repeats the
			// default album, it is dropped so it is not listed twice, and the rest is appended.
			// For example, minId 20 and a page [15, 10] leave the list ending in 20, 15, 10, with
			// minId 10.
			if(minId > newList.get(0).album_id)  //说明上拉出去的
			{
				for(ClassAlbum album:newList)
				{
					if(album.album_id == defaultAlbumId)
					{
						// Breaking right after the remove ends the for-each before its iterator
						// sees the change, which would otherwise throw
						// ConcurrentModificationException.
						newList.remove(album);
						break;
					}
				}
				if(newList.size() > 0)
				{
					minId = newList.get(newList.size()-1).album_id;
					albums.addAll(newList);
				}
				return ;
			}							
			else //下拉新数据
			{
				// Otherwise the page is newer and goes in front of the existing albums but behind
				// the default one, and maxId takes the page's first id. For example, albums [5,
				// 40, 30] and page [50, 45] give [5, 50, 45, 40, 30] with maxId 50. newList is
				// changed in place.
				maxId = newList.get(0).album_id;
				// keep the default album in front of the new albums
				newList.add(0, albums.remove(0));
				newList.addAll(albums);
				albums.clear();
				albums.addAll(newList);
			}
		}
	}
	
	/**
	 * These hooks do nothing here and are overridden by ClasszoneAlbumsActivity.
	 */
	protected void  handleAlbumAddOk(Message msg)
	{
		
	}
	protected void handleAlbumSelected(Message msg)
	{
		
	}
	protected void handleAlbumModiOk(Message msg)
	{
		
	}
	protected void handleAlbumDel(Message msg)
	{
		
	}
	
	protected void doBroadcstAlbumAdd(Message msg)
	{
		Log.i(this.getClass().toString(), "doBroadcstAlbumAdd ");
		ClassAlbum album  = (ClassAlbum)msg.getData().getSerializable("album");
		// The adapter is refreshed only when addAlbum replaced or inserted the album, that is,
		// when it returned 1 or 2.
		int add = addAlbum(album);
		if(add > 0)
			adapter.notifyDataSetChanged();
	}
	
	protected void doBroadcstAlbumDel(Message msg)
	{
		Log.i(this.getClass().toString(), "doBroadcstAlbumDel ");
		int result = removeAlbum(msg.getData().getInt("albumId"));
		if(result > 0)
			adapter.notifyDataSetChanged();
	}
	
	protected void doBroadcstAlbumModi(Message msg)
	{
		Log.i(this.getClass().toString(), "doBroadcstAlbumModi ");
		ClassAlbum album  = (ClassAlbum)msg.getData().getSerializable("album");
		
		// A modified album takes the same replace-or-insert path as an added one.
		int add = addAlbum(album);
		if(add > 0)
			adapter.notifyDataSetChanged();
		
	}
	
	protected void doBroadcstMsgDel(Message msg)
	{
		Log.i(this.getClass().toString(), "doBroadcstMsgDel ");
		String albumIds = msg.getData().getString("albumIds");
		getAlbumsInfo(albumIds);
		
	}
	protected void doBroadcstMsgAdd(Message msg)
	{
		Log.i(this.getClass().toString(), "doBroadcstMsgAdd ");
		getAlbumInfo(msg.getData().getInt("albumId"));
	}
	
	//相册接口

	protected void handleAlbumGetOk(HttpResultBase result)
	{
		Log.i(this.getClass().toString(), "handleAlbumGetOk");
		
		YBT_ClasszoneAlbumGetResponse response = (YBT_ClasszoneAlbumGetResponse)result;
		if(response.datas.resultCode == 1)
		{
			// The fetched album is written to the database before it replaces, or is inserted
			// into, the list.
			ClassAlbum newClassAlbum = response.datas.quanAlubmInfo;
			ClasszoneDbUtil.writeAlbum(ClasszoneAlbumsBaseActivity.this, newClassAlbum);
			
			addAlbum(newClassAlbum);
			adapter.notifyDataSetChanged();
		}
		else
		{
			alertText(response.datas.resultMsg);
		}
	}
	
	
	protected int addAlbum(ClassAlbum newClassAlbum)
	{
	
		Log.i(this.getClass().toString(), "addAlbum start with album_id = " + newClassAlbum.album_id);
		Log.i(this.getClass().toString(), "albums.size() = " + albums.size());	
		Log.i(this.getClass().toString(), "maxId = " + maxId);
		Log.i(this.getClass().toString(), "minId = " + minId);
		// The result is 1 when an album with the same id was replaced, 2 when the album was
		// inserted, and -1 when nothing changed.
		int add = -1;
		
		// Index 0 holds the default album and is only ever replaced. The scan from index 1 inserts
		// before the first smaller id, so [5, 40, 30] plus 35 gives [5, 40, 35, 30] and result 2.
		// An id below every listed one is inserted only when the default album is the sole entry.
		// albums must not be empty, since get(0) throws on an empty list.
		if(albums.get(0).album_id != newClassAlbum.album_id)
		{
			for(int i=1,j=albums.size();i<j;i++)
			{
			    if(albums.get(i).album_id == newClassAlbum.album_id)
					{
						albums.set(i, newClassAlbum);
						add = 1;
						break;
					}
					else if(albums.get(i).album_id < newClassAlbum.album_id)
					{
						albums.add(i, newClassAlbum);
						add = 2;
						break;
					}
					
					
				}
		}
		else
		{
			albums.set(0, newClassAlbum);
			add = 1;
		}
		
		if(add == -1 && albums.size() == 1)
		{
			albums.add(newClassAlbum);
			add = 2;
		}
		
		// Only an insert can raise maxId. For example, inserting 50 into [5, 40, 30] moves maxId
		// from 40 to 50.
		if(add > 1 && newClassAlbum.album_id > maxId)
		{
			//新插入相册时更新maxId
			maxId = newClassAlbum.album_id;
			
		}
		
		Log.i(this.getClass().toString(), "add = " + add);
		Log.i(this.getClass().toString(), "albums.size() = " + albums.size());
		Log.i(this.getClass().toString(), "addAlbum end");
		return add;
		
	}	
	
	protected int removeAlbum(int id)
	{
		int cnt = 0;
		for(ClassAlbum album:albums){
			if(album.album_id == id){
				// Breaking right after the remove keeps the for-each iterator from throwing
				// ConcurrentModificationException. The method returns 1 when an album was removed
				// and 0 otherwise.
				albums.remove(album);
				cnt = 1;
				break;
			}
		}
		return cnt;
	}
	
	protected void getAlbumsInfo(String albumIds)
	{
		// albumIds is a comma-separated list of ids. Each id that matches an album already in the
		// list triggers one getAlbumInfo request, and other ids are skipped. A non-numeric id
		// makes Integer.parseInt throw NumberFormatException, and a null string makes split throw.
		String idArr[] = albumIds.split(",");
		for(String id:idArr){
			for( ClassAlbum album:albums){
				if(album.album_id == Integer.parseInt(id)){
					getAlbumInfo(album.album_id);
					break;
				}
			}
		}
	}
	
	protected void getAlbumInfo(int albumId){
		
		Log.i(this.getClass().toString(), "getAlbumInfo start with album_id = " + albumId);
		// Call id 11022 routes the response to handleAlbumGetOk through onSuccessResult.
		YBT_ClasszoneAlbumGetRequest request = new YBT_ClasszoneAlbumGetRequest(this,11022);
		request.setAlbumId(albumId);
		SendRequets(request,"get",false);
		
	}
	protected void doBroadcstPicsDel(Message msg){
		Log.i(this.getClass().toString(), "doBroadcstPicsDel ");
		String albumIds = msg.getData().getString("albumIds");
		getAlbumsInfo(albumIds);
	}
	protected void doBroadcstPicsMov(Message msg){
		Log.i(this.getClass().toString(), "doBroadcstPicsMov ");
		String albumIds = msg.getData().getString("albumIds");
		getAlbumsInfo(albumIds);
	}
	
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		switch(result.getCallid())
		{
			case CALLID_CLASSZONE_ALBUM_LIST_GET: 
				handleAlbumListGetOk(result);
				break;
			case 11022: 
				handleAlbumGetOk(result);
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		Log.i(this.getClass().toString(), "onRefresh start ");
		if(doLoadingMore)
		{
			Log.i(this.getClass().toString(), "onRefresh return ");
			return ;
		}
		// The refresh indicator is stopped before the request is sent, not when its response
		// arrives, and a refresh made during an outstanding request is ignored.
		listview.stopRefresh();
		doAlbumsGet(1);
			
	}

	@Override
	public void onLoadMore() {
		Log.i(this.getClass().toString(), "onLoadMore start ");
		if(doLoadingMore)
		{
			Log.i(this.getClass().toString(), "onLoadMore return ");
			return ;
		}
		// Pull-load stays off until handleAlbumListGetOk finds more pages.
		listview.setPullLoadEnable(false);
		doAlbumsGet(-1);
	}
	
	@Override
	protected void onDestroy() {
		
		// broadcastReceiver stays null when a subclass never called initReceiver.
		if(broadcastReceiver != null) this.unregisterReceiver(broadcastReceiver);
		super.onDestroy();

	}
	
	public class ClasszoneAlbumsBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(this.getClass().toString(), " ClasszoneAlbumsBroadcastReceiver with " + intent.getIntExtra("what", -1));
			if(intent != null){
				// A missing "what" extra yields -1, which dispatchMessage ignores, and a missing
				// "albumId" also becomes -1. Sending the message moves the work onto the handler's
				// thread.
				Message msg = handler.obtainMessage(intent.getIntExtra("what",-1));
				Bundle bundle = new Bundle();
				
				bundle.putSerializable("album", intent.getSerializableExtra("album"));
				bundle.putSerializable("albumIds", intent.getSerializableExtra("albumIds"));
				bundle.putInt("albumId", intent.getIntExtra("albumId", -1));
				msg.setData(bundle);
				handler.sendMessage(msg);	
			}
		}
		
	}
	
	

}
