/*
 * A data holder for one picture folder on the album screen; setDir also derives the folder's name.
 */
package cn.solvitia.nm.app.view.album;

/**
 * 图片文件夹: one folder of the phone's pictures, as listed by the album screen.
 */
public class ImageFloder {
	/** 文件夹路径 */
	private String dir;
	/** 第一张图片(最新)的路径 */
	private String firstImagePath;
	/** 文件夹名 */
	private String name;
	/** 图片数量 */
	private int count;
	private int imageFloderId;
	/** 是否是当前显示的文件夹 */
	private boolean folderSelectFlag;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// The text after the last '/': "/sdcard/DCIM/Camera" gives "Camera", a trailing slash
		// gives "", and a path without a slash is kept whole. There is no other setter for name.
		this.name = dir.substring(dir.lastIndexOf('/') + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getImageFloderId() {
		return imageFloderId;
	}

	public void setImageFloderId(int imageFloderId) {
		this.imageFloderId = imageFloderId;
	}

	public boolean isFolderSelectFlag() {
		return folderSelectFlag;
	}

	public void setFolderSelectFlag(boolean folderSelectFlag) {
		this.folderSelectFlag = folderSelectFlag;
	}
}
