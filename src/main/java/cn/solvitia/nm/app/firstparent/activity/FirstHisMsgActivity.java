/*
 * Shows the paged message history for one contact passed in through the intent, turning each
 * server item into a chat row in a load-more list. initDatas sends the first history request
 * without a token; if the reply asks for login, a token request runs and the history request is
 * resent with that token. A successful page is parsed item by item, appended to mMessages, and a
 * handler message then refreshes the adapter and shows or hides the load-more footer. nextpage,
 * mp_id and info carry state between responses, and favor sends a favorite request whose reply
 * arrives on the same success path.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.adapter.ChatAdapter;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.ChatMessageBean.CONTENT_TYPE;
import cn.solvitia.nm.app.bean.ChatMessageBean.MESSAGE_TYPE;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.favor.YBT_SendFavorResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.xlistview.XListView;
import cn.solvitia.nm.app.xlistview.XListView.IXListViewListener;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FirstHisMsgActivity extends BaseActivity implements IXListViewListener {
	protected BaseApplication mApplication;
	protected PhoneBookItemBean phoneBookItemBean;
	protected ChatAdapter mAdapter;
	protected List<ChatMessageBean> mMessages = new ArrayList<ChatMessageBean>();
	private XListView myList;
	private TextView tv_title;
	/**
	 * Page number for the next history request; it starts at "1" and is advanced from the server's
	 * pageCurrent after each non-empty page.
	 */
	private String nextpage = "1";
	private String mp_id, mp_name;
	private static final int requestGetToken = 0x01;
	private static final int requestGetFirstHis = 0x02;
	YBT_QinziHistoryInfoResult info;
	protected final int CallId_Favor = 100;
	protected final int CallId_ClassUnitList = 101;
	private ImageButton btn_back;
	private ImageButton btn_logo;

	private RelativeLayout back_area;

	@Override
	public void setContentView() {
		setContentView(R.layout.firstparent_list_view);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		myList = (XListView) findViewById(R.id.firstchat_clv_list);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_logo.setOnClickListener(oncl);
		back_area.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		// The intent must carry a PhoneBookItemBean under "dataj", and its account id must parse
		// as an int, or this method throws.
		phoneBookItemBean = (PhoneBookItemBean) getIntent().getSerializableExtra("dataj");
		mp_name = phoneBookItemBean.getName();
		// The sign is dropped, so an account id of "-25" becomes "25"; message rows later store it
		// as "-" + mp_id.
		mp_id = String.valueOf(Math.abs(Integer.parseInt(phoneBookItemBean.getAccountId())));

		YBT_QinziHistoryInfoRequest mHttpBase = new YBT_QinziHistoryInfoRequest(this, requestGetFirstHis, nextpage,
				mp_id, null);
		mHttpBase.setReLogin(false);
		SendRequets(mHttpBase, "post", false);
	}

	@Override
	public void setDatas() {
		tv_title.setText("查看历史消息");

		mAdapter = new ChatAdapter(mApplication, this, mMessages);
		myList.setAdapter(mAdapter);

		// Header and footer start hidden and pull refresh is off; the handler enables load-more
		// only when more pages remain.
		myList.removeFootView();
		myList.removeHeaderView();
		myList.setPullRefreshEnable(false);
		myList.setRefreshAble(false);
		myList.setXListViewListener(this);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		// Each request start shows the dialog; both onSuccessResult and onFailResult dismiss it.
		showLoadDialog("获取中");
	}

	private OnClickListener oncl = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three views close the activity.
			if (v.equals(btn_back) || v.equals(btn_logo) || v.equals(back_area)) {
				finish();
			}
		}
	};

	public void transmitToClasszone(ChatMessageBean mMsg) {
		transmitClassZoneBean = mMsg;
	}

	private ChatMessageBean transmitClassZoneBean = null;

	@Override
	public void onSuccessResult(HttpResultBase resultBase) {
		super.onSuccessResult(resultBase);

		DismissLoadDialog();

		// 成功获取数据
		if (resultBase.getCallid() == requestGetToken) {
			// The token reply resends the history request for the same nextpage and mp_id, now
			// carrying the token.
			YBT_QinziTokenResult mResultBase = (YBT_QinziTokenResult) resultBase;

			YBT_QinziHistoryInfoRequest mHttpBase = new YBT_QinziHistoryInfoRequest(this, requestGetFirstHis, nextpage,
					mp_id, mResultBase.datas.userToken);
			mHttpBase.setReLogin(false);
			SendRequets(mHttpBase, "post", false);
		} else if (resultBase.getCallid() == requestGetFirstHis) {
			// Called before the result code is checked, so the list leaves its loading state on
			// every history reply.
			myList.stopLoadMore();
			YBT_QinziHistoryInfoResult mResultBase = (YBT_QinziHistoryInfoResult) resultBase;

			// token过期
			if (mResultBase.datas.resultCode.equals("0") && "login".equals(mResultBase.datas._rc)) {
				YBT_QinziTokenRequest mHttpBases = new YBT_QinziTokenRequest(this, requestGetToken);
				SendRequets(mHttpBases, "post", false);
			} else if (mResultBase.datas.resultCode.equals("1")) {
				info = mResultBase;

				// When resultList is empty the loop body never runs, so nextpage and mp_id keep
				// their old values but the handler still refreshes.
				for (int i = 0; i < info.datas.container.resultList.size(); i++) {
					YBT_QinziHistoryInfoResult.NewsInfo item = info.datas.container.resultList.get(i);

					// XML解析
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = null;
					PushXmlHandler pushXmlHandler = null;
					try {
						parser = factory.newSAXParser();
						StringReader read = new StringReader(item.xmlcontent);
						XMLReader xmlReader = parser.getXMLReader();
						try {
							// External entities are turned off before parsing; a parser that
							// rejects these features still goes on to parse.
							xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (SAXException e) {
							// parser does not support these features
						}
						pushXmlHandler = new PushXmlHandler();
						xmlReader.setContentHandler(pushXmlHandler);
						xmlReader.parse(new InputSource(read));
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						pushXmlHandler = null;
					} catch (SAXException e) {
						e.printStackTrace();
						pushXmlHandler = null;
					} catch (IOException e) {
						e.printStackTrace();
						pushXmlHandler = null;
					}

					// Recomputed for every item from the same pageCurrent, e.g. "3" gives "4";
					// mp_id is also replaced by the item's own id.
					nextpage = String.valueOf(Integer.parseInt(info.datas.container.pageCurrent) + 1);
					mp_id = item.mp_id;

					ChatMessageBean cmb;
					// The row id is the current time in milliseconds, not a value from the server
					// item.
					String mpid = String.valueOf(System.currentTimeMillis());
					if (item.msg_type.equals("0")) {
						// Type "0" rows need the parsed text, so an item whose XML failed to parse
						// is skipped.
						if (pushXmlHandler == null) {
							continue;
						}
						cmb = new ChatMessageBean(mpid, "", TimeUtil.stringToDate(item.createdate).getTime(), 1,
								pushXmlHandler.Content, CONTENT_TYPE.QINZITEXT, MESSAGE_TYPE.NOTICE, "1", mp_name,
								"", "", "-" + mp_id);
					} else if (item.msg_type.equals("1") || item.msg_type.equals("2")) {
						// Types "1" and "2" keep the raw XML as content for the adapter; any other
						// type is dropped.
						cmb = new ChatMessageBean(mpid, "", TimeUtil.stringToDate(item.createdate).getTime(), 1,
								item.xmlcontent, CONTENT_TYPE.QINZILIST, MESSAGE_TYPE.NOTICE, "1", mp_name, "", "",
								"-" + mp_id);
					} else {
						continue;
					}
					mMessages.add(cmb);
				}
				
				// Message 1 makes the handler refresh the list and set the footer from info.
				mHandler.sendEmptyMessage(1);

			}
		} else if (resultBase.getCallid() == CallId_Favor) {
			YBT_SendFavorResult favorResult = (YBT_SendFavorResult) resultBase;
			alertCommonText(favorResult.messageresult.resultMsg);
		}
	};

	/**
	 * 收藏
	 * 
	 * @param mMsg
	 */
	public void favor(ChatMessageBean mMsg) {

		String mpid = mMsg.getMessageId();
		// The message id must parse as a Long.
		Long messageId = Long.valueOf(mMsg.getMessageId());
		String msgType = null;
		String msgResourceId = null;
		String msgContent = null;
		String msgParam = "0";
		String msgSrcAccountId = "0";
		String msgSrcAccountType = "3";

		Long b;
		// A negative id becomes its absolute value, e.g. "-37" sends "37"; any id of zero or above
		// sends "2".
		if (messageId < 0) {
			b = Math.abs(messageId);
		} else {
			b = 2L;
		}
		mpid = String.valueOf(b);

		// The content type picks the request's message type: image "3", voice "2", text and
		// QINZITEXT "1", the two article types "6"; other types leave it null.
		switch (mMsg.getContentType()) {
		case IMAGE:
			msgType = "3";
			if (mMsg.getMessageType().equals(MESSAGE_TYPE.SEND)) {
				msgResourceId = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(MESSAGE_TYPE.RECEIVER)) {
				String attchment = mMsg.getContent();
				// For received media the resource id is the text after the first "=", e.g.
				// "file=77" gives "77".
				String[] arr = attchment.split("=");
				msgResourceId = arr[1];
			}
			break;
		case VOICE:
			msgType = "2";
			if (mMsg.getMessageType().equals(MESSAGE_TYPE.SEND)) {
				msgResourceId = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(MESSAGE_TYPE.RECEIVER)) {
				String attchment = mMsg.getContent();
				String[] arr = attchment.split("=");
				msgResourceId = arr[1];
			}
			// Only voice messages change msgParam from "0", sending their voice time instead.
			msgParam = String.valueOf(mMsg.getVoicetime());
			break;
		case TEXT:
			msgType = "1";
			msgContent = mMsg.getContent();
			break;
		case QINZILIST:
			msgType = "6";
			Gson gson = new Gson();
			// This case reads the article JSON from the transmit content, while
			// TRANSMITFIRSTPARENTS reads it from the content.
			PushXmlHandler.ItemStruct kk = gson.fromJson(mMsg.getTransmitContent(), PushXmlHandler.ItemStruct.class);
			msgResourceId = kk.ArticleId;

			break;

		case QINZITEXT:
			msgType = "1";
			msgContent = mMsg.getContent();
			break;

		case TRANSMITFIRSTPARENTS:
			Gson gsona = new Gson();
			PushXmlHandler.ItemStruct kka = gsona.fromJson(mMsg.getContent(), PushXmlHandler.ItemStruct.class);
			msgResourceId = kka.ArticleId;

			msgType = "6";
			break;
		default:
			break;
		}
		Log.i("idid", "===" + mpid);
		// The source account id "0" and type "3" are the same for every message; the reply is
		// handled under CallId_Favor.
		YBT_SendFavorRequest cr = new YBT_SendFavorRequest(this, CallId_Favor, msgType, msgResourceId, msgContent,
				msgSrcAccountId, mpid, msgSrcAccountType, null, msgParam);
		SendRequets(cr, "post", false);
	}

	@Override
	public void onFailResult(HttpResultBase resultBase) {
		super.onFailResult(resultBase);
		DismissLoadDialog();

		// Each call id gets its own failure text; other ids only close the dialog.
		if (resultBase.getCallid() == requestGetToken) {
			alertFailText("获取token失败");
		} else if (resultBase.getCallid() == requestGetFirstHis) {
			alertFailText("获取历史记录失败");
		} else if (resultBase.getCallid() == CallId_Favor) {
			alertFailText("收藏失败");
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The footer is re-added by the handler if the response shows more pages; this request
		// sends no token.
		myList.removeFootView();
		YBT_QinziHistoryInfoRequest mHttpBase = new YBT_QinziHistoryInfoRequest(this, requestGetFirstHis, nextpage,
				mp_id, null);
		mHttpBase.setReLogin(false);
		SendRequets(mHttpBase, "post", false);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();

				// For example pageCurrent "2" of totalPage "5" shows the footer and enables
				// load-more, while "5" of "5" removes it; info is always set before this message
				// is sent.
				if (Integer.parseInt(info.datas.container.pageCurrent) < Integer.parseInt(info.datas.container.totalPage)) {
					myList.addFootView();
					myList.setPullLoadEnable(true);
				} else {
					myList.removeFootView();
					myList.setPullLoadEnable(false);
				}
				break;
			}
		}
	};
}
