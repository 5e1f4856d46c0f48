/*
 * Answers class-space permission questions from integer and boolean preferences stored under
 * classzone_ keys; one overload reads a server response instead. Most checks return true at once
 * when isPowerOff is set. canMsgCreate(resp) ignores isPowerOff, and canReply tests the comment
 * switch before it.
 */
package cn.solvitia.nm.app.classzone.util;

import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgCommentary;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgMessage;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexResponse;
import cn.solvitia.nm.app.util.SharePrefUtil;

/**
 * 班级空间相关权限判断的Util
 */
public class PowerUtil {
	
	/**
	 * Private and assigned nowhere in this class, so it stays false; when true, every check that
	 * consults it grants access.
	 */
	private static boolean isPowerOff = false;

	public static boolean isTeacher(){
		return isPowerOff || SharePrefUtil.getShareIntData("classzone_jxlxUserType") == 0;
	}
	
	/**
	 * Any positive album power allows creating, while only 3 allows managing: power 1 or 2 can
	 * create but not manage.
	 */
	public static boolean canAlbumCreate() {
		return isPowerOff || SharePrefUtil.getShareIntData("classzone_albumPower") > 0;
	}

	public static boolean canAlbumManage() {
		return isPowerOff || SharePrefUtil.getShareIntData("classzone_albumPower") == 3;
	}

	
	/**
	 * Reads msgPower from the response instead of preferences and skips isPowerOff; resp, datas
	 * and quanAuthority must all be non-null.
	 */
	public static boolean canMsgCreate(YBT_ClasszoneIndexResponse resp){
		return resp.datas.quanAuthority.msgPower==1 || resp.datas.quanAuthority.msgPower==3;
	}
	
	// 根据权限判断是否有发布班圈消息的权限
	public static boolean canMsgCreate() {
		// A msgPower of 1 or 3 allows posting and 2 or 3 allows deleting, so 3 grants both, while
		// 2 can delete but not post.
		return  isPowerOff || SharePrefUtil
				.getShareIntData("classzone_msgPower") == 1
				|| SharePrefUtil
						.getShareIntData("classzone_msgPower") == 3 ;
	}

	// 根据权限判断是否有删除班圈消息的权限
	public static boolean canMsgDel(ClasszoneMsgMessage message) {
		// Apart from the power level, the message's creator can delete it whenever creatorId
		// equals the stored account id.
		return  isPowerOff || SharePrefUtil
				.getShareIntData("classzone_msgPower") == 2
				|| SharePrefUtil
						.getShareIntData("classzone_msgPower") == 3
				|| (message.creatorId == SharePrefUtil
						.getShareIntData("classzone_ybtAccountId"));
	}

	// 判断有没有留言权限
	public static boolean canReply() {
		boolean canReply = false;
		// With comments switched off (commentFlag 0), replying is refused even if isPowerOff is
		// true, because that test sits inside this branch.
		if (SharePrefUtil
				.getShareIntData("classzone_commentFlag") != 0) {
			canReply = isPowerOff || SharePrefUtil
					.getShareIntData("classzone_replyPower") == 1
					|| SharePrefUtil
							.getShareIntData("classzone_replyPower") == 3;
		}
		return canReply;
	}

	// 判断有删除留言权限
	public static boolean canReplyDel(ClasszoneMsgCommentary commentary) {
		boolean canReplyDel = false;
		// Here isPowerOff is tested first, so with it on, deleting replies is allowed even when
		// comments are off. Otherwise commentFlag 0 refuses, and reply power 2 or 3, or being the
		// commentary's creator, allows it.
		if (!isPowerOff) {
			if (SharePrefUtil
					.getShareIntData("classzone_commentFlag") == 0) {
				canReplyDel = false;
			} else {
				canReplyDel = SharePrefUtil
						.getShareIntData("classzone_replyPower") == 2
						|| SharePrefUtil
								.getShareIntData("classzone_replyPower") == 3
						|| (commentary.creatorId == SharePrefUtil
								.getShareIntData("classzone_ybtAccountId"));
			}
		} else {
			canReplyDel = true;
		}
		return canReplyDel;
	}

	public static boolean haveSettingPower() {
		return isPowerOff || SharePrefUtil
				.getShareBooleanData("classzone_haveSettingPower");
	}
}
