/*
 * Plain serializable album record with public fields and no logic; the album get and album list
 * responses fill it from JSON.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;

public class ClassAlbum implements Serializable {
	private static final long serialVersionUID = -7787787122990675539L;

	public int album_id;
	public int q_id;
	public int creator_id;
	public int def_flag;
	public String createdate;
	public String name;
	public String description;
	public int num;
	public int pic_id;
	public int file_id;
}
