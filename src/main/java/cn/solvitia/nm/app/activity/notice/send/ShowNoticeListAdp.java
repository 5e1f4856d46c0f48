/*
 * Renders a list of sent notices, each row built by parsing the notice's XML content with a SAX
 * parser and a NoticeHandler, then shown as text, as a voice clip, or as a news item with image
 * and file attachments. Setting data sorts the list with NoticeSortComparator. Adding data merges
 * by NoticeMsgId and re-sorts with ReceiveNoticeSortComparator. getView inflates a row and caches
 * a ChildViewHolder, then decodeView fills it. Tapping an image opens the image browser over all
 * images of that row, and tapping another file starts a DownFileThread whose callbacks,
 * implemented here, drive a loading dialog and open the saved file.
 */
package cn.solvitia.nm.app.activity.notice.send;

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
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.activity.notice.NoticeSortComparator;
import cn.solvitia.nm.app.activity.notice.receive.ReceiveNoticeSortComparator;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNoticeGridViewAdp;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNoticeListViewAdp;
import cn.solvitia.nm.app.http.DownFileThread;
import cn.solvitia.nm.app.http.bean.IhttpDownFile;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * @category @废弃
 *
 */
@Deprecated
public class ShowNoticeListAdp extends BaseAdapter implements AdapterView.OnItemClickListener,IhttpDownFile{
	private List<NoticeItemBean> datas;
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Call id passed to every DownFileThread started here; the download callbacks below never
	 * inspect it.
	 */
	public final int DownFileId = 1;
	private List<ShowReceiveNoticeListViewAdp>lvfileAdp;
	private List<ShowSendNoticeGridViewAdp>gdfileAdp;
	
	/**
	 * Sorts the given list in place with NoticeSortComparator, so the caller's own list is
	 * reordered too; a null list is kept and shows as zero rows.
	 */
	public ShowNoticeListAdp(Context ctx,List<NoticeItemBean> datas)
	{
		this.ctx = ctx;
		this.datas =datas;
		if(datas != null)
		{
			Comparator comp = new NoticeSortComparator();
			Collections.sort(this.datas,comp);
		}
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return datas == null ?0:datas.size();
	}
	
	/**
	 * Replaces the list by reference and sorts it in place; nothing here notifies the view, so the
	 * caller must call notifyDataSetChanged.
	 */
	public void setData(List<NoticeItemBean> datas)
	{
		this.datas = datas;
		if(datas != null)
		{
			Comparator comp = new NoticeSortComparator();
			Collections.sort(this.datas,comp);
		}
	}
	
	/**
	 * With no current list the batch becomes the list as it is. Otherwise each incoming notice is
	 * appended only if no item already present has an equal NoticeMsgId. Because appended items
	 * join the scan, repeats within the batch are dropped too: current ids 1 and 2 plus a batch of
	 * 2, 3, 3 keep 1, 2 and 3 once each. The result is re-sorted with ReceiveNoticeSortComparator,
	 * not the comparator that setData uses.
	 */
	public void addData(List<NoticeItemBean> datas)
	{
		if(datas != null)
		{
			//去重
			if(this.datas == null)
				this.datas = datas;
			else
			{
				for(NoticeItemBean data:datas)
				{
					boolean repeat = false;	
					for(NoticeItemBean item:this.datas)
					{
						if(item.NoticeMsgId == data.NoticeMsgId)
							repeat = true;	
					}
					
					if(!repeat)
						this.datas.add(data);
				}
			}
			ReceiveNoticeSortComparator comp = new ReceiveNoticeSortComparator();
			Collections.sort(this.datas,comp);
		}
	}
	
	/**
	 * Appends one notice without a duplicate check, creating the list on first use, then re-sorts;
	 * a null notice is ignored.
	 */
	public void addData(NoticeItemBean data)
	{
		if(data == null)
			return;
		if(datas == null)
			datas = new ArrayList<NoticeItemBean>();
		datas.add(data);
		ReceiveNoticeSortComparator comp = new ReceiveNoticeSortComparator();
		Collections.sort(datas,comp);
	}
	
	/**
	 * Unlike getItem, this throws when no list has been set.
	 */
	public NoticeItemBean getItemData(int pos)
	{
		return datas.get(pos);
	}

	@Override
	public Object getItem(int arg0) {
		return datas == null ? null : datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Inflates list_item_send_notice only when no recycled row is given, caching its views in a
	 * ChildViewHolder tag that decodeView reads back; this adapter handles the image grid's
	 * clicks.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NoticeItemBean item = datas.get(position);
		
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.list_item_send_notice, null);
			ChildViewHolder holder = new ChildViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.tv_dest = (TextView) convertView.findViewById(R.id.item_dest);
			holder.tv_body = (TextView) convertView.findViewById(R.id.item_body);
			holder.ly_voice_item  =(LinearLayout)convertView.findViewById(R.id.ly_voice);
			holder.iv_voice_data =(ImageView)convertView.findViewById(R.id.iv_voice_body);
			holder.voice_length_tag  =(TextView)convertView.findViewById(R.id.voice_length_tag);
			holder.tv_voice_length =(TextView)convertView.findViewById(R.id.tv_voice_length);
			holder.ly_news =(LinearLayout)convertView.findViewById(R.id.ly_news);
			holder.tv_newsContent = (TextView)convertView.findViewById(R.id.newsContent);
			holder.gv_news = (GridViewPlus)convertView.findViewById(R.id.gd_files);

			holder.lv_files =(ListViewPlus)convertView.findViewById(R.id.lv_files);

			holder.gv_news.setOnItemClickListener(this);
			convertView.setTag(holder);
		} else {
			ChildViewHolder mHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// A parse failure is printed, and the row is returned with its time, destination and body cleared.
		try {
			convertView = decodeView(item,convertView);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
			holder.tv_time.setText("");
			holder.tv_dest.setText("");
			holder.tv_body.setText("");
			holder.tv_body.setVisibility(View.VISIBLE);
			holder.ly_voice_item.setVisibility(View.GONE);
			holder.ly_news.setVisibility(View.GONE);
		}
			
		return convertView;
	}
	
	/**
	 * Parses item.content with a fresh NoticeHandler, sets the time and addressee, then switches
	 * on MsgType to show one of the body, voice or news views. It returns the view unchanged when
	 * the view or the content is null. A MsgType other than text, voice or news leaves the body
	 * views as they were.
	 */
	public View decodeView(NoticeItemBean item,View convertView) throws ParserConfigurationException, SAXException{
			if (convertView == null) {
				convertView = null;
			}  else {
				ChildViewHolder holder = (ChildViewHolder)(convertView.getTag());
				String xmlBody = item.content;
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				
				if(xmlBody == null)
					return convertView;
				
				if (xmlBody != null) {
					StringReader reader = new StringReader(xmlBody);
					XMLReader xmlreader = parser.getXMLReader();
					// 不解析外部实体
					xmlreader.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							// Any external entity resolves to an empty stream, so the parser reads
							// nothing from outside the content string.
							return new InputSource(new StringReader(""));
						}
					});

					NoticeHandler handler = new NoticeHandler();
					xmlreader.setContentHandler(handler);
					// An IOException is only printed, and rendering continues with whatever fields
					// the handler had collected.
					try {
						xmlreader.parse(new InputSource(reader));
					} catch (IOException e) {
						e.printStackTrace();
					}
					holder.tv_time.setText(TimeUtil.noticeShowDate(handler.createTime));
					holder.tv_dest.setText(handler.ToUserName);
					if (handler.MsgType.equals("text")) {
						YBTLog.d("ybt-notice","文本消息");
						holder.tv_body.setText(handler.content);
						
						holder.ly_news.setVisibility(View.GONE);
						holder.ly_voice_item.setVisibility(View.GONE);
						holder.tv_body.setVisibility(View.VISIBLE);
						
					} 
					
					else if(handler.MsgType.equals("voice"))
					{
							holder.ly_voice_item.setVisibility(View.VISIBLE);
							holder.tv_body.setVisibility(View.GONE);
							holder.ly_news.setVisibility(View.GONE);
							
							// VoiceLength is read as seconds: 75 gives 1 minute 15 seconds, shown
							// as 1'15'', while 45 shows as 45''.
							int voicelength =Integer.parseInt(handler.VoiceLength);
							int minutes = voicelength /60;
							int second = voicelength %60;
							
							if(minutes == 0)
								holder.tv_voice_length.setText(second+"''");
							else
								holder.tv_voice_length.setText(minutes+"'"+second+"''");
							
							//显示的语音条长度
							if(voicelength>30)
								voicelength =30;
							
							// The bar is drawn as one space per second after the cap, so a
							// 75-second clip gets 30 spaces.
							String tmp ="";
							for(int i =0;i<voicelength;i++)
								tmp +=" ";

							holder.voice_length_tag.setText(tmp);
							
							holder.iv_voice_data.setImageResource(R.drawable.icon_notice_voice);

					}else if(handler.MsgType.equals("news"))
					{
						holder.ly_voice_item.setVisibility(View.GONE);
						holder.tv_body.setVisibility(View.GONE);
						holder.ly_news.setVisibility(View.VISIBLE);
						if(handler.content != null && handler.content.length() > 0){
							holder.tv_newsContent.setVisibility(View.VISIBLE);
							holder.tv_newsContent.setText(handler.content);

						}else{

							holder.tv_newsContent.setVisibility(View.GONE);
						}
						
						// Four columns share the news area's width less 30 pixels: a 430-pixel
						// area gives (430-30)/4 = 100 per cell.
						int newsWidth = holder.ly_news.getWidth();
						
						int numColumns =4;
						//计算itemWidth
						int itemWidth =(newsWidth - 30)/numColumns;
						
						if(handler.imageFiles != null && handler.imageFiles.size()>0)
						{
							if(gdfileAdp == null)
								gdfileAdp = new ArrayList<ShowSendNoticeGridViewAdp>();

							holder.gv_news.setVisibility(View.VISIBLE);

							// A new grid adapter is built on each bind and not stored; its public
							// files list is what onItemClick later reads to build the browser's
							// path list.
							final ShowSendNoticeGridViewAdp oneAdp =new ShowSendNoticeGridViewAdp(ctx,itemWidth);
							
							holder.gv_news.setAdapter(oneAdp);
							holder.gv_news.setOnItemClickListener(this);
							oneAdp.setData(handler.imageFiles);
							oneAdp.notifyDataSetChanged();
						}
						else{
							holder.gv_news.setVisibility(View.GONE);
						}
								
						if (handler.files != null && handler.files.size() > 0) {
							// File attachments get a list adapter whose taps go to olvCl, which
							// downloads the tapped file.
							final ShowReceiveNoticeListViewAdp lvAdp = new ShowReceiveNoticeListViewAdp(ctx);
							lvAdp.setData(handler.files);

							holder.lv_files.setVisibility(View.VISIBLE);
							holder.lv_files.setAdapter(lvAdp);
							holder.lv_files.setOnItemClickListener(olvCl);
							lvAdp.notifyDataSetChanged();
						}
						else{
							holder.lv_files.setVisibility(View.GONE);
						}
					}
				}
			}
		
			return convertView;

	}
	
	/**
	 * Handles taps in a row's image grid, where the tapped view must carry a
	 * ShowSendNoticeGridViewAdp.FileViewHolder tag. FileType 1 opens ImageBrowserActivity with
	 * every URL of that grid and the tapped index as pos, so the browser starts on the tapped
	 * image. Any other type is downloaded, and this adapter receives the callbacks.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ShowSendNoticeGridViewAdp.FileViewHolder fileholder =(ShowSendNoticeGridViewAdp.FileViewHolder)arg1.getTag();
		
		if(fileholder.filedata.FileType == 1)
		{
			ShowSendNoticeGridViewAdp adp = (ShowSendNoticeGridViewAdp)(arg0.getAdapter());
			
			Intent intent = new Intent(ctx,ImageBrowserActivity.class);
			
			ArrayList<String> files = new ArrayList<String>();
			for(NoticeHandler.FileStruct f:adp.files)
				files.add(f.FileUrl);
			
			intent.putExtra("image_type", "image_phontos");
			intent.putExtra("paths",files);
			intent.putExtra("MESSAGE_TYPE", "receiver");
			intent.putExtra("image_type", "image_phontos");
			intent.putExtra("pos", arg2);
			
			// The zoom transition that follows casts ctx to BaseActivity, so the adapter must be
			// created with one.
			ctx.startActivity(intent);
			((BaseActivity)ctx).overridePendingTransition(R.anim.zoom_enter, 0);
		}
		else
		{
			DownFileThread downthread = new DownFileThread(ctx,
					DownFileId, fileholder.filedata,fileholder.filedata.FileUrl,fileholder.filedata.FileName, this);
			downthread.start();
		}
	}
	
	/**
	 * Listener for the attachment list: reads the tapped row's tag as a
	 * ShowReceiveNoticeGridViewAdp.FileViewHolder and downloads its file, with this adapter as the
	 * callback target.
	 */
	public AdapterView.OnItemClickListener olvCl = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ShowReceiveNoticeGridViewAdp.FileViewHolder fileholder =(ShowReceiveNoticeGridViewAdp.FileViewHolder)arg1.getTag();
			DownFileThread downthread = new DownFileThread(ctx,
					DownFileId, fileholder.filedata,fileholder.filedata.FileUrl,fileholder.filedata.FileName, ShowNoticeListAdp.this);
			downthread.start();
		}
		
	};
	
	/**
	 * Views of one row, looked up once at inflation and reused when the row is recycled.
	 */
	public class ChildViewHolder {
		TextView tv_time;
		TextView tv_dest;
		TextView tv_body;
		TextView voice_length_tag;
		LinearLayout ly_voice_item;
		ImageView iv_voice_data;
		TextView tv_voice_length;
		LinearLayout ly_news;
		TextView  tv_newsContent;
		GridViewPlus gv_news;
		ListViewPlus lv_files;
	}

	/**
	 * Begin shows a loading dialog and end dismisses it; both cast ctx to BaseActivity.
	 */
	@Override
	public void onDownFileBegin(int callid, Object tag) {
		((BaseActivity)ctx).showLoadDialog("文件下载中...");
	}

	@Override
	public void onDownFileEnd(int callid, Object tag) {
		BaseActivity act = (BaseActivity)ctx;
		act.DismissLoadDialog();
	}

	/**
	 * Opens the downloaded file at destPath; statusCoce is not consulted.
	 */
	@Override
	public void onDownFileSuccess(int callid, Object tag, String destPath,
			int statusCoce) {
		BaseActivity ctx = (BaseActivity)this.ctx;
		FileUtils.openFile(this.ctx, destPath);
	}

	@Override
	public void onDownFileProgress(int callid, Object tag, int bytesWritten,
			int totalSize) {
		
	} 

	/**
	 * Shows the error's message as an alert on the hosting BaseActivity.
	 */
	@Override
	public void onDownFileFail(int callid, Object tag,
			int statusCode, Throwable error) {
		BaseActivity act = (BaseActivity)ctx;
		act.alertText(error.getMessage());
	}
	
}
