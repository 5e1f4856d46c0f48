/*
 * Serializable record for one grid menu entry: id, icon resource, label and new-tag flag.
 */
package cn.solvitia.nm.app.menu;

import java.io.Serializable;

public class GridMenuItem  implements Serializable {	
	private static final long serialVersionUID = 1L;
	public int menu_id;
	public int menu_icon_id;
	public String menu_text;
	public boolean bShowNewTag = false;
}
