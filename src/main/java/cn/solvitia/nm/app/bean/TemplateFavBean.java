/*
 * Holds a favourite template's content, msgid and rw value; clone builds a fresh instance carrying
 * the same three values, sharing the strings.
 */
package cn.solvitia.nm.app.bean;

public class TemplateFavBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public int rw;
	public String msgid;
	public String content;

	@Override
	public TemplateFavBean clone()  {
		TemplateFavBean result = new TemplateFavBean();
		if (content != null) {
			result.content = content;
		}
		result.rw = rw;
		result.msgid = msgid;
		return result;
	}
}
