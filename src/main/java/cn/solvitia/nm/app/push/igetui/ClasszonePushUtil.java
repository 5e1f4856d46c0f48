/*
 * Turns class zone push JSON into a ClasszonePushReceiveBean and hands it to ClasszonePushService
 * as the "bean" extra. Message pushes are filtered against the stored account, while command
 * pushes take their type from the command field.
 */
package cn.solvitia.nm.app.push.igetui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.solvitia.nm.app.classzone.push.getui.ClasszonePushReceiveBean;
import cn.solvitia.nm.app.classzone.service.ClasszonePushService;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.google.gson.Gson;

public class ClasszonePushUtil {
	
	public static void handleMessage(String data, Context context) {
		String apiTag = "ClasszonePushUtil";
		Log.i(apiTag, "handleMessage : data = " + data);
		Gson gson = new Gson();
		ClasszonePushReceiveBean info = gson.fromJson(data,
				ClasszonePushReceiveBean.class);
		// Goes on only for a parsed bean whose pushAccountId differs from the stored
		// "classzone_ybtAccountId"; a null parse or a match ends the call without starting the
		// service.
		if (info == null || info.pushAccountId != SharePrefUtil.getShareIntData("classzone_ybtAccountId")) {
			if(info == null){
				return;
			}
			Intent intent_service = new Intent(context,
					ClasszonePushService.class);
			intent_service.putExtra("bean", info);
			context.startService(intent_service);
		} else {
			return;
		}
	}
	
	public static void handleCommand(String command, String data,
			Context context) {
		String apiTag = "ClasszonePushUtil";
		Log.i(apiTag, "handleCommand : data = " + data);
		Gson gson = new Gson();
		ClasszonePushReceiveBean info = gson.fromJson(data,
				ClasszonePushReceiveBean.class);
		if(info == null){
			return;
		}else{
			// msgType is overwritten with the command name, so a command reaches the service in
			// the same field that a message type uses.
			info.msgType = info.cmd.command;
			Intent intent_service = new Intent(context,
					ClasszonePushService.class);
			intent_service.putExtra("bean", info);
			context.startService(intent_service);
		}
	}
	
}
