/*
 * Feeds a grid of meeting members from MeetingData.memberList, mixing real members with entries
 * appended to that same list: an add cell ("####"), a remove cell ("----") and blank padding cells
 * ("||||"), told apart by memberAccountId. The int flag is a bitmask that picks which of the add
 * and remove cells appear. showDelFlag switches to delete mode, where those two cells are removed
 * and blanks pad the last row to headInOneRow columns. Because these entries live inside the
 * caller's list, anything reading memberList sees them too. getView draws sentinel cells by kind
 * and real members by status, teacher role and manager flag.
 */
package cn.solvitia.nm.app.activity.jzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.Iterator;

public class JzhSettingGridViewAdapter extends BaseAdapter {
    private YBT_JzhGetMeetingDetailAndMembersResult.MeetingData datas;
    public Context ctx;
    private LayoutInflater inflater;
    /**
     * Sentinel account ids; getView and the removal methods recognise the synthetic cells by
     * equals on these.
     */
    public static String addFlag = "####";
    public static String deleFlag = "----";
    public static String blankFlag = "||||";
    /**
     * flag_all is 1 | 2 = 3, showing both add and remove cells; flag_normal (0) shows neither.
     */
    public static int flag_normal = 0x00;
    public static int flag_add = 0x01;
    public static int flag_del = 0x02;
    public static int flag_all = flag_add | flag_del;

    /**
     * Columns per grid row, used only to size the blank padding; it must not be 0, since
     * addBlankItem takes a remainder by it.
     */
    private int headInOneRow;
    public int flag;
    private boolean showDelFlag = false;
    public String managerId;

    public boolean isShowDelFlag() {
        return showDelFlag;
    }

    /**
     * Leaving delete mode appends add and remove cells and strips blanks; entering it strips add
     * and remove cells and pads with blanks, then refreshes the grid. The appending steps don't
     * check for ones already present, so each call with false appends another pair.
     */
    public void setShowDelFlag(boolean showDelFlag) {
        this.showDelFlag = showDelFlag;
        if (!this.showDelFlag) {
            addAddItem();
            addDelItem();
            delBlankItem();
        } else {
            delAddItem();
            delDelItem();
            addBlankItem();
        }

        notifyDataSetChanged();
    }

    public YBT_JzhGetMeetingDetailAndMembersResult.MeetingData getDatas() {
        return datas;
    }

    /**
     * Total cell count, sentinels included, taken when blanks are sized.
     */
    private int allItemCount;

    /**
     * headInOneRow, flag and showDelFlag are set before setDatas because setDatas reads flag and
     * showDelFlag to decide which cells to append. Starting in delete mode appends nothing, blanks
     * included, until setShowDelFlag runs.
     */
    public JzhSettingGridViewAdapter(Context ctx, YBT_JzhGetMeetingDetailAndMembersResult.MeetingData datas, int flag, boolean bShowDelflag, int headInOneRow) {
        this.headInOneRow = headInOneRow;
        this.flag = flag;
        showDelFlag = bShowDelflag;
        setDatas(datas);
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Removes through the iterator so the list can be edited during the scan; every blank is
     * removed wherever it sits.
     */
    public void delBlankItem() {
        Iterator<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> iter = datas.memberList.iterator();
        while (iter.hasNext()) {
            YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = iter.next();
            if (item.getMemberAccountId().equals(blankFlag)) {
                iter.remove();
            }
        }
    }

    /**
     * Pads to whole rows, adding a full row of blanks when the count already divides evenly.
     * Example: with 4 per row, 6 cells leave 6 % 4 = 2, so 4 - 2 = 2 blanks make 8; 8 cells leave
     * 0, so 4 blanks make 12.
     */
    public void addBlankItem() {
        allItemCount = datas.memberList.size();
        int needCount;
        if ((allItemCount % headInOneRow) == 0) {
            needCount = headInOneRow;
        } else {
            needCount = headInOneRow - (allItemCount % headInOneRow);
        }

        for (int i = 0; i < needCount; i++) {
            YBTLog.d("ybt", "add blank");
            YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct addMember = new YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct();
            addMember.memberAccountId = blankFlag;
            addMember.memberUrl = "blank";
            addMember.memberName = "";
            datas.memberList.add(addMember);
        }
    }

    public void delAddItem() {
        Iterator<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> iter = datas.memberList.iterator();
        while (iter.hasNext()) {
            YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = iter.next();
            if (item.memberAccountId.equals(addFlag)) {
                iter.remove();
            }
        }
    }

    public void delDelItem() {
        Iterator<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> iter = datas.memberList.iterator();
        while (iter.hasNext()) {
            YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = iter.next();
            if (item.memberAccountId.equals(deleFlag)) {
                iter.remove();
            }
        }
    }

    /**
     * Appended at the end, so the add cell follows the members, and the remove cell follows it
     * when addDelItem is called next.
     */
    public void addAddItem() {
        if (flag == flag_all || flag == flag_add) {
            YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct addMember = new YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct();
            addMember.memberAccountId = addFlag;
            addMember.memberUrl = "add";
            addMember.memberName = "";
            datas.memberList.add(addMember);
        }
    }

    public void addDelItem() {
        if (flag == flag_all || flag == flag_del) {
            YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct addMember = new YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct();
            addMember.memberAccountId = deleFlag;
            addMember.memberUrl = "del";
            addMember.memberName = "";
            datas.memberList.add(addMember);
        }
    }

    /**
     * Only flag_normal changes the list, stripping add and remove cells by their literal ids;
     * other values take effect on the next addAddItem or addDelItem. Nothing here refreshes the
     * grid, so the caller must.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        if (this.flag == flag_normal) {
            Iterator<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> it = datas.memberList.iterator();
            while (it.hasNext()) {
                YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct member = it.next();
                if (member.memberAccountId.equals("####")) {
                    it.remove();
                } else if (member.memberAccountId.equals("----")) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Replaces the data and, outside delete mode, appends add and remove cells as flag allows. It
     * doesn't refresh the grid or look for sentinels already in the new list, and memberList must
     * be non-null when a cell is due.
     */
    public void setDatas(YBT_JzhGetMeetingDetailAndMembersResult.MeetingData datas) {
        this.datas = datas;
        String msg = String.format("flag=%d 2flag=%d", flag, (flag & flag_add));
        YBTLog.d("ybt", msg);
        if (!showDelFlag) addAddItem();

        if (!showDelFlag) addDelItem();
    }

    @Override
    public int getCount() {
        // Sentinels count as cells, so the grid lays them out alongside members.
        if (datas == null || datas.memberList == null)
            return 0;
        return datas.memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each view is reset on every call because a recycled cell keeps whatever sentinel or member
     * it last showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct member = datas.memberList.get(position);
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.jzh_setting_member_item, null);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.memberName);
            holder.iv_face = (ImageView) convertView.findViewById(R.id.memberFace);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_delflag);

            holder.iv_user_type = (ImageView) convertView.findViewById(R.id.iv_user_type_flag);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Sentinels are checked first by account id; only other entries are treated as real
        // members.
        if (member.memberAccountId.equals(addFlag)) {
            holder.iv_face.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_face.setImageResource(R.drawable.icon_jzh_plus);
            holder.iv_face.setBackgroundResource(0);
            holder.tv_Name.setText("");
            holder.iv_user_type.setVisibility(View.INVISIBLE);

        } else if (member.memberAccountId.equals(blankFlag)) {
            // INVISIBLE, not GONE, keeps the blank cell's size so the row stays aligned.
            holder.iv_face.setVisibility(View.INVISIBLE);
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_face.setBackgroundResource(0);
            holder.tv_Name.setText("");
            holder.iv_user_type.setVisibility(View.INVISIBLE);

        } else if (member.memberAccountId.equals(deleFlag)) {
            // delete flag
            holder.iv_face.setVisibility(View.VISIBLE);
            holder.iv_face.setImageResource(R.drawable.icon_jzh_sub);
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_face.setBackgroundResource(0);
            holder.tv_Name.setText("");
            holder.iv_user_type.setVisibility(View.INVISIBLE);

        } else {
            holder.iv_face.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.VISIBLE);
            PhoneBookItemBean item = null;
            String memberAccountId = member.getMemberAccountId();
            // The phone book lookup is used only to spot teachers; a member not found keeps the
            // plain face icons.
            if (memberAccountId != null)
                item = UserMethod.getUserItemBean(null, memberAccountId);

            // A missing status is written back into the member as "1", so it is treated like any
            // status other than "0".
            if (member.memberStatus == null)
                member.memberStatus = "1";

            int faceid;
            // Status "0" picks the greyed icon, and a teacher swaps in the teacher pair. The
            // chosen id goes to the loader with the URL, or is shown directly when there is no
            // URL.
            if (member.memberStatus.equals("0")) {
                faceid = R.drawable.icon_face_nouse;
            } else {
                faceid = R.drawable.icon_face;
            }

            if (item != null && item.getTeacheFlag().intValue() == PhoneBookItemBean.FLAG_TEACHER) {
                if (member.memberStatus.equals("0")) {
                    faceid = R.drawable.pb_teacher_nouse;
                } else {
                    faceid = R.drawable.pb_teacher;
                }
            }

            if (member.memberUrl != null && member.memberUrl.length() > 0) {
                if (member.memberStatus.equals("0")) {
                    ImageLoading.from(ctx).displayNotSignInImage(holder.iv_face, datas.memberList.get(position).memberUrl, faceid);
                } else {
                    ImageLoading.from(ctx).displayImage(holder.iv_face, datas.memberList.get(position).memberUrl, faceid);
                }
            } else {
                holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(faceid));
            }

            holder.iv_user_type.setVisibility(View.VISIBLE);
            // memberStatus can't be null here after the default above, so only memberIsManager
            // decides: the badge shows only for "1".
            if (member.memberIsManager == null || member.memberStatus == null) {
                holder.iv_user_type.setVisibility(View.GONE);

            } else {
                if (member.memberIsManager.equals("1")) {
                    holder.iv_user_type.setImageResource(R.drawable.icon_jzh_menber_manager);
                } else {
                    holder.iv_user_type.setVisibility(View.GONE);
                }
            }

            holder.tv_Name.setText(member.memberName);
        }

        // Overrides the delete badge set in the branches above: visible on every non-blank cell in
        // delete mode, hidden otherwise.
        if (showDelFlag && (!member.memberAccountId.equals(blankFlag))) {
            holder.iv_del.setVisibility(View.VISIBLE);
        } else {
            holder.iv_del.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Views of one grid cell, cached in the cell's tag.
     */
    private class ChildViewHolder {
        TextView tv_Name;
        ImageView iv_face;
        ImageView iv_del;
        ImageView iv_user_type;
    }
}
