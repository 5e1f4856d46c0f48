package cn.solvitia.nm.app.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.map.MyLocationBean;
import cn.solvitia.nm.app.map.OverlayDemo;

import com.google.gson.Gson;

/**
 * 位置消息. The content is a MyLocationBean in JSON; the bubble shows the address over the map
 * picture, a tap opens the map at that point (OverlayDemo, "dataj" = the JSON), and a long press
 * offers 转发 (and 重发 when sending failed).
 */
public class MapMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	private ImageView message_iv_msgimage;
	private TextView address;

	public MapMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View v = mInflater.inflate(R.layout.message_map, null);
		mLayoutMessageContainer.addView(v);
		message_iv_msgimage = (ImageView) v.findViewById(R.id.message_iv_msgimage);
		address = (TextView) v.findViewById(R.id.address);
		message_iv_msgimage.setOnClickListener(this);
		message_iv_msgimage.setOnLongClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		MyLocationBean local = new Gson().fromJson(mMsg.getContent(), MyLocationBean.class);
		address.setText(local.getAddress());
		address.setBackgroundColor(Color.argb(100, 0, 0, 0));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, OverlayDemo.class);
		intent.putExtra("dataj", mMsg.getContent());
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);
	}

	@Override
	public boolean onLongClick(View v) {
		String[] arraySendFailed = { "转发", "重发" };
		String[] array = { "转发" };
		if ("1".equals(mMsg.getSendState())) {
			alertDialogForLongClick(array);
		} else if ("0".equals(mMsg.getSendState())) {
			alertDialogForLongClick(arraySendFailed);
		}
		return true;
	}
}
