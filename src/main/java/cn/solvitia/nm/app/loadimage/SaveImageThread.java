/*
 * Copies an image, given as a local path or a URL, into the app's image folder on a worker thread.
 * The UI learns of progress only through handler messages: what 0 with status text in obj when
 * saving starts, what 1 when it ends, and what 2 with toast text in obj. After a successful copy a
 * media-scan broadcast is sent for the new file.
 */
package cn.solvitia.nm.app.loadimage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.TimeUtil;

import java.io.File;

public class SaveImageThread extends Thread {
	
	private String url ;
	private Handler uiHandler ;
	private Context ctx ;

	public SaveImageThread(Context ctx,String url,Handler uiHandler)
	{
		this.ctx = ctx ;
		this.url = url;
		this.uiHandler = uiHandler ;
	}

	public void run() {
		
		Looper.prepare();  
        
		beginSaveImg();
		
		String imageurl = url ;
        // Anything without an http or https scheme in either case, and not under /storage/, is
        // treated as a server-relative path; for example "/a.jpg" becomes HTTP + HOST + "/a.jpg".
        if(!imageurl.contains("http://")&&!imageurl.contains("HTTP://")&&!imageurl.contains("https://")&&!imageurl.contains("HTTPS://")&&!imageurl.contains("/storage/"))
        {
        	imageurl = Constansss.HTTP + Constansss.HOST +imageurl;
        }
        
        // Server getFile URLs ask for the large image size.
        if(imageurl.contains("getFile"))
        {
        	imageurl = imageurl + "&imgsize=l";
        }
        
        String path = "";
        // An existing local file or a SendImage URL is copied directly. Other URLs resolve to
        // their SdcardCache path, and a null or empty result is reported below as a missing image.
        if (FileUtils.isFileExist(imageurl)) {
			path = imageurl ;
		}
		else 
		{
			if (imageurl.contains("SendImage")) {
				path = imageurl ;
			} 
			else
			{
				path = SdcardCache.getFilePath(ctx, imageurl);
			}
		}
        
        if(path == null||path.length()<=0)
        {
        	showToast("图片不存在");
        	endSaveImg();
			// Quitting before loop() makes loop() return at once, so the thread ends instead of
			// blocking.
			Looper.myLooper().quit();
			Looper.loop();
			return ;
        }
        
        String folder = SysUtils.getYBTImageFoderPath();
        if(folder==null)
        {
        	endSaveImg();
        	showToast("没有SD卡不能保存");
        	return ;
        }
        
        String destfile = folder +"/" +getFileName();
        if(FileUtils.copyFile(path, destfile))
        {
        	
        	endSaveImg();
        	showToast("保存成功:"+destfile);
        	
        	Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        	Uri uri = Uri.fromFile(new File(destfile));
        	intent.setData(uri);
        	ctx.sendBroadcast(intent);
        }
        else
        {
        	endSaveImg();
        	showToast("保存失败,请稍候重试");
        }
        Looper.myLooper().quit();
        Looper.loop(); 
	}
	
	public String getFileName()
	{
		// Spaces and colons in the current time become underscores so the time can appear in the
		// file name.
		String time = TimeUtil.Now().replace(' ', '_').replace(':', '_');
		return "IMG_YBT_"+time+".jpg";
	}
	
	public void beginSaveImg() {
		Message msgs = uiHandler.obtainMessage(0);
		msgs.obj = "图片保存中";
		uiHandler.sendMessage(msgs);
	}
	
	public void endSaveImg() {
		uiHandler.sendEmptyMessage(1);
	}
	
	public void showToast(String content) {
		Message msgs = uiHandler.obtainMessage(2);
		msgs.obj = content ;
		uiHandler.sendMessage(msgs);
	}
}
