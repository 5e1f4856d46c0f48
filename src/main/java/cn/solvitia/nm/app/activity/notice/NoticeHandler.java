/*
 * Collects one notice message's XML into public fields as a SAX handler. startElement records the
 * open element in tag and sets flags for being inside a file item, the Articles block or an
 * article item. characters routes text by tag and by those flags, and endElement clears tag and
 * files a finished item into imageFiles, files or articals. The meaning of some element names
 * depends on flags set by earlier start events. Each list is created on its first item, so it
 * stays null for a message with none.
 */
package cn.solvitia.nm.app.activity.notice;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NoticeHandler extends DefaultHandler {
	public String MsgType;
	public String ToUserName;
	public String FromUserName;
	public String createTime;
	public String content = "";
	public String SendPersonType;
	public String SendPersonId;
	public String VoiceUrl;
	public String VoiceLength;
	
	/**
	 * Name of the last opened element. It is reset on close, so text after a closing tag is not
	 * matched against it.
	 */
	public String tag;
	/**
	 * bInItem separates a file's FileUrl from the voice FileUrl; bInArticals makes item mean an
	 * article rather than a file.
	 */
	public boolean bInItem = false;
	public boolean bInArticals = false;
	public boolean bInArticalItem = false;
	
	/**
	 * One attachment; a FileType other than 1, including 0 when no FileType element appears, sends
	 * it to files.
	 */
	public static class FileStruct{
		public int FileType;
		public String FileName;
		public long FileSize;
		public String FileUrl;
	}
	public static class Artical{
		public String ArticleId;
		public String Title;
		public String Description;
		public String PicUrl;
		public String Url;
	}
	
	public ArrayList<FileStruct> files;
	public ArrayList<FileStruct> imageFiles;
	public FileStruct currentFile;
	public Artical currentArtical;
	public ArrayList<Artical> articals;
	
	//xml Tags
	public static final String Tag_MsgType = "MsgType";
	public static final String Tag_ToUserName = "ToUserName";
	public static final String Tag_FromUserName = "FromUserName";
	public static final String Tag_SendPersonType = "SendPersonType";
	public static final String Tag_SendPersonId = "SendPersonId";
	public static final String Tag_Files = "Files";
	public static final String Tag_Item = "item";
	public static final String Tag_FileType = "FileType";
	public static final String Tag_FileName = "FileName";
	public static final String Tag_FileSize = "FileSize";
	public static final String Tag_FileUrl = "FileUrl";
	
	public static final String Tag_Content = "Content";
	public static final String Tag_VoiceLength = "VoiceLength";
	public static final String Tag_Voice = "Voice";
	/**
	 * Same name as Tag_FileUrl; characters tells them apart by bInItem and takes a FileUrl outside
	 * a file item as the voice URL.
	 */
	public static final String Tag_VoiceUrl = "FileUrl";
	
	
	public static final String Tag_CreateTime 		= "CreateTime";
	
	public static final String Tag_Articles 	= "Articles";
	public static final String Tag_ArticleItem 	= "item";
	public static final String Tag_ArticleCount = "ArticleCount";
	public static final String Tag_ArticleId 	= "ArticleId";
	public static final String Tag_ArticleTitle 		= "Title";
	public static final String Tag_ArticleDescription 	= "Description"; 
	public static final String Tag_ArticlePicUrl 		= "PicUrl"; 
	public static final String TAg_ArticleUrl = "Url";

	

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		tag = localName;
		// An item element starts a file unless the Articles block is open, in which case the third
		// branch starts an article instead.
		if(Tag_Item.equals(localName) && !bInArticals){
			currentFile = new FileStruct();
			bInItem = true;
		} else if(Tag_Articles.equals(localName)){
			bInArticals = true;
		} else if(Tag_Item.equals(localName) && bInArticals){
			bInArticalItem = true;
			currentArtical = new Artical();
		}
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one element's text over several calls. Content is appended, starting from
		// an empty string, while every other field is assigned, so each of those keeps the text of
		// the last call for its element.
		String data = new String(ch, start, length);
		if(tag != null){
			if(!bInArticals){
				if(tag.equals(Tag_MsgType)){
					this.MsgType = data;
				} else if(tag.equals(Tag_FromUserName)){
					this.FromUserName = data;
				} else if(tag.equals(Tag_ToUserName)){
					this.ToUserName = data;
				} else if(tag.equals(Tag_SendPersonType)){
					SendPersonType = data;
				}  else if(tag.equals(Tag_SendPersonId)){
					SendPersonId = data;
				}  else if(tag.equals(Tag_Content)){
					content += data;
				} else if(tag.equals(Tag_VoiceLength)){
					VoiceLength = data;
				} else if(tag.equals(Tag_VoiceUrl) && !bInItem){
					VoiceUrl = data;
				} else if(tag.equals(Tag_FileType)){
					if(currentFile != null){
						// Non-numeric FileType or FileSize text throws NumberFormatException out
						// of the parse.
						currentFile.FileType = Integer.parseInt(data);
					}
				} else if(tag.equals(Tag_FileName)){
					if(currentFile != null){
						currentFile.FileName = data;
					}
				}  else if(tag.equals(Tag_FileSize)){
					if(currentFile != null){
						currentFile.FileSize = Long.parseLong(data);
					}
				} else if(tag.equals(Tag_FileUrl) && bInItem){
					if(currentFile != null){
						currentFile.FileUrl = data;
					}
				}  else if(tag.equals(Tag_CreateTime)){
					createTime = data;
				}  else if(tag.equals(Tag_ArticleCount)){
				}  else if(tag.equals(Tag_Articles)){
					
				}
			} else if(bInArticals && !tag.equals(Tag_ArticleItem)){
				if(tag.equals(Tag_ArticleId)){
					if(currentArtical != null){
						currentArtical.ArticleId = data;
					}
				} else if(tag.equals(Tag_ArticleTitle)){
					if(currentArtical != null){
						currentArtical.Title = data;
					}
				} else if(tag.equals(Tag_ArticleDescription)){
					if(currentArtical != null){
						currentArtical.Description = data;
					}
				}  else if(tag.equals(Tag_ArticlePicUrl)){
					if(currentArtical != null){
						currentArtical.PicUrl = data;
					}
				} else if(tag.equals(TAg_ArticleUrl)){
					if(currentArtical != null){
						currentArtical.Url = data;
					}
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
		if(!bInArticals){
			if(Tag_Item.equals(localName)){
				// file type 1 is a picture
				if(currentFile.FileType == 1){
					if(imageFiles == null){
						imageFiles = new ArrayList<FileStruct>();
					}
					imageFiles.add(currentFile);
				} else {
					if(files == null){
						files = new ArrayList<FileStruct>();
					}
					files.add(currentFile);
				}
				bInItem = false;
			}
		} else if(bInArticals){	
			if(Tag_Item.equals(localName)){
				if(articals == null){
					articals = new ArrayList<NoticeHandler.Artical>();
				}
				articals.add(currentArtical);
				bInArticalItem = false;
			} else if(Tag_Articles.equals(localName)){
				bInArticals = false;
			}
		}
	}
	public String getMsgType(){
		return MsgType;
	}
}
