/*
 * Holds one conversation row of the message main page as plain public fields, with a getter and
 * setter for each that read and write the same field. All values are strings except the unread
 * count, which is an int. Being Serializable, a row can be passed whole in an Intent or Bundle.
 */
package cn.solvitia.nm.app.bean;

import java.io.Serializable;

/**
 * 消息主页（MESSAGE_MAIN_PAGE / 公众号主页）的一行会话。
 */
public class MessageMainBean implements Serializable {

	/**
	 * Fixed at 1, so Java serialization accepts a stored or passed row across builds as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are public as well as wrapped in accessors, so callers may touch them directly;
	 * the getters and setters add no checks.
	 */
	public String id;
	public String message_id;
	public String message_type;
	public String message_image;
	public String message_name;
	public String message_content;
	/**
	 * The field keeps this spelling, and its getter and setter repeat it, so renaming one means
	 * renaming all three and any code that reads the field by name.
	 */
	public String meassge_readable;
	public String message_time;
	/**
	 * The top flag and its time are kept as strings, not as a boolean and a number.
	 */
	public String message_top;
	public String message_top_time;
	public String memberCount;
	/**
	 * The only primitive field: it reads 0 until set, while every string field reads null.
	 */
	public int message_unread_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessage_image() {
		return message_image;
	}

	public void setMessage_image(String message_image) {
		this.message_image = message_image;
	}

	public String getMessage_name() {
		return message_name;
	}

	public void setMessage_name(String message_name) {
		this.message_name = message_name;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getMeassge_readable() {
		return meassge_readable;
	}

	public void setMeassge_readable(String meassge_readable) {
		this.meassge_readable = meassge_readable;
	}

	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

	public String getMessage_top() {
		return message_top;
	}

	public void setMessage_top(String message_top) {
		this.message_top = message_top;
	}

	public String getMessage_top_time() {
		return message_top_time;
	}

	public void setMessage_top_time(String message_top_time) {
		this.message_top_time = message_top_time;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public int getMessage_unread_count() {
		return message_unread_count;
	}

	public void setMessage_unread_count(int message_unread_count) {
		this.message_unread_count = message_unread_count;
	}
}
