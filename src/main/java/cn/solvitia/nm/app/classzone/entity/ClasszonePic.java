/*
 * Serializable record of one picture, tied to its album by album_id; unlike ClassAlbum, file_id
 * here is a String.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;

/**
 * @Description:班级相册里的实体类（从相册列表进来的属于这类）
 */
public class ClasszonePic implements Serializable {
	private static final long serialVersionUID = -172434639365357431L;

	public int album_id;
	public int q_id;
	public int id;
	public int creator_id;
	public String createdate;
	public String file_id;
}
