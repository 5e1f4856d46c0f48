/*
 * Static helpers that copy class-zone data from the server objects into local tables and read it
 * back into entity objects. Most writes delete the row with the same id and then insert, so
 * writing a record twice leaves one row. Reads open a table helper, walk a Cursor, copy columns
 * onto entity fields, then close both the cursor and the helper. State is shared through
 * SharePrefUtil: getClasszoneIndex stores "classzoneId", which getClasszoneAuthority and
 * getNewestClasszoneMessages read. getClasszoneAuthority stores "classzone_ybtAccountId", which
 * scopes the push-remind calls, so the index and authority reads should run first. One message is
 * spread over five tables, and the clear and delete methods remove the child rows before the
 * parent row.
 */
package cn.solvitia.nm.app.classzone.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.solvitia.nm.app.classzone.db.Classzone_Album_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Authority_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Index_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Message_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgApproval_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgCommentary_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgMessageFile_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgMessage_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Pic_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Push_Remind_Table;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMessage;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgApproval;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgCommentary;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgMessage;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgMessageFile;
import cn.solvitia.nm.app.classzone.entity.ClasszonePic;
import cn.solvitia.nm.app.classzone.entity.ClasszonePushRemind;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexResponse;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ClasszoneDbUtil {

    /**
     * Removes the index row whose ID equals id. The int is turned into a string for deleteBy. The
     * method opens its own table helper and closes it before returning.
     */
    public static void deleteClasszoneIndex(Context context, int id) {
        Classzone_Index_Table db = new Classzone_Index_Table(context);
        db.deleteBy(Classzone_Index_Table.ID, "" + id);
        db.closeDb();
    }

    /**
     * 保存班级圈首页信息到本地库
     *
     * @param context
     * @param quanInfo 班级圈信息
     */
    public static void writeClasszoneIndex(Context context,
                                           YBT_ClasszoneIndexResponse.ClasszoneInfo quanInfo) {
        // Deleting by qid first turns the insert below into a replace, so writing the same
        // classzone again leaves one row and not two.
        deleteClasszoneIndex(context, quanInfo.qid);
        ContentValues contentValue = new ContentValues();
        contentValue.put(Classzone_Index_Table.ID, quanInfo.qid);
        contentValue.put(Classzone_Index_Table.UNITID, quanInfo.unitId);
        contentValue.put(Classzone_Index_Table.UNITNAME, quanInfo.unitName);
        contentValue.put(Classzone_Index_Table.CREATORID, quanInfo.creatorId);
        contentValue.put(Classzone_Index_Table.CREATEDATE, quanInfo.createdate);
        contentValue.put(Classzone_Index_Table.COVERPICID, quanInfo.coverPicId);
        contentValue.put(Classzone_Index_Table.COMMENTFLAG,
                quanInfo.commentFlag);
        // The insert goes through DbUtils and not through a table helper, so no helper is left
        // open by this method.
        DbUtils.insert(context, Classzone_Index_Table.T_NAME, contentValue);
    }

    /**
     * Removes the authority row keyed by the classzone id; writeClasszoneAuthority calls it before
     * each insert.
     */
    public static void deleteClasszoneAuthority(Context context, int id) {
        Classzone_Authority_Table db = new Classzone_Authority_Table(context);
        db.deleteBy(Classzone_Authority_Table.ID, "" + id);
        db.closeDb();
    }

    /**
     * 保存班级圈权限信息到本地库
     *
     * @param context
     * @param authority 权限信息
     */
    public static void writeClasszoneAuthority(Context context,
                                               YBT_ClasszoneIndexResponse.Authority authority) {
        // Same replace pattern as writeClasszoneIndex, keyed by qid, so at most one row per
        // classzone comes from this method.
        deleteClasszoneAuthority(context, authority.qid);
        ContentValues contentValue = new ContentValues();
        contentValue.put(Classzone_Authority_Table.ID, authority.qid);
        contentValue.put(Classzone_Authority_Table.YBTACCOUNTID,
                authority.ybtAccountId);
        contentValue.put(Classzone_Authority_Table.JXLXUSERID,
                authority.jxlxUserId);
        contentValue.put(Classzone_Authority_Table.JXLXUSERTYPE,
                authority.jxlxUserType);
        contentValue.put(Classzone_Authority_Table.PERSONNAME,
                authority.personName);
        contentValue
                .put(Classzone_Authority_Table.ALBUMPOWER, authority.albumPower);
        contentValue.put(Classzone_Authority_Table.MSGPOWER, authority.msgPower);
        contentValue.put(Classzone_Authority_Table.REPLYPOWER,
                authority.replyPower);
        // The boolean is stored as the integer 1 or 0; getClasszoneAuthority maps 0 back to false
        // and any other value to true.
        if (authority.haveSettingPower) {
            contentValue.put(Classzone_Authority_Table.HAVESETTINGPOWER, 1);
        } else {
            contentValue.put(Classzone_Authority_Table.HAVESETTINGPOWER, 0);
        }
        DbUtils.insert(context, Classzone_Authority_Table.T_NAME, contentValue);
    }

    /**
     * 从本地库获取班级圈首页信息，存储到SharePref里
     *
     * @param context
     * @param unitId
     */
    public static void getClasszoneIndex(Context context, int unitId) {
        Classzone_Index_Table db = new Classzone_Index_Table(context);
        // Only the first row for this unitId is used; further rows with the same unitId are
        // ignored. When no row matches, the three preference keys keep whatever values they held
        // before the call.
        Cursor cursor = db.QueryBy(Classzone_Index_Table.UNITID, unitId);
        if (cursor.moveToNext()) {
            // "classzoneId" written here is the key that getClasszoneAuthority and
            // getNewestClasszoneMessages read, so this call must precede them for the intended
            // unit.
            SharePrefUtil.setShareIntData("classzoneId", cursor.getInt(cursor
                    .getColumnIndex(Classzone_Index_Table.ID)));
            SharePrefUtil
                    .setShareIntData(
                            "classzone_commentFlag",
                            cursor.getInt(cursor
                                    .getColumnIndex(Classzone_Index_Table.COMMENTFLAG)));
            SharePrefUtil.setShareIntData("classzone_coverPicId", cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_Index_Table.COVERPICID)));
        }
        // The cursor and helper are closed after the if, so they are released whether or not a row
        // was found.
        cursor.close();
        db.closeDb();
    }

    /**
     * 从本地库获取班级圈权限信息，存储到SharePref里
     *
     * @param context
     */
    public static void getClasszoneAuthority(Context context) {
        Classzone_Authority_Table db = new Classzone_Authority_Table(context);
        // The authority row is found by the classzone id cached in preferences, not by a
        // parameter. If getClasszoneIndex has not stored it for the current unit, this reads
        // another classzone's authority, or finds nothing and leaves the old preference values.
        Cursor cursor = db.QueryBy(Classzone_Authority_Table.ID,
                SharePrefUtil.getShareIntData("classzoneId"));
        if (cursor.moveToNext()) {
            // "classzone_ybtAccountId" stored here scopes addPushRemind, both cleanPushRemind
            // overloads and both getPushRemindCnt overloads.
            SharePrefUtil.setShareIntData("classzone_ybtAccountId", cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_Authority_Table.YBTACCOUNTID)));
            SharePrefUtil.setShareIntData("classzone_jxlxUserId", cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_Authority_Table.JXLXUSERID)));
            SharePrefUtil.setShareIntData("classzone_jxlxUserType", cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_Authority_Table.JXLXUSERTYPE)));
            SharePrefUtil.setShareStringData("classzone_personName", cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_Authority_Table.PERSONNAME)));
            SharePrefUtil.setShareIntData("classzone_albumPower", cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_Authority_Table.ALBUMPOWER)));
            SharePrefUtil.setShareIntData("classzone_msgPower", cursor.getInt(cursor
                    .getColumnIndex(Classzone_Authority_Table.MSGPOWER)));
            SharePrefUtil.setShareIntData("classzone_replyPower", cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_Authority_Table.REPLYPOWER)));
            // Reverses the 1/0 encoding from writeClasszoneAuthority: 0 gives false and any other
            // stored value gives true.
            if (cursor.getInt(cursor
                    .getColumnIndex(Classzone_Authority_Table.HAVESETTINGPOWER)) == 0) {
                SharePrefUtil.setShareBooleanData(
                        "classzone_haveSettingPower", false);
            } else {
                SharePrefUtil.setShareBooleanData(
                        "classzone_haveSettingPower", true);
            }
        }
        cursor.close();
        db.closeDb();
    }

    /**
     * 根据班级圈id清空ybt_classzone_message表记录和对应的子表记录,
     *
     * @param classzoneId
     * @param context
     */
    public static void clearClasszoneMessages(Context context, int classzoneId) {

        // Child tables are cleared before the parent tables, all by the QID column. The order is
        // replies, approvals, files, message body, then message row. Each table gets its own
        // helper, which is opened and closed in turn.
        Classzone_MsgCommentary_Table tb1 = new Classzone_MsgCommentary_Table(
                context);
        tb1.deleteBy(Classzone_MsgCommentary_Table.QID, "" + classzoneId);
        tb1.closeDb();

        Classzone_MsgApproval_Table tb2 = new Classzone_MsgApproval_Table(
                context);
        tb2.deleteBy(Classzone_MsgApproval_Table.QID, "" + classzoneId);
        tb2.closeDb();

        // File rows carry a QID only because writeClasszoneMessage puts message.msg.qid into them;
        // without that value they would survive this clear.
        Classzone_MsgMessageFile_Table tb3 = new Classzone_MsgMessageFile_Table(
                context);
        tb3.deleteBy(Classzone_MsgMessageFile_Table.QID, "" + classzoneId);
        tb3.closeDb();

        Classzone_MsgMessage_Table tb4 = new Classzone_MsgMessage_Table(context);
        tb4.deleteBy(Classzone_MsgMessage_Table.QID, "" + classzoneId);
        tb4.closeDb();

        // The parent message table is cleared last, by QID like its children.
        Classzone_Message_Table tb5 = new Classzone_Message_Table(context);
        tb5.deleteBy(Classzone_Message_Table.QID, "" + classzoneId);
        tb5.closeDb();
    }

    /**
     * 根据消息id删除消息
     *
     * @param context
     * @param msgId
     */
    public static void delClasszoneMessage(Context context, int msgId) {
        // Removes one message and everything hung on it. Replies, approvals, files and the message
        // body are matched by their MSGID column.
        Classzone_MsgCommentary_Table tb = new Classzone_MsgCommentary_Table(
                context);
        tb.deleteBy(Classzone_MsgCommentary_Table.MSGID, "" + msgId);
        tb.closeDb();

        Classzone_MsgApproval_Table tb2 = new Classzone_MsgApproval_Table(
                context);
        tb2.deleteBy(Classzone_MsgApproval_Table.MSGID, "" + msgId);
        tb2.closeDb();

        Classzone_MsgMessageFile_Table tb3 = new Classzone_MsgMessageFile_Table(
                context);
        tb3.deleteBy(Classzone_MsgMessageFile_Table.MSGID, "" + msgId);
        tb3.closeDb();

        Classzone_MsgMessage_Table tb4 = new Classzone_MsgMessage_Table(context);
        tb4.deleteBy(Classzone_MsgMessage_Table.MSGID, "" + msgId);
        tb4.closeDb();

        // The parent table is matched by ID and not by MSGID, because writeClasszoneMessage stores
        // the message id in Classzone_Message_Table.ID.
        Classzone_Message_Table tb5 = new Classzone_Message_Table(context);
        tb5.deleteBy(Classzone_Message_Table.ID, "" + msgId);
        tb5.closeDb();
    }

    /**
     * 根据消息id，从本地数据库获取回复列表信息
     *
     * @param context
     * @param msgId
     * @return
     */
    public static List<ClasszoneMsgCommentary> getClasszoneMsgCommentarys(
            Context context, int msgId) {

        List<ClasszoneMsgCommentary> commentarys = new ArrayList<ClasszoneMsgCommentary>();

        Classzone_MsgCommentary_Table db = new Classzone_MsgCommentary_Table(
                context);
        // The " id " string is passed as the sort clause, so replies come back in ascending id
        // order. Rows from every classzone with this msgId are returned.
        Cursor cursor = db.QueryBy(Classzone_MsgCommentary_Table.MSGID, ""
                + msgId, " id ");
        while (cursor.moveToNext()) {
            ClasszoneMsgCommentary commentary = new ClasszoneMsgCommentary();
            // replyId is read from the ID column, which writeCommentary fills with replyId, so the
            // two stay in step.
            commentary.replyId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.ID));
            commentary.msgId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.MSGID));
            commentary.qid = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.QID));
            commentary.parentId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.PARENTID));
            commentary.content = cursor.getString(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.CONTENT));
            commentary.createdate = cursor.getString(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.CREATEDATE));

            commentary.creatorId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.CREATORID));
            commentary.jxlxUserId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgCommentary_Table.JXLXUSERID));
            commentary.jxlxUserType = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgCommentary_Table.JXLXUSERTYPE));
            commentary.personName = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgCommentary_Table.PERSONNAME));

            commentary.toCreatorId = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgCommentary_Table.TOCREATORID));
            commentary.toPersonName = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgCommentary_Table.TOPERSONNAME));
            commentarys.add(commentary);
        }
        cursor.close();
        db.closeDb();
        return commentarys;
    }
    
    /**
     * 根据消息id，从本地数据库获取点赞列表信息
     *
     * @param context
     * @param msgId
     * @return
     */
    public static List<ClasszoneMsgApproval> getClasszoneMsgApprovals(
            Context context, int msgId) {

        List<ClasszoneMsgApproval> approvals = new ArrayList<ClasszoneMsgApproval>();

        Classzone_MsgApproval_Table db = new Classzone_MsgApproval_Table(context);
        // Approvals are sorted by ID ascending; an empty list is returned when the message has
        // none.
        Cursor cursor = db.QueryBy(Classzone_MsgApproval_Table.MSGID, ""
                + msgId, Classzone_MsgApproval_Table.ID);

        while (cursor.moveToNext()) {
            ClasszoneMsgApproval approval = new ClasszoneMsgApproval();
            // zanId comes from the ID column, which writeApproval fills with zanId.
            approval.zanId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgApproval_Table.ID));
            approval.msgId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgApproval_Table.MSGID));
            approval.qid = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgApproval_Table.QID));


            approval.createdate = cursor.getString(cursor
                    .getColumnIndex(Classzone_MsgApproval_Table.CREATEDATE));

            approval.creatorId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgApproval_Table.CREATORID));
            approval.jxlxUserId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgApproval_Table.JXLXUSERID));
            approval.jxlxUserType = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgApproval_Table.JXLXUSERTYPE));
            approval.personName = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgApproval_Table.PERSONNAME));

            approvals.add(approval);
        }
        cursor.close();
        db.closeDb();
        return approvals;
    }

    /**
     * 根据消息id，从本地数据库获取消息附件列表信息
     *
     * @param context
     * @param msgId
     * @return
     */
    public static List<ClasszoneMsgMessageFile> getClasszoneMsgMessageFiles(
            Context context, int msgId) {
        List<ClasszoneMsgMessageFile> files = new ArrayList<ClasszoneMsgMessageFile>();
        Classzone_MsgMessageFile_Table db = new Classzone_MsgMessageFile_Table(
                context);
        // The SQL is built by concatenation. msgId is an int, so only its digits enter the text.
        // Sorting by LOC ascending restores the order in which writeClasszoneMessage numbered the
        // files: 0, 1, 2 and so on.
        String sql = " select * from "
                + Classzone_MsgMessageFile_Table.T_NAME + " where "
                + Classzone_MsgMessageFile_Table.MSGID + " = " + msgId
                + " order by " + Classzone_MsgMessageFile_Table.LOC + " ASC";
        Cursor cursor = db.QueryBySQL(sql);
        while (cursor.moveToNext()) {
            ClasszoneMsgMessageFile file = new ClasszoneMsgMessageFile();
            // Only type, name, size and URL are copied; the MSGID, LOC and QID columns are not put
            // onto the entity.
            file.FileType = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessageFile_Table.FILETYPE));
            file.FileName = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgMessageFile_Table.FILENAME));
            file.FileSize = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessageFile_Table.FILESIZE));
            file.FileUrl = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgMessageFile_Table.FILEURL));
            files.add(file);
        }
        cursor.close();
        db.closeDb();
        return files;
    }

    /**
     * 根据消息id，从本地数据库获取消息基本信息
     *
     * @param context
     * @param msgId
     * @return
     */
    public static ClasszoneMsgMessage getClasszoneMsgMessage(Context context,
                                                             int msgId) {
        // A new object is always returned. When no body row exists, its fields are left as the
        // constructor set them, but files are still loaded for msgId.
        ClasszoneMsgMessage classzoneMsgMessage = new ClasszoneMsgMessage();

        Classzone_MsgMessage_Table db = new Classzone_MsgMessage_Table(context);
        // The message body is looked up by its MSGID column, and only the first matching row is
        // read.
        Cursor cursor = db.QueryBy(Classzone_MsgMessage_Table.MSGID, msgId);
        if (cursor.moveToNext()) {
            classzoneMsgMessage.msgId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgMessage_Table.MSGID));
            classzoneMsgMessage.qid = cursor.getInt(cursor
                    .getColumnIndex(Classzone_MsgMessage_Table.QID));
            classzoneMsgMessage.content = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.CONTENT));
            classzoneMsgMessage.createdate = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.CREATEDATE));
            classzoneMsgMessage.creatorId = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.CREATORID));
            classzoneMsgMessage.jxlxUserId = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.JXLXUSERID));
            classzoneMsgMessage.jxlxUserType = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.JXLXUSERTYPE));
            classzoneMsgMessage.personName = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.PERSONNAME));
            classzoneMsgMessage.viewNum = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.VIEWNUM));
            classzoneMsgMessage.zanNum = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.ZANNUM));
            classzoneMsgMessage.commentNum = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_MsgMessage_Table.COMMENTNUM));
        }
        cursor.close();
        db.closeDb();

        // Files are loaded after this cursor and helper are closed, so only one helper is open at
        // a time in this method.
        classzoneMsgMessage.files = getClasszoneMsgMessageFiles(context, msgId);

        return classzoneMsgMessage;
    }

    /**
     * 根据消息id，从本地数据库获取班级消息信息
     *
     * @param context
     * @param msgId
     * @return
     */
    public static ClasszoneMessage getClasszoneMessage(Context context,
                                                       int msgId) {

        // A non-null object is always returned. When no message row matches, msg, zans and replies
        // are left as the constructor set them, and the child tables are not read.
        ClasszoneMessage classzoneMessage = new ClasszoneMessage();

        Classzone_Message_Table db = new Classzone_Message_Table(context);
        Cursor cursor = db.QueryBy(Classzone_Message_Table.ID, msgId);
        if (cursor.moveToNext()) {
            classzoneMessage.u_headportrait = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_Message_Table.U_HEADPORTRAIT));
            // These nested reads each open and close their own helper while this method's cursor
            // is still open.
            classzoneMessage.msg = getClasszoneMsgMessage(context, msgId);
            classzoneMessage.zans = getClasszoneMsgApprovals(context, msgId);
            classzoneMessage.replies = getClasszoneMsgCommentarys(context,
                    msgId);
        }
        cursor.close();
        db.closeDb();
        return classzoneMessage;
    }

    /**
     * 读取id大于给定消息id的班级圈消息列表，并清除这些消息的推送提醒
     *
     * @param context
     * @param currentId 消息id
     * @return
     */
    public static List<ClasszoneMessage> getNewestClasszoneMessages(
            Context context, int currentId) {

        List<ClasszoneMessage> messages = new ArrayList<ClasszoneMessage>();
        Classzone_Message_Table db = new Classzone_Message_Table(context);
        // Reads the messages of the classzone cached under "classzoneId", highest id first. The
        // cut at currentId is made in Java, not in SQL. For example, with stored ids 12, 9 and 5
        // and currentId 9, only 12 is returned, still newest first.
        Cursor cursor = db.QueryBy(Classzone_Message_Table.QID, ""
                + SharePrefUtil.getShareIntData("classzoneId"), " id desc");
        while (cursor.moveToNext()) {
            int msgId = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Message_Table.ID));
            // Because rows arrive in descending id order, no row after the first one at or below
            // currentId can pass this test. The loop still reads every remaining row.
            if (msgId > currentId) {
                ClasszoneMessage classzoneMessage = new ClasszoneMessage();
                classzoneMessage.u_headportrait = cursor
                        .getString(cursor
                                .getColumnIndex(Classzone_Message_Table.U_HEADPORTRAIT));
                classzoneMessage.msg = getClasszoneMsgMessage(context, msgId);
                classzoneMessage.zans = getClasszoneMsgApprovals(context, msgId);
                classzoneMessage.replies = getClasszoneMsgCommentarys(context,
                        msgId);

                messages.add(classzoneMessage);

                // Reading is not side-effect free: each returned message also has all its
                // push-remind rows deleted, for every account and type, by MSGID.
                cleanMessagePushRemindFull(context, msgId);
            }
        }
        cursor.close();
        db.closeDb();
        return messages;
    }

    /**
     * 从本地数据库，获取所有班级圈消息信息列表
     *
     * @param context
     * @return
     */
    public static List<ClasszoneMessage> getClasszoneMessages(Context context) {
        // A currentId of 0 returns every message of the cached classzone with a positive id. It
        // also clears the push reminders for each of them.
        return getNewestClasszoneMessages(context, 0);
    }

    /**
     * 将班级圈消息信息存储到本地
     *
     * @param context
     * @param message
     */
    public static void writeClasszoneMessage(Context context,
                                             ClasszoneMessage message) {

        // message.msg is dereferenced here, so it must not be null.
        Log.i(ClasszoneDbUtil.class.toString(),
                "writeClasszoneMessage start with " + "message.msg.msgId = "
                        + message.msg.msgId);

        // Clearing the whole message first means the write replaces it. Replies, approvals and
        // files missing from the new object are not kept.
        delClasszoneMessage(context, message.msg.msgId);

        ContentValues contentValue = new ContentValues();
        // The message row's ID holds msgId. delClasszoneMessage and getClasszoneMessage match on
        // this column.
        contentValue.put(Classzone_Message_Table.ID, message.msg.msgId);
        contentValue.put(Classzone_Message_Table.QID, message.msg.qid);
        contentValue.put(Classzone_Message_Table.U_HEADPORTRAIT,
                message.u_headportrait);
        // The row stores only ids and the head portrait. The message body goes into the separate
        // msg-message table below.
        DbUtils.insert(context, Classzone_Message_Table.T_NAME, contentValue);

        ContentValues contentValue1 = new ContentValues();
        contentValue1.put(Classzone_MsgMessage_Table.MSGID, message.msg.msgId);
        contentValue1.put(Classzone_MsgMessage_Table.QID, message.msg.qid);
        contentValue1.put(Classzone_MsgMessage_Table.CONTENT,
                message.msg.content);
        contentValue1.put(Classzone_MsgMessage_Table.CREATEDATE,
                message.msg.createdate);
        contentValue1.put(Classzone_MsgMessage_Table.CREATORID,
                message.msg.creatorId);
        contentValue1.put(Classzone_MsgMessage_Table.JXLXUSERID,
                message.msg.jxlxUserId);
        contentValue1.put(Classzone_MsgMessage_Table.JXLXUSERTYPE,
                message.msg.jxlxUserType);
        contentValue1.put(Classzone_MsgMessage_Table.PERSONNAME,
                message.msg.personName);
        contentValue1.put(Classzone_MsgMessage_Table.VIEWNUM,
                message.msg.viewNum);
        contentValue1.put(Classzone_MsgMessage_Table.ZANNUM, message.msg.zanNum);
        contentValue1.put(Classzone_MsgMessage_Table.COMMENTNUM,
                message.msg.commentNum);
        DbUtils.insert(context, Classzone_MsgMessage_Table.T_NAME,
                contentValue1);

        // A null file list is skipped, but zans and replies below are iterated without a null
        // check, so they must be non-null, though they may be empty.
        if (message.msg.files != null) {
            // loc numbers the files by list position. For a list of three files the rows get 0, 1
            // and 2, and getClasszoneMsgMessageFiles sorts by it.
            int loc = 0;
            for (ClasszoneMsgMessageFile file : message.msg.files) {
                ContentValues contentValue2 = new ContentValues();
                contentValue2.put(Classzone_MsgMessageFile_Table.MSGID,
                        message.msg.msgId);
                contentValue2.put(Classzone_MsgMessageFile_Table.LOC, loc++);
                contentValue2.put(Classzone_MsgMessageFile_Table.FILETYPE,
                        file.FileType);
                contentValue2.put(Classzone_MsgMessageFile_Table.FILENAME,
                        file.FileName);
                contentValue2.put(Classzone_MsgMessageFile_Table.FILESIZE,
                        file.FileSize);
                contentValue2.put(Classzone_MsgMessageFile_Table.FILEURL,
                        file.FileUrl);
                contentValue2.put(Classzone_MsgMessageFile_Table.QID, message.msg.qid);
                DbUtils.insert(context, Classzone_MsgMessageFile_Table.T_NAME,
                        contentValue2);
            }
        }

        // Each approval is replaced by zanId through writeApproval. It keeps its own msgId and qid
        // and does not take those of the enclosing message.
        for (ClasszoneMsgApproval approval : message.zans) {
            writeApproval(context, approval);
        }

        // Replies are written the same way through writeCommentary, keyed by replyId.
        for (ClasszoneMsgCommentary commentary : message.replies) {
            writeCommentary(context, commentary);
        }

    }

    /**
     * Replaces one reply row: the old row with the same replyId is deleted, then all fields are
     * inserted. The msgId and qid columns come from the commentary object itself.
     */
    public static void writeCommentary(Context context,
                                       ClasszoneMsgCommentary commentary) {

        delCommentary(context, commentary.replyId);

        ContentValues contentValue = new ContentValues();
        contentValue.put(Classzone_MsgCommentary_Table.ID, commentary.replyId);
        contentValue.put(Classzone_MsgCommentary_Table.MSGID, commentary.msgId);
        contentValue.put(Classzone_MsgCommentary_Table.QID, commentary.qid);
        contentValue.put(Classzone_MsgCommentary_Table.PARENTID,
                commentary.parentId);
        contentValue.put(Classzone_MsgCommentary_Table.CONTENT,
                commentary.content);
        contentValue.put(Classzone_MsgCommentary_Table.CREATEDATE,
                commentary.createdate);
        contentValue.put(Classzone_MsgCommentary_Table.CREATORID,
                commentary.creatorId);
        contentValue.put(Classzone_MsgCommentary_Table.JXLXUSERID,
                commentary.jxlxUserId);
        contentValue.put(Classzone_MsgCommentary_Table.JXLXUSERTYPE,
                commentary.jxlxUserType);
        contentValue.put(Classzone_MsgCommentary_Table.PERSONNAME,
                commentary.personName);
        contentValue.put(Classzone_MsgCommentary_Table.TOCREATORID,
                commentary.toCreatorId);
        contentValue.put(Classzone_MsgCommentary_Table.TOPERSONNAME,
                commentary.toPersonName);
        DbUtils.insert(context, Classzone_MsgCommentary_Table.T_NAME,
                contentValue);
    }

    /**
     * Deletes one reply by its ID column. The push-remind rows that refer to it are left in place;
     * cleanCommentaryPushRemind removes those.
     */
    public static void delCommentary(Context context, int id) {
        Classzone_MsgCommentary_Table tb = new Classzone_MsgCommentary_Table(
                context);
        tb.deleteBy(Classzone_MsgCommentary_Table.ID, "" + id);
        tb.closeDb();
    }

    /**
     * Deletes one approval by its ID column. Its push reminders stay until cleanApprovalPushRemind
     * runs.
     */
    public static void delApproval(Context context, int id) {
        Classzone_MsgApproval_Table tb2 = new Classzone_MsgApproval_Table(
                context);
        tb2.deleteBy(Classzone_MsgApproval_Table.ID, "" + id);
        tb2.closeDb();
    }

    /**
     * Replaces one approval row keyed by zanId, with the same delete-then-insert pattern as
     * writeCommentary.
     */
    public static void writeApproval(Context context,
                                     ClasszoneMsgApproval approval) {

        delApproval(context, approval.zanId);

        ContentValues contentValue = new ContentValues();
        contentValue.put(Classzone_MsgApproval_Table.ID, approval.zanId);
        contentValue.put(Classzone_MsgApproval_Table.MSGID, approval.msgId);
        contentValue.put(Classzone_MsgApproval_Table.QID, approval.qid);
        contentValue.put(Classzone_MsgApproval_Table.CREATEDATE,
                approval.createdate);
        contentValue.put(Classzone_MsgApproval_Table.CREATORID,
                approval.creatorId);
        contentValue.put(Classzone_MsgApproval_Table.JXLXUSERID,
                approval.jxlxUserId);
        contentValue.put(Classzone_MsgApproval_Table.JXLXUSERTYPE,
                approval.jxlxUserType);
        contentValue.put(Classzone_MsgApproval_Table.PERSONNAME,
                approval.personName);
        DbUtils.insert(context, Classzone_MsgApproval_Table.T_NAME,
                contentValue);
    }

    // //////////////////////////////////班级圈相册/////////////////////////////////////////////
    /**
     * 根据班级圈id清空ybt_classzone_album表记录和对应的子表ybt_classzone_pic记录,
     *
     * @param classzoneId
     * @param context
     */
    public static void clearClassAlbums(Context context, int classzoneId) {
        // Pictures are deleted before albums, both by Q_ID, so no picture row of this classzone
        // outlives its album.
        Classzone_Pic_Table tb1 = new Classzone_Pic_Table(context);
        tb1.deleteBy(Classzone_Pic_Table.Q_ID, "" + classzoneId);
        tb1.closeDb();

        Classzone_Album_Table tb2 = new Classzone_Album_Table(context);
        tb2.deleteBy(Classzone_Album_Table.Q_ID, "" + classzoneId);
        tb2.closeDb();
    }

    /**
     * Unlike the message getters, this returns null when no album has this id, so callers must
     * check for null.
     */
    public static ClassAlbum getClassAlbum(Context context, int id) {
        Classzone_Album_Table db = new Classzone_Album_Table(context);
        ClassAlbum classAlbum = null;

        Cursor cursor = db.QueryBy(Classzone_Album_Table.ID, "" + id);
        if (cursor.moveToNext()) {
            classAlbum = new ClassAlbum();
            classAlbum.album_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.ID));
            classAlbum.q_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.Q_ID));
            classAlbum.num = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.NUM));
            classAlbum.name = cursor.getString(cursor
                    .getColumnIndex(Classzone_Album_Table.NAME));
            classAlbum.description = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_Album_Table.DESCRIPTION));
            classAlbum.def_flag = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.DEF_FLAG));
            classAlbum.pic_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.PIC_ID));
            classAlbum.file_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.FILE_ID));

            classAlbum.createdate = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_Album_Table.CREATEDATE));
            classAlbum.creator_id = cursor
                    .getInt(cursor
                            .getColumnIndex(Classzone_Album_Table.CREATORID));
        }
        cursor.close();
        db.closeDb();
        return classAlbum;
    }

    public static List<ClassAlbum> getClassAlbums(Context context, int classzoneId) {
        Classzone_Album_Table db = new Classzone_Album_Table(context);
        List<ClassAlbum> albums = new ArrayList<ClassAlbum>();
        // Albums come sorted by createdate descending, then the loop moves def_flag 0 albums to
        // the front. This getter does not read creator_id.
        Cursor cursor = db.QueryBy(Classzone_Album_Table.Q_ID, "" + classzoneId, Classzone_Album_Table.CREATEDATE + " desc");
        while (cursor.moveToNext()) {
            ClassAlbum classAlbum = new ClassAlbum();
            classAlbum.album_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.ID));
            classAlbum.q_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.Q_ID));
            classAlbum.num = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.NUM));
            classAlbum.name = cursor.getString(cursor
                    .getColumnIndex(Classzone_Album_Table.NAME));
            classAlbum.description = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_Album_Table.DESCRIPTION));
            classAlbum.def_flag = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.DEF_FLAG));
            classAlbum.pic_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.PIC_ID));
            classAlbum.file_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Album_Table.FILE_ID));

            classAlbum.createdate = cursor
                    .getString(cursor
                            .getColumnIndex(Classzone_Album_Table.CREATEDATE));

            // Each def_flag 0 album is put at index 0. For query order A(flag 1), B(flag 0),
            // C(flag 0) the list grows [A], then [B, A], then [C, B, A], so the flag 0 albums end
            // up in reverse of query order.
            if (classAlbum.def_flag == 0) {
                albums.add(0, classAlbum);
            } else {
                albums.add(classAlbum);
            }
        }
        cursor.close();
        db.closeDb();
        return albums;
    }

    /**
     * Replaces one album keyed by album_id, with all columns, creator_id included, written anew.
     */
    public static void writeAlbum(Context context, ClassAlbum album) {
        delAlbum(context, album.album_id);
        ContentValues contentValue = new ContentValues();
        contentValue.put(Classzone_Album_Table.ID, album.album_id);
        contentValue.put(Classzone_Album_Table.Q_ID, album.q_id);
        contentValue.put(Classzone_Album_Table.NUM, album.num);
        contentValue.put(Classzone_Album_Table.NAME, album.name);
        contentValue.put(Classzone_Album_Table.DESCRIPTION, album.description);
        contentValue.put(Classzone_Album_Table.DEF_FLAG, album.def_flag);
        contentValue.put(Classzone_Album_Table.PIC_ID, album.pic_id);
        contentValue.put(Classzone_Album_Table.FILE_ID, album.file_id);
        contentValue.put(Classzone_Album_Table.CREATEDATE, album.createdate);
        contentValue.put(Classzone_Album_Table.CREATORID, album.creator_id);
        DbUtils.insert(context, Classzone_Album_Table.T_NAME, contentValue);
    }

    /**
     * Albums not in the list are kept. Only ids that appear in the list are replaced.
     */
    public static void writeAlbums(Context context, List<ClassAlbum> albums) {
        for (ClassAlbum album : albums) {
            writeAlbum(context, album);
        }
    }

    /**
     * Deletes the album row only; its picture rows in the pic table are not touched.
     */
    public static void delAlbum(Context context, int id) {
        Classzone_Album_Table tb = new Classzone_Album_Table(context);
        tb.deleteBy(Classzone_Album_Table.ID, "" + id);
        tb.closeDb();
    }

    /**
     * Updates only COMMENTFLAG on the row whose ID is the qid. Every other column keeps what
     * writeClasszoneIndex stored.
     */
    public static void updateClasszoneIndex(Context context, YBT_ClasszoneIndexResponse.ClasszoneInfo quanInfo) {
        Classzone_Index_Table db = new Classzone_Index_Table(context);
        db.updateBy(Classzone_Index_Table.COMMENTFLAG, quanInfo.commentFlag, Classzone_Index_Table.ID, "" + quanInfo.qid);
        db.closeDb();
    }

    /**
     * Updates only COVERPICID. getClasszoneIndex must run again before the "classzone_coverPicId"
     * preference reflects it.
     */
    public static void updateCover(Context context, int classzoneId, int newCoverPicId) {
        Classzone_Index_Table db = new Classzone_Index_Table(context);
        db.updateBy(Classzone_Index_Table.COVERPICID, newCoverPicId, Classzone_Index_Table.ID, "" + classzoneId);
        db.closeDb();
    }

    /**
     * Deletes every picture of the album, but the album's NUM, PIC_ID and FILE_ID are not changed.
     */
    public static void clearAlbumPics(Context context, int albumId) {
        Classzone_Pic_Table tb = new Classzone_Pic_Table(context);
        tb.deleteBy(Classzone_Pic_Table.ALBUMID, "" + albumId);
        tb.closeDb();
    }

    public static List<ClasszonePic> getClasszonePics(Context context, int albumId) {
        Classzone_Pic_Table db = new Classzone_Pic_Table(context);
        List<ClasszonePic> pics = new ArrayList<ClasszonePic>();
        // Pictures are sorted newest first by createdate, unlike refreshAlbumInfo, which picks the
        // latest picture by ID.
        Cursor cursor = db.QueryBy(Classzone_Pic_Table.ALBUMID, "" + albumId, " createdate desc ");
        while (cursor.moveToNext()) {
            ClasszonePic classzonePic = new ClasszonePic();
            classzonePic.id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Pic_Table.ID));
            classzonePic.album_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Pic_Table.ALBUMID));
            classzonePic.q_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Pic_Table.Q_ID));
            classzonePic.createdate = cursor.getString(cursor
                    .getColumnIndex(Classzone_Pic_Table.CREATEDATE));
            classzonePic.file_id = cursor.getString(cursor
                    .getColumnIndex(Classzone_Pic_Table.FILEID));
            classzonePic.creator_id = cursor.getInt(cursor
                    .getColumnIndex(Classzone_Pic_Table.CREATORID));
            pics.add(classzonePic);
        }
        cursor.close();
        db.closeDb();
        return pics;
    }

    public static void writeAlbumPics(Context context, List<ClasszonePic> pics) {
        for (ClasszonePic pic : pics) {
            writeAlbumPic(context, pic);
        }
    }

    /**
     * Replaces one picture keyed by pic.id. The album counter and cover are not updated here.
     */
    public static void writeAlbumPic(Context context, ClasszonePic pic) {
        delPic(context, "" + pic.id);
        ContentValues contentValue = new ContentValues();
        contentValue.put(Classzone_Pic_Table.ID, pic.id);
        contentValue.put(Classzone_Pic_Table.ALBUMID, pic.album_id);
        contentValue.put(Classzone_Pic_Table.Q_ID, pic.q_id);
        contentValue.put(Classzone_Pic_Table.CREATEDATE, pic.createdate);
        contentValue.put(Classzone_Pic_Table.FILEID, pic.file_id);
        contentValue.put(Classzone_Pic_Table.CREATORID, pic.creator_id);
        DbUtils.insert(context, Classzone_Pic_Table.T_NAME, contentValue);
    }

    /**
     * A srcAlbumId of 0 skips the source-album steps, so only the destination album's cover and
     * count change.
     */
    public static void writePicsMovTo(Context context, String ids, int destAlbumId) {
        writePicsMovTo(context, ids, 0, destAlbumId);
    }

    /**
     * Moves the comma-separated picture ids into destAlbumId. It then re-derives each album's
     * cover and shifts NUM by the number of ids.
     */
    public static void writePicsMovTo(Context context, String ids, int srcAlbumId, int destAlbumId) {

        //写数据库
        Classzone_Pic_Table db = new Classzone_Pic_Table(context);
        // Each piece of the split string is passed unchanged as the match value. For example,
        // "4,7,9" gives three updates with one helper that stays open for all of them.
        for (String id : ids.split(",")) {
            db.updateBy(Classzone_Pic_Table.ALBUMID, destAlbumId, Classzone_Pic_Table.ID, id);
        }
        db.closeDb();

        //注意数量的同步
        if (srcAlbumId > 0) {
            //更新原相册封面,数量信息--移除则更新
            refreshAlbumInfo(context, srcAlbumId);
            //更新原相册数量
            updateAlbumNumAdd(context, srcAlbumId, 0 - ids.split(",").length);
        }

        // When srcAlbumId > 0, the source album was refreshed and its NUM lowered just above. The
        // destination gets the same treatment with the count added. For ids "4,7,9", source 2 and
        // destination 5, album 2 loses 3 and album 5 gains 3, whether or not every id matched a
        // row.
        refreshAlbumInfo(context, destAlbumId);
        //更新目的相册的封面,数量

        updateAlbumNumAdd(context, destAlbumId, ids.split(",").length);
    }

    /**
     * Sets the album's PIC_ID and FILE_ID to those of its picture with the highest ID. The picture
     * query is closed before the album table is updated.
     */
    public static void refreshAlbumInfo(Context context, int id) {

        Log.i("ClasszoneDbUtil", "refreshAlbumInfo with id =  " + id);

        int picId = 0;
        String fileId = "";
        //找到指定albumId下的最新照片的id
        Classzone_Pic_Table db = new Classzone_Pic_Table(context);
        // Sorting by ID descending makes the first row the picture with the largest id. Only that
        // row is read.
        Cursor cursor = db.QueryBy(Classzone_Pic_Table.ALBUMID, "" + id, Classzone_Pic_Table.ID + " desc ");
        if (cursor.moveToNext()) {
            picId = cursor.getInt(cursor.getColumnIndex(Classzone_Pic_Table.ID));
            fileId = cursor.getString(cursor.getColumnIndex(Classzone_Pic_Table.FILEID));
        }
        cursor.close();
        db.closeDb();

        // With no pictures left, picId stays 0 and the album's cover columns are left as they
        // were.
        if (picId > 0) {
            Classzone_Album_Table tb = new Classzone_Album_Table(context);
            tb.updateBy(Classzone_Album_Table.PIC_ID, picId, Classzone_Album_Table.ID, "" + id);
            tb.updateBy(Classzone_Album_Table.FILE_ID, fileId, Classzone_Album_Table.ID, "" + id);
            tb.closeDb();
        }
    }

    /**
     * Runs the single-album refresh once per id. Each call opens and closes its own helpers.
     */
    public static void refreshAlbumInfo(Context context, int[] albumIds) {
        for (int id : albumIds) {
            refreshAlbumInfo(context, id);
        }
    }

    /**
     * Deletes one picture by the given id string. No album counter or cover is adjusted.
     */
    public static void delPic(Context context, String id) {
        Classzone_Pic_Table db = new Classzone_Pic_Table(context);
        db.deleteBy(Classzone_Pic_Table.ID, id);
        db.closeDb();
    }

    /**
     * Unlike the comma-string overload below, this leaves every album's NUM unchanged.
     */
    public static void delPics(Context context, int[] picIds) {
        for (int id : picIds) {
            delPic(context, "" + id);
        }
    }

    /**
     * NUM is lowered by the number of comma-separated pieces, not by the rows actually deleted,
     * and the album cover is not refreshed.
     */
    public static void delPics(Context context, int album_id, String ids) {
        Classzone_Pic_Table db = new Classzone_Pic_Table(context);
        for (String id : ids.split(",")) {
            db.deleteBy(Classzone_Pic_Table.ID, id);
        }
        db.closeDb();
        updateAlbumNumAdd(context, album_id, 0 - ids.split(",").length);
    }


    /**
     * Read-modify-write on NUM: it reads the current value, adds cnt (negative to subtract) and
     * writes the sum back. For example, NUM 10 with cnt -3 stores 7. With no album row, num starts
     * from 0, and the sum is written without clamping.
     */
    public static void updateAlbumNumAdd(Context context, int album_id, int cnt) {
        int num = 0;
        Classzone_Album_Table tb = new Classzone_Album_Table(context);
        Cursor cursor = tb.QueryBy(Classzone_Album_Table.ID, "" + album_id);
        if (cursor.moveToNext()) {
            num = cursor.getInt(cursor.getColumnIndex(Classzone_Album_Table.NUM));
        }
        cursor.close();
        num += cnt;
        tb.updateBy(Classzone_Album_Table.NUM, "" + num, Classzone_Album_Table.ID, "" + album_id);
        tb.closeDb();
    }

    /**
     * Returns the largest message id among the stored messages of the given classzone; ids from
     * other classzones are not counted. -1 is returned when the classzone has no stored message.
     */
    public static int getMaxClassZoneMessageId(int classzoneId, Context context) {
        int maxid = -1;
        Classzone_Message_Table db = new Classzone_Message_Table(context);
        // The descending ID sort makes the first row the largest id, so one row is read.
        Cursor cursor = db.QueryBy(Classzone_Message_Table.QID, "" + classzoneId, Classzone_Message_Table.ID + " desc");
        if (cursor.moveToNext()) {
            maxid = cursor.getInt(cursor.getColumnIndex(Classzone_Message_Table.ID));
        }
        cursor.close();
        db.closeDb();
        return maxid;
    }

    /**
     * Inserts without deleting first, so repeated calls with the same remind add separate rows.
     * The account id comes from preferences, not from the remind object.
     */
    public static void addPushRemind(Context context, ClasszonePushRemind remind) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(Classzone_Push_Remind_Table.YBTACCOUNTID, "" + SharePrefUtil.getShareIntData("classzone_ybtAccountId"));
        contentValue.put(Classzone_Push_Remind_Table.Q_ID, remind.q_id);
        contentValue.put(Classzone_Push_Remind_Table.MSGTYPE, remind.msgType);
        contentValue.put(Classzone_Push_Remind_Table.MSGID, remind.msgId);
        contentValue.put(Classzone_Push_Remind_Table.REPLYID, remind.replyId);
        contentValue.put(Classzone_Push_Remind_Table.ZANID, remind.zanId);
        DbUtils.insert(context, Classzone_Push_Remind_Table.T_NAME, contentValue);
    }

    /**
     * Deletes every remind that points at this reply, for all accounts, since only REPLYID is
     * matched.
     */
    public static void cleanCommentaryPushRemind(Context context, int replyId) {
        Classzone_Push_Remind_Table db = new Classzone_Push_Remind_Table(context);
        db.deleteBy(Classzone_Push_Remind_Table.REPLYID, "" + replyId);
        db.closeDb();
    }

    /**
     * Deletes reminds by ZANID alone, across all accounts and classzones.
     */
    public static void cleanApprovalPushRemind(Context context, int zanId) {
        Classzone_Push_Remind_Table db = new Classzone_Push_Remind_Table(context);
        db.deleteBy(Classzone_Push_Remind_Table.ZANID, "" + zanId);
        db.closeDb();
    }

    /**
     * Raw SQL that removes every remind for the message, whatever its account, type, reply or
     * approval id. msgId is an int, so only digits are concatenated.
     */
    public static void cleanMessagePushRemindFull(Context context, int msgId) {
        Classzone_Push_Remind_Table db = new Classzone_Push_Remind_Table(context);
        db.exec("delete from " + Classzone_Push_Remind_Table.T_NAME + " where "
                + Classzone_Push_Remind_Table.MSGID + " = " + msgId);
        db.closeDb();
    }


    /**
     * Removes the current account's reminds across all classzones. It then logs the remaining
     * count, which costs a second query.
     */
    public static void cleanPushRemind(Context context) {
        Log.i("ClasszoneDbUtil", "cleanPushRemind start  ");
        Classzone_Push_Remind_Table db = new Classzone_Push_Remind_Table(context);
        db.deleteBy(Classzone_Push_Remind_Table.YBTACCOUNTID, "" + SharePrefUtil.getShareIntData("classzone_ybtAccountId"));
        db.closeDb();
        Log.i("ClasszoneDbUtil", "getPushRemindCnt() = " + ClasszoneDbUtil.getPushRemindCnt(context));
    }


    /**
     * Narrows the delete to the current account and one classzone; both values are ints
     * concatenated into the SQL.
     */
    public static void cleanPushRemind(Context context, int qid) {
        Log.i("ClasszoneDbUtil", "cleanPushRemind start  ");
        Classzone_Push_Remind_Table db = new Classzone_Push_Remind_Table(context);
        db.exec("delete from " + Classzone_Push_Remind_Table.T_NAME + " where " + Classzone_Push_Remind_Table.YBTACCOUNTID + " = "
                + SharePrefUtil.getShareIntData("classzone_ybtAccountId") + " and " + Classzone_Push_Remind_Table.Q_ID + " = " + qid);
        db.closeDb();
        Log.i("ClasszoneDbUtil", "getPushRemindCnt() = " + ClasszoneDbUtil.getPushRemindCnt(context, qid));
    }

    /**
     * count(*) yields one row, so column 0 holds the total for the current account. cnt stays 0 if
     * the cursor is empty.
     */
    public static int getPushRemindCnt(Context context) {
        int cnt = 0;
        Classzone_Push_Remind_Table db = new Classzone_Push_Remind_Table(context);
        String sql = "select count(*) from " + Classzone_Push_Remind_Table.T_NAME + " where " + Classzone_Push_Remind_Table.YBTACCOUNTID + " = "
                + SharePrefUtil.getShareIntData("classzone_ybtAccountId");
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor.moveToNext()) {
            cnt = cursor.getInt(0);
        }
        cursor.close();
        db.closeDb();
        return cnt;
    }

    /**
     * Same count as above, narrowed to one classzone. It is the figure logged after the qid
     * overload of cleanPushRemind.
     */
    public static int getPushRemindCnt(Context context, int qid) {
        int cnt = 0;
        Classzone_Push_Remind_Table db = new Classzone_Push_Remind_Table(context);
        String sql = "select count(*) from " + Classzone_Push_Remind_Table.T_NAME + " where " + Classzone_Push_Remind_Table.YBTACCOUNTID + " = "
                + SharePrefUtil.getShareIntData("classzone_ybtAccountId") + " and " + Classzone_Push_Remind_Table.Q_ID + " = " + qid;
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor.moveToNext()) {
            cnt = cursor.getInt(0);
        }
        cursor.close();
        db.closeDb();
        return cnt;
    }
}
