/*
 * Binds received notices to list rows, decoding each notice's XML content into a text, voice or
 * news layout. getView inflates or reuses a row whose ChildViewHolder is the view tag. decodeView
 * then sets the sender's avatar, parses item.content with NoticeHandler and shows the section that
 * matches MsgType. News rows get nested grid and list adapters for images and attachments, with
 * this class as their click listener: image clicks open ImageBrowserActivity, and other files are
 * fetched by DownFileThread, which reports back through the IhttpDownFile callbacks. The context
 * must be a BaseActivity, since the image click and the download callbacks cast it.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.http.DownFileThread;
import cn.solvitia.nm.app.http.bean.IhttpDownFile;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.TimeUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 通知消息接收:对每一条即时通知的显示：消息文字内容/文件附件展示/语音波形展示
 */
@Deprecated
public class ShowReceiveNoticeListAdp extends BaseAdapter  implements AdapterView.OnItemClickListener,IhttpDownFile{
	/**
	 * Notice rows in display order. This may be null, which getCount reports as zero.
	 */
	private List<NoticeItemBean> datas;
	private Context ctx;

	
	private LayoutInflater inflater;
	
	/**
	 * Call id passed to every DownFileThread this adapter starts.
	 */
	public final int DownFileId = 1;
	private List<ShowReceiveNoticeListViewAdp> lvfileAdp;
	
	/**
	 * Shared by all rows, and cleared on each news bind, so it holds at most the grid adapter of
	 * the most recently bound news row.
	 */
	private List<ShowReceiveNoticeGridViewAdp> gdfileAdp;


	public ShowReceiveNoticeListAdp(Context ctx, List<NoticeItemBean> datas) {
		super();
		this.ctx = ctx;
		this.datas = datas;
		
		Comparator comp;
		if (datas != null)
			comp = new ReceiveNoticeSortComparator();
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * Merges without duplicates by NoticeMsgId compared with ==, then re-sorts with
	 * ReceiveNoticeSortComparator. Each incoming item is checked against the current list, which
	 * already includes earlier incoming items. So existing ids {1,2} plus incoming {2,3,3} adds a
	 * single 3. When no list is held yet, the incoming list is adopted by reference unchecked.
	 * Callers must call notifyDataSetChanged.
	 */
	public void addData(List<NoticeItemBean> datas) {
		if (datas != null) {
			if (this.datas == null) {
				this.datas = datas;
			} else {
				for (NoticeItemBean data : datas) {
					boolean repeat = false;
					for (NoticeItemBean item : this.datas) {
						if (item.NoticeMsgId == data.NoticeMsgId)
							repeat = true;
					}

					if (!repeat) {
						this.datas.add(data);
					}
				}
			}
			Comparator comp = new ReceiveNoticeSortComparator();
			Collections.sort(this.datas, comp);
		}
	}
	
	/**
	 * Appends without a duplicate check, then re-sorts the whole list.
	 */
	public void addData(NoticeItemBean data){
		if (data != null){
			if (this.datas == null)
				this.datas = new ArrayList<NoticeItemBean>();
			this.datas.add(data);
			Comparator comp = new ReceiveNoticeSortComparator();
			Collections.sort(this.datas, comp);
		}
			
	}
	
	/**
	 * Replaces the list by reference, with no sorting or duplicate check.
	 */
	public void setData(List<NoticeItemBean>datas){
		this.datas = datas;
	}
	public NoticeItemBean getItemData(int pos) {
		return datas.get(pos);
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row view cache, created once per inflated row and kept as the row's tag. decodeView and
	 * showEmpty read it back from there.
	 */
	public class ChildViewHolder {
		LinearLayout ly_voice_img_back;
		LinearLayout ly_voice_item;
		TextView voice_length_tag;
		LinearLayout notice_ly;
		TextView tv_from;
		ImageView iv_face;
		LinearLayout ly_facebackground;
		TextView tv_time;
		TextView tv_body;
		TextView tv_to;
		TextView tv_voice_length;
		ImageView iv_voice_data;
		
		LinearLayout ly_news;
		TextView tv_newsContent;
		GridViewPlus gv_news;
		ListViewPlus lv_files;
		
		NoticeItemBean data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Content is filled by decodeView on every bind, whether the row is new or recycled; this
		// method only does the view lookups.
		NoticeItemBean item = datas.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_receive_notice3,null);
			ChildViewHolder holder = new ChildViewHolder();
			holder.voice_length_tag = (TextView) convertView.findViewById(R.id.voice_length_tag);
			holder.notice_ly = (LinearLayout)convertView.findViewById(R.id.notice_ly);
			holder.ly_voice_img_back = (LinearLayout)convertView.findViewById(R.id.ly_voice_img_back);
			holder.tv_from = (TextView)convertView.findViewById(R.id.from);
			holder.tv_body = (TextView)convertView.findViewById(R.id.body);			
			holder.iv_face = (ImageView)convertView.findViewById(R.id.face);
			holder.ly_facebackground = (LinearLayout)convertView.findViewById(R.id.ly_facebackground);									
			holder.tv_to = (TextView)convertView.findViewById(R.id.to);
			holder.tv_time = (TextView)convertView.findViewById(R.id.time);
			holder.ly_voice_item = (LinearLayout)convertView.findViewById(R.id.ly_voice);
			holder.iv_voice_data = (ImageView)convertView.findViewById(R.id.iv_voice_body);
			holder.tv_voice_length = (TextView)convertView.findViewById(R.id.tv_voice_length);
			
			holder.ly_news = (LinearLayout)convertView.findViewById(R.id.ly_news);
			holder.tv_newsContent = (TextView)convertView.findViewById(R.id.newsContent);
			holder.gv_news = (GridViewPlus)convertView.findViewById(R.id.gd_files);
			holder.lv_files = (ListViewPlus)convertView.findViewById(R.id.lv_files);
			holder.data = item;
			convertView.setTag(holder);
		} else {
			ChildViewHolder tag = (ChildViewHolder)convertView.getTag();
		}
		// If the notice XML fails to parse, the row shows the empty placeholder and the error is
		// printed.
		try {
			convertView = decodeView(item,convertView);			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			showEmpty((ChildViewHolder)convertView.getTag());
		}
		return convertView;
	}

	/**
	 * Fallback display for a notice with no content or unparsable XML. It shows the text block
	 * with placeholder text and hides the voice and news sections.
	 */
	private void showEmpty(ChildViewHolder holder) {
		holder.notice_ly.setVisibility(View.VISIBLE);
		holder.tv_body.setVisibility(View.VISIBLE);
		holder.tv_body.setText("空");
		holder.tv_to.setText("空");
		holder.tv_from.setText("");
		holder.tv_time.setText("");
		holder.ly_voice_item.setVisibility(View.GONE);
		holder.ly_news.setVisibility(View.GONE);
	}
	
	public View decodeView(NoticeItemBean item, View convertView) throws ParserConfigurationException, SAXException {
		// Returns null only when no view is given; getView always passes one.
		if (convertView == null) return null;
		final ChildViewHolder holder = (ChildViewHolder)convertView.getTag();

			// Looks up the sender by account id to pick the avatar. With no entry, or a face URL
			// of 7 characters or fewer, the placeholder drawable is shown.
			PhoneBookItemBean pb = UserMethod.getUserItemBean(null, String.valueOf(item.sendAccountId));
			holder.iv_face.setTag("");
			if (pb == null) {
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher));
			} else {
				if (pb.getFace_url() != null && pb.getFace_url().length() > 7) {
					ImageLoading.from(ctx).displayImage(holder.iv_face, pb.getFace_url(), R.drawable.pb_teacher);
				} else {
					holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher));
				}
			}
			// The looked-up entry rides on the avatar container's tag, and the listener is created
			// on each bind. A click on the logged-in user's own account opens
			// PersonalInfoActivity. Otherwise it opens MemberInfoActivity with the entry as the
			// "dataj" extra, and a null entry makes the click do nothing.
			holder.ly_facebackground.setTag(pb);
			holder.ly_facebackground.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhoneBookItemBean pb = (PhoneBookItemBean) v.getTag();
					if (pb != null) {
						if (UserMethod.getLoginUser(ctx).account_id
								.equals(pb.getAccountId())) {
							Intent intento = new Intent();
							intento.setClass(ctx, PersonalInfoActivity.class);
							ctx.startActivity(intento);
						} else {
							Intent intento = new Intent();
							intento.putExtra("dataj", pb);
							intento.setClass(ctx,
									MemberInfoActivity.class);
							ctx.startActivity(intento);
						}
					}
				}
			});
			
			String xmlBody = item.content;
			// With no content, shows the placeholder without parsing.
			if(xmlBody ==null){
				showEmpty(holder);
				return convertView;
			}
			
			//xml解析器
			SAXParser parser;
			parser = SAXParserFactory.newInstance().newSAXParser();
		    StringReader reader = new StringReader(xmlBody);
		    XMLReader xmlreader = parser.getXMLReader();
		    // Turns off loading of external general and parameter entities referenced by the
		    // notice XML. A parser that rejects either feature name is used with its defaults.
		    try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持时保持默认设置
			}
            NoticeHandler handler = new NoticeHandler();
            xmlreader.setContentHandler(handler);
            // An IOException is only printed, leaving the handler with whatever it had read. A
            // SAXException from parsing propagates to getView, which shows the placeholder.
            try {
				xmlreader.parse(new InputSource(reader));
			} catch (IOException e1) {
				e1.printStackTrace();
			}	            	    
		    holder.tv_from.setText(handler.FromUserName);

			// Each branch sets the visibility of the text, voice and news sections itself, because
			// the row may be recycled from another type. A MsgType matching none of them falls
			// through to the end and leaves the row's sections as they were.
			if(handler.MsgType.equals("text")){
				//话务通知
				holder.notice_ly.setVisibility(View.VISIBLE);
				holder.tv_body.setVisibility(View.VISIBLE);
				holder.tv_body.setText(handler.content);
				holder.tv_to.setText(handler.ToUserName);
				holder.tv_time.setText(TimeUtil.noticeShowDate(handler.createTime));
				holder.ly_voice_item.setVisibility(View.GONE);
				holder.ly_news.setVisibility(View.GONE);
				return convertView;					
			}
			
			if(handler.MsgType.equals("voice")){
				//语音消息，显示语音条
				holder.notice_ly.setVisibility(View.GONE);
				holder.ly_voice_item.setVisibility(View.VISIBLE);
				holder.tv_body.setVisibility(View.GONE);
				holder.ly_news.setVisibility(View.GONE);
				holder.tv_to.setText(handler.ToUserName);
				holder.tv_time.setText(TimeUtil.noticeShowDate(handler.createTime));
				// VoiceLength must be a decimal integer count of seconds. For 75 this gives
				// minutes 1 and second 15, shown as 1'15''. For 45, minutes is 0 and only 45'' is
				// shown.
				int voicelength = Integer.parseInt(handler.VoiceLength);
				int minutes = voicelength/60;
				int second = voicelength%60;
				if(minutes == 0){
					holder.tv_voice_length.setText(String.valueOf(second)+"''");
				}else{
					holder.tv_voice_length.setText(String.valueOf(minutes)+"'"+second+"''");
				}
				
				// The bar grows by two spaces per second but is capped at 30 seconds, so 75
				// seconds gives 60 spaces, the same as 30 seconds.
				if (voicelength <= 30){
					
				}else voicelength = 30;
				String tmp = "";;
				for(int i = 0; i < voicelength ;i++){
					tmp +="  ";
				}
				holder.voice_length_tag.setText(tmp);
				holder.iv_voice_data.setImageResource(R.drawable.icon_notice_voice);
				return convertView;
			}
			
			if(handler.MsgType.equals("news")){
				//图文消息，显示图片IMG，显示附件
				holder.notice_ly.setVisibility(View.VISIBLE);
				holder.ly_voice_item.setVisibility(View.GONE);
				holder.tv_body.setVisibility(View.GONE);
				holder.ly_news.setVisibility(View.VISIBLE);
				holder.tv_to.setText(handler.ToUserName);
				holder.tv_time.setText(TimeUtil.noticeShowDate(handler.createTime));
				if (handler.content != null && handler.content.length() > 0) {
					holder.tv_newsContent.setVisibility(View.VISIBLE);
					holder.tv_newsContent.setText(handler.content);
				}else{
					holder.tv_newsContent.setVisibility(View.GONE);
				}
				
				// A new grid adapter is built on every bind rather than reused, so a recycled row
				// always shows this notice's images.
				if(gdfileAdp==null)
					gdfileAdp = new ArrayList<ShowReceiveNoticeGridViewAdp>();
				else
					gdfileAdp.clear();
				// 图片
				if (handler.imageFiles != null && handler.imageFiles.size() > 0) {
					holder.gv_news.setVisibility(View.VISIBLE);				
					ShowReceiveNoticeGridViewAdp oneAdp = new ShowReceiveNoticeGridViewAdp(ctx);
					holder.gv_news.setAdapter(oneAdp);
					// The grid and the attachment list both route clicks to this adapter's
					// onItemClick, which tells them apart by the clicked entry's FileType.
					holder.gv_news.setOnItemClickListener(this);
					oneAdp.setData(handler.imageFiles);
					oneAdp.notifyDataSetChanged();
					gdfileAdp.add(oneAdp);
				} else {
					holder.gv_news.setVisibility(View.GONE);
				}
				
				// 附件
				if (handler.files != null && handler.files.size() > 0) {
					// The attachment list likewise gets a fresh adapter per bind, holding
					// handler.files by reference.
					ShowReceiveNoticeListViewAdp lvAdp = new ShowReceiveNoticeListViewAdp(ctx);
					lvAdp.setData(handler.files);
					holder.lv_files.setVisibility(View.VISIBLE);
					holder.lv_files.setAdapter(lvAdp);
					holder.lv_files.setOnItemClickListener(this);
					lvAdp.notifyDataSetChanged();
				}else{
					holder.lv_files.setVisibility(View.GONE);
				}				
				return convertView;
			}
		return convertView;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Both nested adapters tag their cells with ShowReceiveNoticeGridViewAdp.FileViewHolder,
		// so this cast holds for grid and list clicks alike.
		ShowReceiveNoticeGridViewAdp.FileViewHolder fileholder = (ShowReceiveNoticeGridViewAdp.FileViewHolder) view.getTag();
		
		if(fileholder.filedata.FileType == 1){//图片
			// The image viewer receives every image URL of the clicked grid plus the clicked index
			// as "pos". For example, clicking the second of three images sends pos 1.
			ShowReceiveNoticeGridViewAdp adp =(ShowReceiveNoticeGridViewAdp) parent.getAdapter();
			ArrayList<String> files = new ArrayList<String>();
			for(NoticeHandler.FileStruct f:adp.files){
				files.add(f.FileUrl);
			}
			final Intent intent = new Intent(this.ctx, ImageBrowserActivity.class);
			intent.putExtra("image_type", "image_phontos");
			intent.putExtra("paths", files);
			intent.putExtra("pos", position);
			intent.putExtra("MESSAGE_TYPE", "receiver");
			this.ctx.startActivity(intent);
			//动画的飞入
			((BaseActivity)ctx).overridePendingTransition(R.anim.zoom_enter, 0);
			return ;
		}else{//附件
			//开始下载文件
			DownFileThread downthread = new DownFileThread(ctx, DownFileId, fileholder.filedata, fileholder.filedata.FileUrl, fileholder.filedata.FileName, this);
			downthread.start();
		}
		return ;
	}



	/**
	 * Shows a blocking load dialog, which onDownFileEnd dismisses.
	 */
	@Override
	public void onDownFileBegin(int callid, Object tag) {
		//文件下载中...
		((BaseActivity)ctx).showLoadDialog("文件下载中...");
	}

	@Override
	public void onDownFileEnd(int callid, Object tag) {
		BaseActivity act =(BaseActivity) ctx;
		//下载结束
		act.DismissLoadDialog();
	}

	@Override
	public void onDownFileSuccess(int callid, Object tag, String destPath,
			int statusCoce) {
		//下载成功
		BaseActivity ctx = (BaseActivity)this.ctx;
		// Passes the downloaded file at destPath to FileUtils.openFile.
		FileUtils.openFile(this.ctx, destPath);
	}

	@Override
	public void onDownFileFail(int callid, Object tag, int statusCode,
			Throwable error) {
		// Shows the failure's message to the user, so error must be non-null here.
		BaseActivity act =(BaseActivity) ctx;
		act.alertText(  error.getMessage());
	}

	/**
	 * Download progress is not shown.
	 */
	@Override
	public void onDownFileProgress(int callid, Object tag,
			int bytesWritten, int totalSize) {

	}

}
