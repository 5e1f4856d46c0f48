/*
 * Collects the fields of one message during a SAX parse. It remembers the local name of the last
 * opened element and routes text under that name into the public sender, time, type and content
 * fields. It also builds one file record per item element and appends it to files when the item
 * closes. The results stay in instance fields for the caller to read after parsing. Nothing is
 * reset at document start, so a reused instance keeps appending to content and files.
 */
package cn.solvitia.nm.app.classzone.util;

import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgMessageFile;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClasszoneMessageXmlHandler extends DefaultHandler {
	public static final String Tag_Item = "item";
	public static final String Tag_FromUserName = "FromUserName";
	public static final String Tag_Files = "Files";
	public static final String Tag_FileType = "FileType";
	public static final String Tag_FileName = "FileName";
	public static final String Tag_FileSize = "FileSize";
	public static final String Tag_FileUrl = "FileUrl";
	public static final String Tag_CreateTime = "CreateTime";
	public static final String Tag_Content = "Content";
	public static final String Tag_MsgType = "MsgType";

	public String FromUserName;
	/**
	 * Stays null until the first item element closes, so a message without items leaves it null
	 * rather than empty.
	 */
	public ArrayList<ClasszoneMsgMessageFile> files;
	public String createTime;
	/**
	 * Starts as an empty string, not null, because Content text is appended chunk by chunk.
	 */
	public String content = "";
	public String MsgType;

	/**
	 * Local name of the element whose text is being read; every end tag clears it, so whitespace
	 * between elements matches no branch and is ignored.
	 */
	public String tag;

	public boolean bInItem = false;

	public ClasszoneMsgMessageFile currentFile;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		tag = localName;
		// Each item start replaces currentFile, so file fields that follow fill the newest record.
		if (Tag_Item.equals(localName)) {
			currentFile = new ClasszoneMsgMessageFile();
			bInItem = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		String data = new String(ch, start, length);
		if (tag != null) {
			if (tag.equals(Tag_FromUserName)) {
				FromUserName = data;
			} else if (tag.equals(Tag_CreateTime)) {
				createTime = data;
			} else if (tag.equals(Tag_MsgType)) {
				MsgType = data;
			} else if (tag.equals(Tag_Content)) {
				// The parser may deliver one element's text in several calls, so Content, FileName
				// and FileUrl are concatenated: chunks "Hel" then "lo" give "Hello".
				content += data;
			} else if (tag.equals(Tag_FileType)) {
				if (currentFile != null) {
					// Parsed as an int; text that is not a valid number, including padding
					// whitespace, throws NumberFormatException out of the parse call.
					currentFile.FileType = Integer.parseInt(data);
				}
			} else if (tag.equals(Tag_FileName)) {
				if (currentFile != null) {
					currentFile.FileName = currentFile.FileName == null ? data : currentFile.FileName + data;
				}
			} else if (tag.equals(Tag_FileSize)) {
				if (currentFile != null) {
					currentFile.FileSize = Long.parseLong(data);
				}
			} else if (tag.equals(Tag_FileUrl)) {
				if (currentFile != null) {
					currentFile.FileUrl = currentFile.FileUrl == null ? data : currentFile.FileUrl + data;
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

		if (Tag_Item.equals(localName)) {
			// The list is created on the first closed item, and currentFile is added as is, even
			// if some of its fields never arrived.
			if (files == null) {
				files = new ArrayList<ClasszoneMsgMessageFile>();
			}
			files.add(currentFile);
		}
		// Reset on every end tag, not only on item, so text after any closing tag is not
		// attributed to that element.
		tag = null;
		bInItem = false;
	}

}
