/*
 * Serializable descriptor of one attached file: URL, type code, name and size as a long.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;

public class ClasszoneMsgMessageFile implements Serializable {
	private static final long serialVersionUID = 2303549629709745008L;
	
    public String FileUrl;
	public int  FileType;
	public String FileName;
	public long FileSize;
}
