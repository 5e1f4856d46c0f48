/*
 * Local SQLite storage for a chat client: it inserts one-to-one, group, parent and call-record
 * messages, reads them back as ChatMessageBean pages, and keeps the MESSAGE_MAIN_PAGE conversation
 * list in step. Each message insert first checks a server-side id against the target table and
 * skips the write when that id is already stored. The list helpers follow an
 * exists-then-insert-or-partial-update pattern, where an existing row keeps any column whose new
 * value is empty. A static Context, set by the constructor, is shared by every instance and is
 * read by the select methods, some inserts and the saved chat-partner helpers, so a ChatUtil must
 * be constructed before those run. The remaining static helpers check which app and activity are
 * in front and build SQL literals.
 */
package cn.solvitia.nm.app.activity.chat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.jzh.db.JzhMessageTable;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.MpMainpageTable;
import cn.solvitia.nm.app.db.QinziMessageTable;
import cn.solvitia.nm.app.db.QunChatMessageTable;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatUtil {

    /**
     * Static, so the most recently constructed ChatUtil decides which Context every instance and
     * the static chat-partner helpers use; it stays null until the constructor has run at least
     * once.
     */
    private static Context context;

    /**
     * Replaces the shared static Context for all instances, not just this one, so creating a
     * second ChatUtil with another Context redirects the earlier ones too.
     */
    public ChatUtil(Context context) {
        ChatUtil.context = context;
    }

    /**
     * Stores one row of a one-to-one chat in TableName. ctx is used only for the duplicate check,
     * while the row itself is written through the last parameter, which shadows the static field.
     */
    public void insertChatMessage(Context ctx, String ID, String NAME,
            String MESSAGE_ID, String AVATAR, long TIME, String VOICETIME,
            String CONTENT, String CONTENTTYPE, String MESSAGETYPE,
            String STATE, String SERVER_ID, String TableName, Context context) {

        // A null or empty SERVER_ID skips the duplicate check and always inserts, so locally
        // created rows without a server id are never merged. A non-empty id that is already
        // present in TableName makes the method return without writing anything.
        if (TextUtils.isEmpty(SERVER_ID)) {

        } else {
            // 判断SERVER_ID是否存在
            if (!isExitInChatTable(ctx, SERVER_ID, TableName)) {

            } else {
                return;
            }
        }
        // The STATE argument is stored under the column SENDSTATE, which is the name the select
        // methods read back.
        ContentValues contentValue = new ContentValues();
        contentValue.put("ID", ID);
        contentValue.put("NAME", NAME);
        contentValue.put("MESSAGE_ID", MESSAGE_ID);
        contentValue.put("AVATAR", AVATAR);
        contentValue.put("TIME", TIME);
        contentValue.put("VOICETIME", VOICETIME);
        contentValue.put("CONTENT", CONTENT);
        contentValue.put("CONTENTTYPE", CONTENTTYPE);
        contentValue.put("MESSAGETYPE", MESSAGETYPE);
        contentValue.put("SENDSTATE", STATE);
        contentValue.put("SERVER_ID", SERVER_ID);
        // The last Context parameter is used here rather than ctx or the shared static field.
        DbUtils.insert(context, TableName, contentValue);

    }

    /**
     * Same duplicate rule as insertChatMessage, with an extra GROUPMEMBER_ID column recording
     * which member of the group sent the row.
     */
    public void insertGroupChatMessage(Context ctx, String ID,
            String GROUPMEMBER_ID, String NAME, String MESSAGE_ID,
            String AVATAR, long TIME, String VOICETIME, String CONTENT,
            String CONTENTTYPE, String MESSAGETYPE, String STATE,
            String SERVER_ID, String TableName) {

        if (TextUtils.isEmpty(SERVER_ID)) {

        } else {
            // 判断SERVER_ID是否存在
            if (!isExitInChatTable(ctx, SERVER_ID, TableName)) {

            } else {
                return;
            }
        }
        ContentValues contentValue = new ContentValues();
        contentValue.put("ID", ID);
        contentValue.put("GROUPMEMBER_ID", GROUPMEMBER_ID);
        contentValue.put("NAME", NAME);
        contentValue.put("MESSAGE_ID", MESSAGE_ID);
        contentValue.put("AVATAR", AVATAR);
        contentValue.put("TIME", TIME);
        contentValue.put("VOICETIME", VOICETIME);
        contentValue.put("CONTENT", CONTENT);
        contentValue.put("CONTENTTYPE", CONTENTTYPE);
        contentValue.put("MESSAGETYPE", MESSAGETYPE);
        contentValue.put("SENDSTATE", STATE);
        contentValue.put("SERVER_ID", SERVER_ID);
        // No Context parameter is passed on to the insert, so this write goes through the static
        // context field, and the constructor must have run first.
        DbUtils.insert(context, TableName, contentValue);
    }

    /**
     * Same duplicate rule and columns as insertChatMessage plus MPTYPE. As there, ctx serves the
     * existence check and the trailing context parameter serves the insert.
     */
    public void insertFirstParentsMessage(Context ctx, String ID, String NAME,
            String MPTYPE, String MESSAGE_ID, String AVATAR, long TIME,
            String VOICETIME, String CONTENT, String CONTENTTYPE,
            String MESSAGETYPE, String STATE, String SERVER_ID,
            String TableName, Context context) {
        if (TextUtils.isEmpty(SERVER_ID)) {

        } else {
            // 判断SERVER_ID是否存在
            if (!isExitInChatTable(ctx, SERVER_ID, TableName)) {

            } else {
                return;
            }
        }
        ContentValues contentValue = new ContentValues();
        contentValue.put("ID", ID);
        contentValue.put("NAME", NAME);
        contentValue.put("MPTYPE", MPTYPE);
        contentValue.put("MESSAGE_ID", MESSAGE_ID);
        contentValue.put("AVATAR", AVATAR);
        contentValue.put("TIME", TIME);
        contentValue.put("VOICETIME", VOICETIME);
        contentValue.put("CONTENT", CONTENT);
        contentValue.put("CONTENTTYPE", CONTENTTYPE);
        contentValue.put("MESSAGETYPE", MESSAGETYPE);
        contentValue.put("SENDSTATE", STATE);
        contentValue.put("SERVER_ID", SERVER_ID);
        DbUtils.insert(context, TableName, contentValue);

    }

    /**
     * 家长汇的视频语音通话记录的插入
     * 
     * @param meetingMsgId
     *            JzhMessageTable.MEETING_MSG_ID用于判断是否已存在本地数据库
     */
    public void insertJzhMeetingMessage(Context ctx, String ID,
            String fromAccountId, String fromAccountUserType,
            String toAccountId, String mode, String fromAccountName,
            String meetingId, String fromAccountFaceUrl, long TIME,
            String VOICETIME, String CONTENT, String CONTENTTYPE,
            String MESSAGETYPE, String STATE, String meetingMsgId,
            String TableName) {

        // Deduplication here uses meetingMsgId instead of a SERVER_ID, and it is checked against
        // the JzhMessageTable table whatever TableName is given. An empty or null id always
        // inserts.
        if (TextUtils.isEmpty(meetingMsgId)) {

        } else {
            // 判断meetingMsgId是否存在
            if (!isExitInJzhMeetingTable(ctx, meetingMsgId)) {
            } else {
                return;
            }
        }
        // The column names differ from the chat tables: content goes into MSG_CONTENT and state
        // into SEND_STATE, so rows written here are not read by the chat select methods.
        ContentValues contentValue = new ContentValues();
        contentValue.put("ID", ID);
        contentValue.put("MEETING_ID", meetingId);
        contentValue.put("FROM_ACCOUNT_ID", fromAccountId);
        contentValue.put("FROM_ACCOUNT_USER_TYPE",
                fromAccountUserType);
        contentValue.put("TO_ACCOUNT_ID", toAccountId);
        contentValue.put("FROM_ACCOUNT_NAME", fromAccountName);
        contentValue.put("FROM_ACCOUNT_URL", fromAccountFaceUrl);
        contentValue.put("TIME", TIME);
        contentValue.put("VOICETIME", VOICETIME);
        contentValue.put("MODE", mode);
        contentValue.put("MEETING_MSG_ID", meetingMsgId);
        contentValue.put("MSG_CONTENT", CONTENT);
        contentValue.put("CONTENTTYPE", CONTENTTYPE);
        contentValue.put("MESSAGETYPE", MESSAGETYPE);
        contentValue.put("SEND_STATE", STATE);
        // Written through the static context field, because this method's ctx is used only for the
        // duplicate check.
        DbUtils.insert(context, TableName, contentValue);
    }

    /**
     * Returns one page of a conversation in oldest-to-newest order. The inner query sorts newest
     * first so that LIMIT takes the most recent rows, and the loop then reverses them.
     */
    public List<ChatMessageBean> selectChatMessage(String messageId,
            String TableName, String from, String to) {
        ChatMessageTable db = new ChatMessageTable(context);
        long lasttime = 0;
        // SQLite reads LIMIT a,b as offset a and count b, so from is the number of newest rows to
        // skip and to is a page size, not an end index. For example, "0","20" gives the 20 newest
        // rows and "20","20" the 20 before those. Both strings are trimmed and parsed as int, so
        // non-numeric text throws NumberFormatException before any query runs.
        String sql = "select * from(select * from " + TableName + " where "
                + ChatMessageTable.MESSAGE_ID + " = " + sqlLiteral(messageId)
                + " order by TIME desc ) limit "
                + Integer.parseInt(from.trim()) + ","
                + Integer.parseInt(to.trim());

        Cursor cursor = db.QueryBySQL(sql);
        List<ChatMessageBean> itemlList = new ArrayList<ChatMessageBean>();

        // Moving to getCount() places the cursor after the last row, and each moveToPrevious then
        // steps toward the first. The loop therefore visits the page from oldest to newest, and an
        // empty result skips it entirely.
        cursor.moveToPosition(cursor.getCount());
        while (cursor.moveToPrevious()) {
            ChatMessageBean item = new ChatMessageBean();

            item.setAvatar(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.AVATAR)));
            item.setContent(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.CONTENT)));
            item.setFILEID(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.FILEID)));
            // The stored text must match an enum name exactly, case included. A value not in this
            // chain leaves the bean's content type at whatever ChatMessageBean defaults to.
            if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.CONTENTTYPE))
                    .equals("TEXT")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TEXT);
            } else if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.CONTENTTYPE))
                    .equals("MAP")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.MAP);
            } else if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.CONTENTTYPE))
                    .equals("IMAGE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.IMAGE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.CONTENTTYPE))
                    .equals("VOICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.VOICE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.CONTENTTYPE))
                    .equals("ALLNOTICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.ALLNOTICE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.CONTENTTYPE))
                    .equals("TRANSMITFIRSTPARENTS")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS);
            }
            item.setId(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.ID)));

            // Only RECEIVER, SEND and NOTICE are mapped. Any other stored value leaves the message
            // type unset.
            if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.MESSAGETYPE))
                    .equals("RECEIVER")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
            } else if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.MESSAGETYPE))
                    .equals("SEND")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.SEND);
            } else if (cursor.getString(
                    cursor.getColumnIndex(ChatMessageTable.MESSAGETYPE))
                    .equals("NOTICE")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.NOTICE);
            }
            item.setName(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.NAME)));
            item.setSendState(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.SENDSTATE)));

            // Only rows more than five minutes (300000 ms) after the last row that showed a time
            // get their TIME. The rest get 0, which lets a list show timestamps only at gaps.
            // lasttime starts at 0, so the first row always shows. With times 1000000, 1100000 and
            // 1400000, the second gets 0 because 100000 ms is under the limit, and the third shows
            // because it is 400000 ms after 1000000. The comparison is against the last shown
            // time, not the row just before.
            if((cursor.getLong(cursor.getColumnIndex(ChatMessageTable.TIME))) - lasttime > (1000*60*5))
            {
                item.setTime(cursor.getLong(cursor
                        .getColumnIndex(ChatMessageTable.TIME)));
                lasttime = cursor.getLong(cursor
                        .getColumnIndex(ChatMessageTable.TIME));
            }else 
            {
                item.setTime(0);
            }
            item.setVoicetime(cursor.getInt(cursor
                    .getColumnIndex(ChatMessageTable.VOICETIME)));
            item.setMessageId(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.MESSAGE_ID)));
            item.setSERVER_ID(cursor.getString(cursor
                    .getColumnIndex(ChatMessageTable.SERVER_ID)));

            itemlList.add(item);
        }
        // Both the cursor and the helper are closed before returning. Closing only the helper
        // would leave this query's cursor open.
        cursor.close();
        db.closeDb();

        return itemlList;
    }

    /**
     * Group-chat version of selectChatMessage: the same page query, the same reverse traversal and
     * the same five-minute time rule, with GROUPMEMBER_ID copied into each bean as well.
     */
    public List<ChatMessageBean> selectQunChatMessage(String messageId,
            String TableName, String from, String to) {
        long lasttime = 0;
        QunChatMessageTable db = new QunChatMessageTable(context);
        String sql = "select * from(select * from " + TableName + " where "
                + QunChatMessageTable.MESSAGE_ID + " = " + sqlLiteral(messageId)
                + " order by TIME desc ) limit "
                + Integer.parseInt(from.trim()) + ","
                + Integer.parseInt(to.trim());
        Cursor cursor = db.QueryBySQL(sql);
        List<ChatMessageBean> itemlList = new ArrayList<ChatMessageBean>();

        cursor.moveToPosition(cursor.getCount());
        while (cursor.moveToPrevious()) {
            ChatMessageBean item = new ChatMessageBean();

            item.setAvatar(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.AVATAR)));
            item.setContent(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.CONTENT)));
            item.setFILEID(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.FILEID)));
            // The sender inside the group, which one-to-one rows do not have.
            item.setGROUPMEMBER_ID(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.GROUPMEMBER_ID)));
            if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("TEXT")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TEXT);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("MAP")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.MAP);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("IMAGE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.IMAGE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("VOICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.VOICE);
            } 
            else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("ALLNOTICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.ALLNOTICE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("TRANSMITFIRSTPARENTS")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS);
            }
            item.setId(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.ID)));

            if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("RECEIVER")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("SEND")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.SEND);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("NOTICE")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.NOTICE);
            }
            item.setName(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.NAME)));
            item.setSendState(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.SENDSTATE)));
            // Same rule as the one-to-one reader: TIME is kept only when it is over 300000 ms past
            // the last time that was kept, otherwise 0. lasttime is local, so each page restarts
            // with its first row shown.
            if((cursor.getLong(cursor.getColumnIndex(QunChatMessageTable.TIME))) - lasttime > (1000*60*5))
            {
                item.setTime(cursor.getLong(cursor
                        .getColumnIndex(QunChatMessageTable.TIME)));
                lasttime = cursor.getLong(cursor
                        .getColumnIndex(QunChatMessageTable.TIME));
            }else 
            {
                item.setTime(0);
            }
            item.setVoicetime(cursor.getInt(cursor
                    .getColumnIndex(QunChatMessageTable.VOICETIME)));
            item.setMessageId(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.MESSAGE_ID)));
            item.setSERVER_ID(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.SERVER_ID)));

            itemlList.add(item);
        }
        cursor.close();
        db.closeDb();

        return itemlList;
    }

    /**
     * Reads a page from a table that also stores QINZITEXT and QINZILIST rows. Unlike the two chat
     * readers, it returns rows newest first and keeps every timestamp.
     */
    public List<ChatMessageBean> selectQinziMessage(String messageId,
            String TableName, String from, String to) {
        // The query runs through a QunChatMessageTable helper, and column names come from
        // QunChatMessageTable constants apart from MESSAGE_ID, which comes from QinziMessageTable.
        // Rows are read by name, so any table with these columns works.
        QunChatMessageTable db = new QunChatMessageTable(context);
        String sql = "select * from(select * from " + TableName + " where "
                + QinziMessageTable.MESSAGE_ID + " = " + sqlLiteral(messageId)
                + " order by TIME desc ) limit "
                + Integer.parseInt(from.trim()) + ","
                + Integer.parseInt(to.trim());
        Cursor cursor = db.QueryBySQL(sql);
        List<ChatMessageBean> itemlList = new ArrayList<ChatMessageBean>();
        // Forward iteration over a TIME desc result gives newest-first order, the reverse of
        // selectChatMessage and selectQunChatMessage.
        while (cursor.moveToNext()) {
            ChatMessageBean item = new ChatMessageBean();

            item.setAvatar(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.AVATAR)));
            item.setContent(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.CONTENT)));
            item.setFILEID(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.FILEID)));
            if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("TEXT")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TEXT);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("MAP")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.MAP);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("IMAGE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.IMAGE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("VOICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.VOICE);
            }
            else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("QINZITEXT")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.QINZITEXT);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("QINZILIST")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.QINZILIST);
            } 
            else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("ALLNOTICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.ALLNOTICE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("TRANSMITFIRSTPARENTS")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS);
            }
            item.setId(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.ID)));

            if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("RECEIVER")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("SEND")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.SEND);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("NOTICE")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.NOTICE);
            }
            item.setName(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.NAME)));
            item.setSendState(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.SENDSTATE)));
            // The raw TIME is kept on every row, with no five-minute blanking.
            item.setTime(cursor.getLong(cursor
                    .getColumnIndex(QunChatMessageTable.TIME)));
            item.setVoicetime(cursor.getInt(cursor
                    .getColumnIndex(QunChatMessageTable.VOICETIME)));
            item.setMessageId(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.MESSAGE_ID)));
            item.setSERVER_ID(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.SERVER_ID)));
            // Every bean from this reader is tagged with chat type "3", which the other readers do
            // not set.
            item.setChatType("3");
            itemlList.add(item);
        }
        cursor.close();
        db.closeDb();
        return itemlList;
    }

    /**
     * Linear search by bean id, stopping at the first match. id must be non-null because equals is
     * called on it.
     */
    public int getPositionOfImageMessages(String id, List<ChatMessageBean> list) {

        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getId())) {
                position = i;
                break;
            }

        }
        // A missing id also returns 0, so "not found" looks the same as "first element".
        return position;
    }

    /**
     * Loads every IMAGE row of one conversation, oldest first and without paging, for example so
     * an image viewer can page through all pictures. getPositionOfImageMessages can then locate
     * the tapped one.
     */
    public ArrayList<ChatMessageBean> selectImageMessage(String messageId,
            String TableName) {
        QunChatMessageTable db = new QunChatMessageTable(context);
        // The CONTENTTYPE = 'IMAGE' filter means the content-type chain below always takes its
        // IMAGE branch for these rows.
        String sql = "select * from " + TableName + " where "
                + QinziMessageTable.MESSAGE_ID + " = " + sqlLiteral(messageId)
                + " and CONTENTTYPE = 'IMAGE'  order by TIME asc  ";

        Cursor cursor = db.QueryBySQL(sql);
        ArrayList<ChatMessageBean> itemlList = new ArrayList<ChatMessageBean>();
        while (cursor.moveToNext()) {
            ChatMessageBean item = new ChatMessageBean();

            item.setAvatar(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.AVATAR)));
            item.setContent(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.CONTENT)));
            item.setFILEID(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.FILEID)));
            if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("TEXT")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TEXT);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("MAP")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.MAP);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("IMAGE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.IMAGE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("VOICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.VOICE);
            }
            else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("QINZITEXT")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.QINZITEXT);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("QINZILIST")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.QINZILIST);
            } 
            else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("ALLNOTICE")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.ALLNOTICE);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.CONTENTTYPE))
                    .equals("TRANSMITFIRSTPARENTS")) {
                item.setContentType(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS);
            }
            item.setId(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.ID)));

            if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("RECEIVER")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("SEND")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.SEND);
            } else if (cursor.getString(
                    cursor.getColumnIndex(QunChatMessageTable.MESSAGETYPE))
                    .equals("NOTICE")) {
                item.setMessageType(ChatMessageBean.MESSAGE_TYPE.NOTICE);
            }
            item.setName(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.NAME)));
            item.setSendState(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.SENDSTATE)));
            item.setTime(cursor.getLong(cursor
                    .getColumnIndex(QunChatMessageTable.TIME)));
            item.setVoicetime(cursor.getInt(cursor
                    .getColumnIndex(QunChatMessageTable.VOICETIME)));
            item.setMessageId(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.MESSAGE_ID)));
            item.setSERVER_ID(cursor.getString(cursor
                    .getColumnIndex(QunChatMessageTable.SERVER_ID)));

            itemlList.add(item);
        }
        cursor.close();

        db.closeDb();

        return itemlList;

    }

    /**
     * Formats with a 24-hour, zero-padded pattern in the device's default time zone. A new
     * SimpleDateFormat is built per call, so no formatter instance is shared between threads.
     */
    public static String dBTimeUtil(Date date) {

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);

    }

    /**
     * True when at least one row in TableName has this SERVER_ID. A null id becomes the SQL NULL
     * keyword, and "= NULL" matches no row, so null returns false.
     */
    public static boolean isExitInChatTable(Context ctx, String SERVER_ID,
            String TableName) {
        // The MessageMainpageTable helper only runs the raw query here. The table actually
        // searched is TableName.
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select * from " + TableName + " where SERVER_ID = "
                + sqlLiteral(SERVER_ID);

        Cursor cursor = db.QueryBySQL(sql);
        // A null cursor is treated as "not found" and returns false without closing the helper.
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                db.closeDb();
                return false;
            } else {
                cursor.close();
                db.closeDb();
                return true;
            }
        }
        return false;
    }

    /**
     * 通过meetingMsgId判断记录在本地数据库中是否存在
     */
    public static boolean isExitInJzhMeetingTable(Context ctx,
            String Meeting_msg_id) {
        JzhMessageTable db = new JzhMessageTable(ctx);
        // The table name comes from JzhMessageTable.getT_NAME(), so this check never looks at the
        // TableName the insert was given.
        String sql = "select * from " + JzhMessageTable.getT_NAME()
                + " where MEETING_MSG_ID = "
                + sqlLiteral(Meeting_msg_id);

        Cursor cursor = db.QueryBySQL(sql);
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                db.closeDb();
                return false;
            } else {
                cursor.close();
                db.closeDb();
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, returns true only when a list entry with this id and type exists and its
     * MESSAGE_READABLE is 0. A missing entry and a null cursor both give false.
     */
    public static boolean isReadableInMainMessageTable(Context ctx,
            String MESSAGE_ID, String MESSAGE_TYPE) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = "
                + sqlLiteral(MESSAGE_ID) + " and MESSAGE_TYPE = "
                + sqlLiteral(MESSAGE_TYPE)
                + " and MESSAGE_READABLE = 0";
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                db.closeDb();
                return false;
            } else {
                cursor.close();
                db.closeDb();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the MESSAGE_UNREAD_COUNT of the MP_MAIN_PAGE entry for this id and type, or -1 when
     * there is none. Callers can tell "absent" (-1) from "present with nothing unread" (0).
     */
    public static int isExitInMpMessageTableAndRetrunUnreadCount(Context ctx,
            String MESSAGE_ID, String MESSAGE_TYPE) {
        MpMainpageTable db = new MpMainpageTable(ctx);
        String sql = "select * from MP_MAIN_PAGE where MESSAGE_ID = "
                + sqlLiteral(MESSAGE_ID) + " and MESSAGE_TYPE = "
                + sqlLiteral(MESSAGE_TYPE);
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                db.closeDb();
                return -1;
            } else {
                // If several rows match, only the first one's count is returned.
                cursor.moveToFirst();
                int unread_count = cursor.getInt(cursor
                        .getColumnIndex(MpMainpageTable.MESSAGE_UNREAD_COUNT));
                cursor.close();
                db.closeDb();
                return unread_count;

            }
        }
        return -1;
    }

    /**
     * Sets MESSAGE_READABLE to "1" on every list row with this MESSAGE_ID, whatever its
     * MESSAGE_TYPE, because the match is on the id alone.
     */
    public static void updateReadableStateToOne(Context ctx, String MESSAGE_ID) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        db.updateBy("MESSAGE_READABLE", "1",
                "MESSAGE_ID", MESSAGE_ID);
    }

    /**
     * Existence test keyed on both id and type, so the same id may appear once per type.
     * updateMessageMain relies on this to choose insert or update.
     */
    public static boolean isExitInMainMessageTable(Context ctx,
            String MESSAGE_ID, String MESSAGE_TYPE) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = "
                + sqlLiteral(MESSAGE_ID) + " and MESSAGE_TYPE = "
                + sqlLiteral(MESSAGE_TYPE);
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                db.closeDb();
                return false;
            } else {
                cursor.close();
                db.closeDb();
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup as isExitInMainMessageTable, returning the first matching row's unread count, or
     * -1 when there is no row or the cursor is null.
     */
    public static int isExitInMainMessageTableAndRetrunUnreadCount(Context ctx,
            String MESSAGE_ID, String MESSAGE_TYPE) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = "
                + sqlLiteral(MESSAGE_ID) + " and MESSAGE_TYPE = "
                + sqlLiteral(MESSAGE_TYPE);
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                db.closeDb();
                return -1;
            } else {
                cursor.moveToFirst();
                int unread_count = cursor
                        .getInt(cursor
                                .getColumnIndex(MessageMainpageTable.MESSAGE_UNREAD_COUNT));
                cursor.close();
                db.closeDb();
                return unread_count;

            }
        }
        return -1;
    }

    /**
     * Checks for a group entry, meaning MESSAGE_QUN_FLAG = 1, by id alone, ignoring MESSAGE_TYPE.
     * The cursor is used without a null check, unlike the one-to-one helpers.
     */
    public static boolean isQUnExitInMainMessageTable(Context ctx,
            String MESSAGE_ID) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = "
                + sqlLiteral(MESSAGE_ID) + " and MESSAGE_QUN_FLAG = 1";
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.closeDb();
            return false;
        } else {
            cursor.close();
            db.closeDb();
            return true;
        }

    }

    /**
     * Unread count of the first group-flagged entry with this id, or -1 when there is none.
     */
    public static int isQUnExitInMainMessageTableAndReturnCount(Context ctx,
            String MESSAGE_ID) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = "
                + sqlLiteral(MESSAGE_ID) + " and MESSAGE_QUN_FLAG = 1";
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.closeDb();
            return -1;
        } else {
            cursor.moveToFirst();
            int unread_count = cursor
                    .getInt(cursor
                            .getColumnIndex(MessageMainpageTable.MESSAGE_UNREAD_COUNT));
            cursor.close();
            db.closeDb();
            return unread_count;

        }

    }

    /**
     * The type is appended as a bare number, not through sqlLiteral, because it is a constant. The
     * result is the first such row's unread count, or -1.
     */
    public static int isJzhExitInMainMessageTableAndReturnCount(Context ctx) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select * from MESSAGE_MAIN_PAGE where "
                + MessageMainpageTable.MESSAGE_TYPE + " = " + 12; // 家长汇的TYPE是12
        Cursor cursor = db.QueryBySQL(sql);
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.closeDb();
            return -1;
        } else {
            cursor.moveToFirst();
            int unread_count = cursor
                    .getInt(cursor
                            .getColumnIndex(MessageMainpageTable.MESSAGE_UNREAD_COUNT));
            cursor.close();
            db.closeDb();
            return unread_count;

        }
    }

    /**
     * Inserts or updates the conversation-list row keyed on MESSAGE_ID and MESSAGE_TYPE. Both
     * paths overwrite MESSAGE_UNREAD_COUNT with 0 or 1 rather than adding to it.
     */
    public static void updateMessageMain(Context ctx, String MESSAGE_ID,
            String MESSAGE_TYPE, String MESSAGE_NAME, String MESSAGE_CONTENT,
            String MESSAGE_READABLE, String MESSAGE_TIME, String MESSAGE_TOP,
            String MESSAGE_TOP_TIME, String MESSAGE_IMAGE, String MESSAGE_SHOW,
            String MANAGER_ID) {

        int unread_count;
        // Only the exact string "1" counts as read and gives 0. Null, "" and "0" all give an
        // unread count of 1.
        if ("1".equals(MESSAGE_READABLE)) {
            unread_count = 0;
        } else {
            unread_count = 1;
        }
        // Inserting only when no row with this id and type exists keeps one list row per
        // conversation and type.
        if (!isExitInMainMessageTable(ctx, MESSAGE_ID, MESSAGE_TYPE)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            contentValues.put("MESSAGE_TYPE", MESSAGE_TYPE);
            contentValues.put("MESSAGE_NAME", MESSAGE_NAME);
            contentValues.put("MESSAGE_CONTENT",
                    MESSAGE_CONTENT);
            contentValues.put("MESSAGE_READABLE",
                    MESSAGE_READABLE);
            contentValues.put("MESSAGE_TIME", MESSAGE_TIME);
            contentValues.put("MESSAGE_TOP", MESSAGE_TOP);
            contentValues.put("MESSAGE_TOP_TIME",
                    MESSAGE_TOP_TIME);
            contentValues
                    .put("MESSAGE_IMAGE", MESSAGE_IMAGE);
            // The insert always stores "1" here, whatever MESSAGE_SHOW was passed.
            contentValues.put("MESSAGE_SHOW", "1");
            contentValues.put("MANAGER_ID", MANAGER_ID);
            contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
                    unread_count);
            DbUtils.insert(ctx, "MESSAGE_MAIN_PAGE", contentValues);
        } else {

            // Partial update: every optional column is written only when its argument is
            // non-empty, so passing null or "" keeps the stored value. MESSAGE_TOP is never
            // written on this path.
            MessageMainpageTable db = new MessageMainpageTable(ctx);
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            if (!TextUtils.isEmpty(MESSAGE_TYPE)) {
                contentValues.put("MESSAGE_TYPE",
                        MESSAGE_TYPE);
            }
            if (!TextUtils.isEmpty(MESSAGE_NAME)) {
                contentValues.put("MESSAGE_NAME",
                        MESSAGE_NAME);
            }
            if (!TextUtils.isEmpty(MESSAGE_CONTENT)) {
                contentValues.put("MESSAGE_CONTENT",
                        MESSAGE_CONTENT);
            }
            if (!TextUtils.isEmpty(MESSAGE_READABLE)) {
                contentValues.put("MESSAGE_READABLE",
                        MESSAGE_READABLE);
            }
            if (!TextUtils.isEmpty(MESSAGE_TIME)) {
                contentValues.put("MESSAGE_TIME",
                        MESSAGE_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_TOP_TIME)) {
                contentValues.put("MESSAGE_TOP_TIME",
                        MESSAGE_TOP_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_IMAGE)) {
                contentValues.put("MESSAGE_IMAGE",
                        MESSAGE_IMAGE);
            }
            // A non-empty MESSAGE_SHOW of any value stores "1". An empty one leaves the column
            // alone.
            if (!TextUtils.isEmpty(MESSAGE_SHOW)) {
                contentValues.put("MESSAGE_SHOW", "1");
            }
            if (!TextUtils.isEmpty(MANAGER_ID)) {
                contentValues.put("MANAGER_ID",
                        MANAGER_ID);
            }
            // Unlike the other columns, the unread count is written unconditionally, so an update
            // with MESSAGE_READABLE other than "1" resets the count to 1 instead of incrementing
            // it.
            contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
                    unread_count);

            // The WHERE matches the same id and type pair used by the existence check, so only
            // that row changes.
            db.updateBy(contentValues, "MESSAGE_ID",
                    MESSAGE_ID, "MESSAGE_TYPE",
                    MESSAGE_TYPE);
        }

    }

    /**
     * Group variant of updateMessageMain. Existence is decided by id plus MESSAGE_QUN_FLAG = 1,
     * and it never touches MESSAGE_UNREAD_COUNT.
     */
    public static void updateQunMessageMain(Context ctx, String MESSAGE_ID,
            String MESSAGE_TYPE, String MESSAGE_NAME, String MESSAGE_CONTENT,
            String MESSAGE_READABLE, String MESSAGE_TIME, String MESSAGE_TOP,
            String MESSAGE_TOP_TIME, String MESSAGE_IMAGE, String MESSAGE_SHOW,
            String MANAGER_ID) {
        // The check ignores MESSAGE_TYPE, yet the update below filters on it. A group row stored
        // under another type is found here, so no insert happens, but that row is not matched by
        // the update.
        if (!isQUnExitInMainMessageTable(ctx, MESSAGE_ID)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            contentValues.put("MESSAGE_TYPE", MESSAGE_TYPE);
            contentValues.put("MESSAGE_NAME", MESSAGE_NAME);
            contentValues.put("MESSAGE_CONTENT",
                    MESSAGE_CONTENT);
            contentValues.put("MESSAGE_READABLE",
                    MESSAGE_READABLE);
            contentValues.put("MESSAGE_TIME", MESSAGE_TIME);
            contentValues.put("MESSAGE_TOP", MESSAGE_TOP);
            contentValues.put("MESSAGE_TOP_TIME",
                    MESSAGE_TOP_TIME);
            contentValues
                    .put("MESSAGE_IMAGE", MESSAGE_IMAGE);
            // Marks the row as a group entry so the group-only queries in this class find it.
            contentValues.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
            contentValues.put("MESSAGE_SHOW", "1");
            contentValues.put("MANAGER_ID",
                    MANAGER_ID);
            DbUtils.insert(ctx, "MESSAGE_MAIN_PAGE", contentValues);
        } else {

            MessageMainpageTable db = new MessageMainpageTable(ctx);
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            if (!TextUtils.isEmpty(MESSAGE_TYPE)) {
                contentValues.put("MESSAGE_TYPE",
                        MESSAGE_TYPE);
            }
            if (!TextUtils.isEmpty(MESSAGE_NAME)) {
                contentValues.put("MESSAGE_NAME",
                        MESSAGE_NAME);
            }
            if (!TextUtils.isEmpty(MESSAGE_CONTENT)) {
                contentValues.put("MESSAGE_CONTENT",
                        MESSAGE_CONTENT);
            }
            if (!TextUtils.isEmpty(MESSAGE_READABLE)) {
                contentValues.put("MESSAGE_READABLE",
                        MESSAGE_READABLE);
            }
            if (!TextUtils.isEmpty(MESSAGE_TIME)) {
                contentValues.put("MESSAGE_TIME",
                        MESSAGE_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_TOP_TIME)) {
                contentValues.put("MESSAGE_TOP_TIME",
                        MESSAGE_TOP_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_IMAGE)) {
                contentValues.put("MESSAGE_IMAGE",
                        MESSAGE_IMAGE);
            }
            if (!TextUtils.isEmpty(MANAGER_ID)) {
                contentValues.put("MANAGER_ID",
                        MANAGER_ID);
            }
            // The group flag is written again on update, so the row stays visible to the group
            // queries.
            contentValues.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");

            // Matches on id and the given MESSAGE_TYPE. An empty MESSAGE_TYPE was left out of the
            // values above but is still used in this WHERE.
            db.updateBy(contentValues, "MESSAGE_ID",
                    MESSAGE_ID, "MESSAGE_TYPE",
                    MESSAGE_TYPE);
        }

    }

    /**
     * 家长汇的记录更新到列表中
     */
    public static void updateJzhMessageMain(Context ctx, String MESSAGE_ID,
            String MESSAGE_TYPE, String MESSAGE_NAME, String MESSAGE_CONTENT,
            String MESSAGE_READABLE, String MESSAGE_TIME, String MESSAGE_TOP,
            String MESSAGE_TOP_TIME, String MESSAGE_IMAGE, String MESSAGE_SHOW,
            String MANAGER_ID) {
        // The body is the same as updateQunMessageMain: the existence check uses the group flag,
        // and both insert and update set MESSAGE_QUN_FLAG to "1".
        if (!isQUnExitInMainMessageTable(ctx, MESSAGE_ID)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            contentValues.put("MESSAGE_TYPE", MESSAGE_TYPE);
            contentValues.put("MESSAGE_NAME", MESSAGE_NAME);
            contentValues.put("MESSAGE_CONTENT",
                    MESSAGE_CONTENT);
            contentValues.put("MESSAGE_READABLE",
                    MESSAGE_READABLE);
            contentValues.put("MESSAGE_TIME", MESSAGE_TIME);
            contentValues.put("MESSAGE_TOP", MESSAGE_TOP);
            contentValues.put("MESSAGE_TOP_TIME",
                    MESSAGE_TOP_TIME);
            contentValues
                    .put("MESSAGE_IMAGE", MESSAGE_IMAGE);
            contentValues.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
            contentValues.put("MESSAGE_SHOW", "1");
            contentValues.put("MANAGER_ID",
                    MANAGER_ID);
            DbUtils.insert(ctx, "MESSAGE_MAIN_PAGE", contentValues);
        } else {

            MessageMainpageTable db = new MessageMainpageTable(ctx);
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            if (!TextUtils.isEmpty(MESSAGE_TYPE)) {
                contentValues.put("MESSAGE_TYPE",
                        MESSAGE_TYPE);
            }
            if (!TextUtils.isEmpty(MESSAGE_NAME)) {
                contentValues.put("MESSAGE_NAME",
                        MESSAGE_NAME);
            }
            if (!TextUtils.isEmpty(MESSAGE_CONTENT)) {
                contentValues.put("MESSAGE_CONTENT",
                        MESSAGE_CONTENT);
            }
            if (!TextUtils.isEmpty(MESSAGE_READABLE)) {
                contentValues.put("MESSAGE_READABLE",
                        MESSAGE_READABLE);
            }
            if (!TextUtils.isEmpty(MESSAGE_TIME)) {
                contentValues.put("MESSAGE_TIME",
                        MESSAGE_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_TOP_TIME)) {
                contentValues.put("MESSAGE_TOP_TIME",
                        MESSAGE_TOP_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_IMAGE)) {
                contentValues.put("MESSAGE_IMAGE",
                        MESSAGE_IMAGE);
            }
            if (!TextUtils.isEmpty(MANAGER_ID)) {
                contentValues.put("MANAGER_ID",
                        MANAGER_ID);
            }
            contentValues.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");

            db.updateBy(contentValues, "MESSAGE_ID",
                    MESSAGE_ID, "MESSAGE_TYPE",
                    MESSAGE_TYPE);
        }

    }

    /**
     * Insert-or-update for the list without touching MANAGER_ID or the unread count. MESSAGE_TYPE
     * must be non-null because its length is read.
     */
    public static void updateMessageMainForUnRead(Context ctx,
            String MESSAGE_ID, String MESSAGE_TYPE, String MESSAGE_NAME,
            String MESSAGE_CONTENT, String MESSAGE_READABLE,
            String MESSAGE_TIME, String MESSAGE_TOP, String MESSAGE_TOP_TIME,
            String MESSAGE_IMAGE, String MESSAGE_SHOW) {
        // Both conditions are needed to insert. If the row is missing but MESSAGE_TYPE is empty,
        // control falls into the update branch instead.
        if (!isExitInMainMessageTable(ctx, MESSAGE_ID, MESSAGE_TYPE)
                && MESSAGE_TYPE.length() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            contentValues.put("MESSAGE_TYPE", MESSAGE_TYPE);
            contentValues.put("MESSAGE_NAME", MESSAGE_NAME);
            contentValues.put("MESSAGE_CONTENT",
                    MESSAGE_CONTENT);
            contentValues.put("MESSAGE_READABLE",
                    MESSAGE_READABLE);
            contentValues.put("MESSAGE_TIME", MESSAGE_TIME);
            contentValues.put("MESSAGE_TOP", MESSAGE_TOP);
            contentValues.put("MESSAGE_TOP_TIME",
                    MESSAGE_TOP_TIME);
            contentValues
                    .put("MESSAGE_IMAGE", MESSAGE_IMAGE);
            // As in the other inserts, MESSAGE_SHOW is forced to "1" whatever was passed.
            contentValues.put("MESSAGE_SHOW", "1");
            DbUtils.insert(ctx, "MESSAGE_MAIN_PAGE", contentValues);
        } else {

            MessageMainpageTable db = new MessageMainpageTable(ctx);
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            if (!TextUtils.isEmpty(MESSAGE_TYPE)) {
                contentValues.put("MESSAGE_TYPE",
                        MESSAGE_TYPE);
            }
            if (!TextUtils.isEmpty(MESSAGE_NAME)) {
                contentValues.put("MESSAGE_NAME",
                        MESSAGE_NAME);
            }
            if (!TextUtils.isEmpty(MESSAGE_CONTENT)) {
                contentValues.put("MESSAGE_CONTENT",
                        MESSAGE_CONTENT);
            }
            if (!TextUtils.isEmpty(MESSAGE_READABLE)) {
                contentValues.put("MESSAGE_READABLE",
                        MESSAGE_READABLE);
            }
            if (!TextUtils.isEmpty(MESSAGE_TIME)) {
                contentValues.put("MESSAGE_TIME",
                        MESSAGE_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_TOP_TIME)) {
                contentValues.put("MESSAGE_TOP_TIME",
                        MESSAGE_TOP_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_IMAGE)) {
                contentValues.put("MESSAGE_IMAGE",
                        MESSAGE_IMAGE);
            }

            // The update always matches MESSAGE_TYPE "4", not the MESSAGE_TYPE argument. Only a
            // row of type 4 with this id changes, even when the existence check found a row of
            // another type.
            db.updateBy(contentValues, "MESSAGE_ID",
                    MESSAGE_ID, "MESSAGE_TYPE", "4");
        }

    }

    /**
     * Group counterpart of updateMessageMainForUnRead. Existence uses the group flag, and
     * MESSAGE_TYPE must be non-null and non-empty for the insert branch.
     */
    public static void updateMessageMainForUnReadQUN(Context ctx,
            String MESSAGE_ID, String MESSAGE_TYPE, String MESSAGE_NAME,
            String MESSAGE_CONTENT, String MESSAGE_READABLE,
            String MESSAGE_TIME, String MESSAGE_TOP, String MESSAGE_TOP_TIME,
            String MESSAGE_IMAGE, String MESSAGE_SHOW) {
        if (!isQUnExitInMainMessageTable(ctx, MESSAGE_ID)
                && MESSAGE_TYPE.length() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            // New group rows are always stored with type "3", whatever MESSAGE_TYPE was passed.
            contentValues.put("MESSAGE_TYPE", "3");
            contentValues.put("MESSAGE_NAME", MESSAGE_NAME);
            contentValues.put("MESSAGE_CONTENT",
                    MESSAGE_CONTENT);
            contentValues.put("MESSAGE_READABLE",
                    MESSAGE_READABLE);
            contentValues.put("MESSAGE_TIME", MESSAGE_TIME);
            contentValues.put("MESSAGE_TOP", MESSAGE_TOP);
            contentValues.put("MESSAGE_TOP_TIME",
                    MESSAGE_TOP_TIME);
            contentValues
                    .put("MESSAGE_IMAGE", MESSAGE_IMAGE);
            contentValues.put("MESSAGE_QUN_FLAG", "1");
            contentValues.put("MESSAGE_SHOW", "1");
            DbUtils.insert(ctx, "MESSAGE_MAIN_PAGE", contentValues);
        } else {

            MessageMainpageTable db = new MessageMainpageTable(ctx);
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", MESSAGE_ID);
            if (!TextUtils.isEmpty(MESSAGE_TYPE)) {
                contentValues.put("MESSAGE_TYPE",
                        MESSAGE_TYPE);
            }
            if (!TextUtils.isEmpty(MESSAGE_NAME)) {
                contentValues.put("MESSAGE_NAME",
                        MESSAGE_NAME);
            }
            if (!TextUtils.isEmpty(MESSAGE_CONTENT)) {
                contentValues.put("MESSAGE_CONTENT",
                        MESSAGE_CONTENT);
            }
            if (!TextUtils.isEmpty(MESSAGE_READABLE)) {
                contentValues.put("MESSAGE_READABLE",
                        MESSAGE_READABLE);
            }
            if (!TextUtils.isEmpty(MESSAGE_TIME)) {
                contentValues.put("MESSAGE_TIME",
                        MESSAGE_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_TOP_TIME)) {
                contentValues.put("MESSAGE_TOP_TIME",
                        MESSAGE_TOP_TIME);
            }
            if (!TextUtils.isEmpty(MESSAGE_IMAGE)) {
                contentValues.put("MESSAGE_IMAGE",
                        MESSAGE_IMAGE);
            }
            contentValues.put("MESSAGE_QUN_FLAG", "1");

            // The update matches on id plus the group flag rather than type, so it reaches the
            // same rows the existence check found. When MESSAGE_TYPE is non-empty it is also
            // overwritten.
            db.updateBy(contentValues, "MESSAGE_ID",
                    MESSAGE_ID, MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
        }

    }

    /**
     * Deletes every row of this conversation id from tableName and returns the count the helper
     * reports.
     */
    public static int clearChatMessageRecord(Context ctx, String MESSAGE_ID,
            String tableName) {
        ChatMessageTable db = new ChatMessageTable(ctx);
        int count = db.deleteBy("MESSAGE_ID", MESSAGE_ID,
                tableName);
        return count;
    }

    /**
     * Empties the one-to-one and group message tables. The other tables written by this class are
     * not cleared.
     */
    public static void clearAllChatMessageRecord(Context ctx) {
        ChatMessageTable db = new ChatMessageTable(ctx);
        db.deleteAll(ChatMessageTable.getT_NAME());
        db.deleteAll(QunChatMessageTable.getT_NAME());
    }

    /**
     * Renames every group-flagged list row with this id and returns how many rows changed.
     */
    public static int updateQunInfo(Context ctx, String groupId,
            String groupNewName) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        ContentValues values = new ContentValues();
        values.put("MESSAGE_NAME", groupNewName);
        int count = db.updateBy(values, "MESSAGE_ID",
                groupId, MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
        db.closeDb();
        return count;
    }

    /**
     * Removes every list row with this id, whatever its type or group flag, and returns the number
     * deleted.
     */
    public static int releaseGroup(Context ctx, String groupId) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        int count = db.deleteBy("MESSAGE_ID", groupId,
                MessageMainpageTable.T_NAME);
        db.closeDb();
        return count;
    }

    /**
     * Returns the manager id of the list row for this group id, or null when no row matches.
     */
    public static String selectQunManagerId(Context ctx, String qunid) {
        MessageMainpageTable db = new MessageMainpageTable(ctx);
        String sql = "select MANAGER_ID from MESSAGE_MAIN_PAGE where MESSAGE_ID = "
                + sqlLiteral(qunid);
        Cursor cursor = db.QueryBySQL(sql);
        String managerId = null;
        if (cursor != null) {
            // If several rows match, each iteration overwrites managerId, so the value from the
            // last row in cursor order wins.
            while (cursor.moveToNext()) {
                managerId = cursor.getString(cursor
                        .getColumnIndex(MessageMainpageTable.MESSAGE_QUN_MANAGEID));
            }
        }
        cursor.close();
        db.closeDb();
        return managerId;

    }

    /**
     * True when the top activity of the first running task belongs to another package. An empty
     * task list gives false.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Only one task is requested, the one currently in front. What Android returns here for
        // other apps' tasks depends on the platform version.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;

    }

    // 判断当前是否是指定activity
    public static boolean isActivityKindOfBaseChat(Context context) {
        // Decides whether the foreground activity is ChatBaseActivity or a subclass of it, by
        // loading the top activity's class by name.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            try {
                Class<ChatBaseActivity> baseChat = ChatBaseActivity.class;
                // isAssignableFrom accepts the class itself and every subclass. A class name this
                // process cannot load throws ClassNotFoundException, which is caught and ends in
                // false.
                if (baseChat.isAssignableFrom(Class.forName(topActivity
                        .getClassName().toString()))) {
                    return true;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        return false;

    }

    /**
     * Compares id with the saved partner for this chat type. When nothing was saved the stored
     * default is "0", so an id of "0" also returns true. id must be non-null.
     */
    public static boolean isChattarget(String id, String type) {
        if (id.equals(getChatingMemberId(type))) {
            return true;
        } else
            return false;

    }

    /**
     * 保存正在聊天的对象ID
     * 
     * @param accountId
     *            聊天对象ID
     * @param type
     *            聊天类型
     */
    public static void saveChatingMemberId(String accountId, String type) {
        // The key combines the logged-in account id, the word "chating" and the type, so each
        // account and chat type keeps its own partner. For example, account "42" and type "1" give
        // key "42chating1". The static context must already have been set by the constructor.
        SharePrefUtil.saveString(context,
                UserMethod.getLoginUser(context).account_id + "chating" + type,
                accountId);
    }

    /**
     * 获取当前正在聊天的对象ID
     * 
     * @param type
     *            聊天类型
     * @return 正在聊天的对象ID，没有时为"0"
     */
    public static String getChatingMemberId(String type) {
        // Reads the key written by saveChatingMemberId, falling back to "0" when nothing is stored
        // for this account and type.
        return SharePrefUtil.getString(
                context,
                UserMethod.getLoginUser(context).account_id + "chating" + type,
                "0");
    }

    /**
     * Builds the logo location by appending the mp id and ".png" to a fixed path. Nothing is
     * fetched or checked for existence.
     */
    public static String getMpImagempId(String mpId) {

        return "http://logo-host.example/mp/logo/" + mpId + ".png";

    }

    /**
     * Turns a value into a quoted SQL string literal for the raw queries above. sqlEscapeString
     * wraps it in single quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'. null
     * becomes the bare keyword NULL, and "column = NULL" matches no row in SQLite.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }
}
