/*
 * Holds one message template: its id, title and content text, a usage count, several integer
 * category codes and the text field rec_tea_info. clone gives callers an independent copy they can
 * edit.
 */
package cn.solvitia.nm.app.bean;

public class TemplateBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String mt_msg_id;

	public int ecommend_type;
	public String title;
	public String content;
	public int use_num;
	public int use_grade;
	public int use_subject;
	public int use_district;
	public int use_net_level;
	public int use_org_level;
	public int use_area;
	public int top_type;

	public String rec_tea_info;

	public TemplateBean() {

	}

	/**
	 * Copies every field into a new TemplateBean. Non-null strings become new String objects, null
	 * ones stay null, and the integer codes are copied by value, so changing the copy never
	 * affects the original.
	 */
	@Override
	public TemplateBean clone() {
		TemplateBean item = new TemplateBean();
		item.use_grade = this.use_grade;
		item.use_net_level = this.use_net_level;
		if (mt_msg_id != null)
			item.mt_msg_id = new String(this.mt_msg_id);
		if (title != null)
			item.title = new String(this.title);
		if (rec_tea_info != null)
			item.rec_tea_info = new String(this.rec_tea_info);
		item.use_org_level = this.use_org_level;
		item.ecommend_type = this.ecommend_type;
		item.use_area = this.use_area;
		item.use_subject = this.use_subject;
		item.use_district = this.use_district;
		if (content != null)
			item.content = new String(this.content);
		item.top_type = this.top_type;
		item.use_num = this.use_num;
		return item;
	}

}
