/*
 * Its one method takes the decoded bitmap together with the path of its file.
 */
package cn.solvitia.nm.app.tigu.interfaces;

import android.graphics.Bitmap;

/**
 * 头像图片及其文件路径的回调
 */
public interface SendPhotoListener
{
	public void uploadLogo(Bitmap bp, String filePath);
}
