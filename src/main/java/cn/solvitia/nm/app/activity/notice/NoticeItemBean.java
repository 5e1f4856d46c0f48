/*
 * Holds one notice's id, sender account and raw XML content. DecodeContent parses that XML into a
 * NoticeHandler kept in handler, and getNoticeType reads the message type from it, returning null
 * before decoding or when content is null.
 */
package cn.solvitia.nm.app.activity.notice;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class NoticeItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	//属性
	public int NoticeMsgId;
	public int sendAccountId;
	//内容
	public String content;
	
	
	//解析出来的内容
	public NoticeHandler handler = null;
	@Override
	public String toString() {
		return "NoticeMsgId:"+NoticeMsgId +" sendAccountId:" +sendAccountId+" content:" +content;
	}
	/**
	 * Each call builds a fresh handler, while null content leaves any previous handler in place.
	 * SAXException propagates, but an IOException is printed and swallowed, leaving handler with
	 * whatever was read before the failure.
	 */
	public void DecodeContent() throws ParserConfigurationException, SAXException{
		if(this.content != null){
			handler = new NoticeHandler();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			StringReader reader = new StringReader(content);
			XMLReader xmlreader = parser.getXMLReader();
			xmlreader.setContentHandler(handler);
			// external entities resolve to empty input
			xmlreader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
						throws SAXException, IOException {
					return new InputSource(new StringReader(""));
				}
			});
			try {
				xmlreader.parse(new InputSource(reader));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	public String getNoticeType(){
		return handler==null?null:handler.MsgType;
	}
}
