/*
 * Holds one scanned image's path and folder id, and is Serializable so lists of it can travel in
 * intent extras between the album screens.
 */
package cn.solvitia.nm.app.view.album;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private static final long serialVersionUID = 5443589159938214495L;
	private String imagePath;
	/**
	 * 图片所在的文件夹Id
	 */
	private int imageFloderId;
	/**
	 * 图片是否被选中
	 */
	private int selected;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getImageFloderId() {
		return imageFloderId;
	}

	public void setImageFloderId(int imageFloderId) {
		this.imageFloderId = imageFloderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Two beans are equal when their paths match, so separate instances of the same image compare
	 * equal; against a non-ImageBean, identity decides.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ImageBean)) {
			return super.equals(obj);
		}
		ImageBean u = (ImageBean) obj;
		return this.imagePath.equals(u.imagePath);
	}

	@Override
	public int hashCode() {
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
