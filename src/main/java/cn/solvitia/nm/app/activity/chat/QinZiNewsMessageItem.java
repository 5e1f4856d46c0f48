/*
 * Renders a public-account article message. Its XML content is parsed into items, and one card is
 * inflated per item into the message container. The cards are built in onFillMessage, and
 * onInitViews is left empty. A click and a long press both first write the chosen item as JSON
 * into the message's transmitContent. That way the article screen, or the forward and favourite
 * menu, works on that card's item and not on another article of the same message.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 公众号图文消息 (QINZILIST): the content is the pushed XML; each of its items is shown as an
 * article card. A tap opens the article (FirstParentsNewsInfoActivity, "dataj" = the item,
 * "transmitdata" = this message with the item as transmitContent); a long press on an article
 * offers 转发 / 收藏 of that article.
 */
public class QinZiNewsMessageItem extends MessageItem {

	public QinZiNewsMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
	}

	@Override
	protected void onFillMessage() {
		// Clears the cards left from an earlier fill, so a refilled row does not show its articles
		// twice.
		mLayoutMessageContainer.removeAllViews();
		for (final PushXmlHandler.ItemStruct item : parseItems(mMsg.getContent())) {
			// Every item is tagged with sourceType "1" before it is shown or serialized for
			// forwarding.
			item.setSourceType("1");
			View view = mInflater.inflate(R.layout.message_transmit_firstparent, null);
			((TextView) view.findViewById(R.id.title)).setText(item.Title);
			((TextView) view.findViewById(R.id.description)).setText(item.Description);
			ImageView image = (ImageView) view.findViewById(R.id.message_iv_msgimage);
			// With no picture address, the image view keeps whatever the layout gives it.
			if (item.PicUrl != null && item.PicUrl.length() > 0) {
				Picasso.with(mContext).load(item.PicUrl).placeholder(R.color.defalt_pic_color)
						.error(R.color.defalt_pic_color).into(image);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMsg.setTransmitContent(new Gson().toJson(item));
					Intent it = new Intent(mContext, FirstParentsNewsInfoActivity.class);
					it.putExtra("dataj", item);
					it.putExtra("transmitdata", mMsg);
					mContext.startActivity(it);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mMsg.setTransmitContent(new Gson().toJson(item));
					String[] array = { "转发", "收藏" };
					alertDialogForLongClick(array);
					return true;
				}
			});
			mLayoutMessageContainer.addView(view);
		}
	}

	/**
	 * The <item>s of the pushed XML; none when it cannot be parsed.
	 */
	static List<PushXmlHandler.ItemStruct> parseItems(String xml) {
		List<PushXmlHandler.ItemStruct> items = new ArrayList<PushXmlHandler.ItemStruct>();
		// A null content gives an empty list and no cards.
		if (xml == null) {
			return items;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// External general and parameter entities are switched off, so entity references in
			// pushed content are not resolved to outside resources during parsing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			PushXmlHandler handler = new PushXmlHandler();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
			// The items are copied only after a complete parse. A parse exception leaves the list
			// empty.
			if (handler.items != null) {
				items.addAll(handler.items);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
