/*
 * Public-field record for a person: id, name, avatar URL, nickname and version number.
 */
package cn.solvitia.nm.app.bean;

public class PersonBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String faceUrl;
	public String nickName;
	public int versionId;

}
