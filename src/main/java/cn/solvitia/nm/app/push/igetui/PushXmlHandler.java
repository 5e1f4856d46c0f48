/*
 * SAX handler that reads a push XML message into public fields: the message type, sender account,
 * sender name, time and content, plus a list of item records for entries wrapped in item elements.
 * State is carried between callbacks by the current tag, a text buffer, the item being filled and
 * an in-item flag. Callers read the public fields after parsing finishes. Nothing is reset in
 * startDocument, so a handler reused for a second document keeps the first document's values and
 * keeps appending to its items list. Tags are matched on localName, which SAX fills in when the
 * parser is namespace-aware.
 */
package cn.solvitia.nm.app.push.igetui;

import cn.solvitia.nm.app.util.YBTLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PushXmlHandler extends DefaultHandler {
	/**
	 * Set to null in endElement, so text that comes after a closing tag and before the next
	 * opening tag is ignored.
	 */
	public String tag;
	public static final String Tag_Item = "item";
	public static final String Tag_FromMpId = "FromMpId";
	public static final String Tag_FromUserName = "FromUserName";
	public static final String Tag_CreateTime = "CreateTime";
	public static final String Tag_Content = "Content";
	public static final String Tag_Title = "Title";
	public static final String Tag_Description = "Description";
	public static final String Tag_PicUrl = "PicUrl";
	public static final String Tag_Url = "Url";
	public static final String Tag_MsgType = "MsgType";
	public static final String Tag_ArticleId = "ArticleId";

	public String FromMpId;
	public String FromUserName;
	public String CreateTime;
	public String MsgType;
	public String Content = "";
	public ArrayList<ItemStruct> items;
	/**
	 * Keeps pointing at the last item after its end tag; bInItem is what tells whether parsing is
	 * inside an item.
	 */
	public ItemStruct currentItem;
	public boolean bInItem = false;
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		tag = localName;
		// Starting a new element discards any text collected for the previous one.
		text.setLength(0);
		if (Tag_Item.equals(localName)) {
			currentItem = new ItemStruct();
			bInItem = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one element's text in several chunks. The buffer accumulates them and
		// the field is rewritten after each chunk, so the last call leaves the full text. For
		// example, chunks "A", "&" and "B" set Content to "A", then "A&", then "A&B".
		text.append(ch, start, length);
		String data = text.toString();
		if (tag != null) {
			if (tag.equals(Tag_MsgType)) {
				MsgType = data;

			} else if (tag.equals(Tag_FromMpId)) {
				FromMpId = data;

			} else if (tag.equals(Tag_FromUserName)) {
				FromUserName = data;

			} else if (tag.equals(Tag_CreateTime)) {
				CreateTime = data;

			} else if (tag.equals(Tag_Content)) {
				Content = data;

			} else if (tag.equals(Tag_ArticleId)) {
				if (currentItem != null) {
					currentItem.ArticleId = data;
				}
			} else if (tag.equals(Tag_Title)) {
				if (currentItem != null) {
					currentItem.Title = data;
				}
			} else if (tag.equals(Tag_Description)) {

				YBTLog.d("xiaoming", "data=" + data);
				if (currentItem != null) {
					currentItem.Description = data;
				}
			} else if (tag.equals(Tag_PicUrl)) {
				if (currentItem != null) {
					currentItem.PicUrl = data;
				}
			} else if (tag.equals(Tag_Url)) {
				// Url is kept only inside an item, unlike the other item fields, which need only a
				// current item.
				if (bInItem && currentItem != null) {
					currentItem.Url = data;
				}
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		tag = null;
		if (Tag_Item.equals(localName)) {
			// The list is created on the first closing item tag, so items stays null when the
			// document has no item element.
			if (items == null) {
				items = new ArrayList<ItemStruct>();
			}
			items.add(currentItem);
			bInItem = false;
		}
	}

	public String getMsgType() {
		return MsgType;
	}

	/**
	 * Serializable record for one item. The handler fills ArticleId, Title, Description, PicUrl
	 * and Url; FromMpId, FromUserName and sourceType are left for callers to set through the
	 * accessors.
	 */
	public static class ItemStruct implements Serializable {

		private static final long serialVersionUID = -2514246991590698513L;

		public ItemStruct() {
		}

		public String ArticleId;
		public String Title;
		public String Description;
		public String PicUrl;
		public String Url;

		public String FromMpId;
		public String FromUserName;

		public String sourceType;

		public String getSourceType() {
			return sourceType;
		}

		public void setSourceType(String sourceType) {
			this.sourceType = sourceType;
		}

		public String getFromMpId() {
			return FromMpId;
		}

		public void setFromMpId(String fromMpId) {
			FromMpId = fromMpId;
		}

		public String getFromUserName() {
			return FromUserName;
		}

		public void setFromUserName(String fromUserName) {
			FromUserName = fromUserName;
		}
	}
}
