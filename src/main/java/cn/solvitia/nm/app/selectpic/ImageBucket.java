package cn.solvitia.nm.app.selectpic;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: one picture folder (MediaStore bucket) with its pictures, newest first.
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
