/*
 * Shows a sent notice of type "voice" as a row with the send time, the recipient, a duration label
 * and a blank bar. The bar's width follows the recording length. setData parses VoiceLength as
 * whole seconds, formats the label in minutes and seconds, and builds the bar from up to 40
 * spaces. Clicks and long clicks on the voice background layout go to the shared listener, which
 * receives the voice image view rather than the layout.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.util.TimeUtil;

public class SendNoticeItemView_voice extends SendNoticeItemView {
	private TextView tv_time;
	private TextView tv_dest;
	private TextView tv_voice_length_tag;
	private TextView tv_voice_length;

	private LinearLayout ly_voice_img_back;
	private ImageView iv_voice_body;

	public SendNoticeItemView_voice(Context ctx, NoticeItemBean bean) {
		super(ctx, bean);
	}

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.item_list_sendnotice_voice, null);
		tv_time = (TextView) rootView.findViewById(R.id.item_time);
		tv_dest = (TextView) rootView.findViewById(R.id.item_dest);
		tv_voice_length_tag = (TextView) rootView
				.findViewById(R.id.voice_length_tag);
		tv_voice_length = (TextView) rootView
				.findViewById(R.id.tv_voice_length);
		ly_voice_img_back = (LinearLayout) rootView
				.findViewById(R.id.ly_voice_img_back);
		iv_voice_body = (ImageView) rootView.findViewById(R.id.iv_voice_body);

		setData();

		bindListener();
	}

	/**
	 * 数据设置实现
	 */
	public void setData() {
		tv_time.setText(TimeUtil.noticeShowDate(noticeItem.handler.createTime));

		tv_dest.setText(noticeItem.handler.ToUserName);

		int voicelength = 0;

		// A null VoiceLength counts as 0 seconds. A non-numeric string makes Integer.parseInt
		// throw NumberFormatException, which is not caught here.
		if (noticeItem.handler.VoiceLength != null)
			voicelength = Integer.parseInt(noticeItem.handler.VoiceLength);

		// The seconds are split into minutes and seconds. For example, 75 gives 1 and 15 and shows
		// "1'15''", while 45 gives 0 and 45 and shows "45''".
		int minutes = voicelength / 60;
		int second = voicelength % 60;
		if (minutes == 0) {
			tv_voice_length.setText(second + "''");
		} else {
			tv_voice_length.setText(minutes + "'" + second + "''");
		}

		// The bar is capped at 40 spaces, so recordings of 40 seconds or longer all get the same
		// width. A length of 0 gives an empty bar.
		if (voicelength > 40)
			voicelength = 40;
		String tmp = "";
		for (int i = 0; i < voicelength; i++) {
			tmp += " ";
		}

		tv_voice_length_tag.setText(tmp);
	}

	/**
	 * 数据点击及点选实现
	 */
	public void bindListener() {
		ly_voice_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image view, not the clicked layout, is passed to the listener.
				if (clickListener != null)
					clickListener.onClickVoice(noticeItem, iv_voice_body);
			}
		});

		ly_voice_img_back.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					clickListener.onLongClickVoice(noticeItem, iv_voice_body);
					return true;
				} else
					return false;
			}
		});
	}

	@Override
	public void destroyView() {
	}
}
