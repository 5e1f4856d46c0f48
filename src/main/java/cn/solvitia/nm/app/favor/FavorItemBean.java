/*
 * Holds one favorited message in public String fields with matching getters and setters, and
 * FavorListItem also reads the fields directly. msgType chooses the list-item subclass and how the
 * message is forwarded. msgSrcAccountType chooses the displayed name and avatar, and id identifies
 * the favorite when it is deleted.
 */
package cn.solvitia.nm.app.favor;

import cn.solvitia.nm.app.bean.Entity;

public class FavorItemBean extends Entity {

	private static final long serialVersionUID = 5907302837440457503L;

	public String id;

	public void setId(String id) {
		this.id = id;
	}

	public String mpId;

	public String accountId;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Compared against "1" to "5" in FavorListItem.fillContent to pick which name and avatar are
	 * shown.
	 */
	public String msgSrcAccountType;

	public void setMsgSrcAccountType(String msgSrcAccountType) {
		this.msgSrcAccountType = msgSrcAccountType;
	}

	public String msgSrcAccountName;

	public void setMsgSrcAccountName(String msgSrcAccountName) {
		this.msgSrcAccountName = msgSrcAccountName;
	}

	public String msgSrcXxtName;

	public void setMsgSrcXxtName(String msgSrcXxtName) {
		this.msgSrcXxtName = msgSrcXxtName;
	}

	public String msgSrcAccountImgUrl;

	public void setMsgSrcAccountImgUrl(String msgSrcAccountImgUrl) {
		this.msgSrcAccountImgUrl = msgSrcAccountImgUrl;
	}

	public String msgSrcAccountId;

	public void setMsgSrcAccountId(String msgSrcAccountId) {
		this.msgSrcAccountId = msgSrcAccountId;
	}

	public String doneTime;

	public void setDoneTime(String doneTime) {
		this.doneTime = doneTime;
	}

	/**
	 * For voice messages (msgType "2") this is read as the voice length and passed to
	 * Integer.parseInt, so in that case it must hold a decimal integer.
	 */
	public String msgParam;

	public void setMsgParam(String msgParam) {
		this.msgParam = msgParam;
	}

	/**
	 * Holds plain text for msgType "1"; for msgType "6" it holds a JSON document that is parsed
	 * into FavorArticleBean.
	 */
	public String msgContent;

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String msgType;

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * Appended to "/ajax/getFile.do?fileId=" to form the content path of voice and image messages.
	 */
	public String msgResourceId;

	public void setMsgResourceId(String msgResourceId) {
		this.msgResourceId = msgResourceId;
	}

	public String getId() {
		return id;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getMsgSrcAccountType() {
		return msgSrcAccountType;
	}

	public String getMsgSrcAccountName() {
		return msgSrcAccountName;
	}

	public String getMsgSrcXxtName() {
		return msgSrcXxtName;
	}

	public String getMsgSrcAccountImgUrl() {
		return msgSrcAccountImgUrl;
	}

	public String getMsgSrcAccountId() {
		return msgSrcAccountId;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public String getMsgParam() {
		return msgParam;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgResourceId() {
		return msgResourceId;
	}

	public String getMpId() {
		return mpId;
	}

	public void setMpId(String mpId) {
		this.mpId = mpId;
	}

}
