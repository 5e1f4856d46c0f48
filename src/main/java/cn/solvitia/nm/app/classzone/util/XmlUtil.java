package cn.solvitia.nm.app.classzone.util;

import android.util.Log;

import cn.solvitia.nm.app.classzone.entity.ClasszoneMessage;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Decodes the XML that the server puts into a class-zone message's content (Content plus
 * Files/item entries) into the plain text and the file list that the feed shows.
 */
public class XmlUtil {

	/**
	 * Content that is not XML stays as it is. On a parse error the message is left unchanged.
	 * Content is never left null.
	 */
	public static void parseClasszoneMessage(ClasszoneMessage m) {
		if (m == null || m.msg == null) {
			return;
		}
		if (m.msg.content == null) {
			m.msg.content = "";
			return;
		}
		if (!m.msg.content.trim().startsWith("<")) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			ClasszoneMessageXmlHandler handler = new ClasszoneMessageXmlHandler();
			xmlreader.setContentHandler(handler);
			xmlreader.parse(new InputSource(new StringReader(m.msg.content.trim())));
			m.msg.content = handler.content;
			if (handler.files != null) {
				m.msg.files = handler.files;
			}
		} catch (Exception e) {
			Log.e("XmlUtil", "parseClasszoneMessage: " + e.getMessage());
		}
	}
}
