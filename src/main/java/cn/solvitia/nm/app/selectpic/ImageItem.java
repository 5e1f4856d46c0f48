package cn.solvitia.nm.app.selectpic;

import java.io.Serializable;

/**
 * 一张图片 of an ImageBucket: its MediaStore id and file path.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String imagePath;
}
