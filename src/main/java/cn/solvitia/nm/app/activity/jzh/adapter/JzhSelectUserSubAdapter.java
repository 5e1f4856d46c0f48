/*
 * Builds an expandable list of contact groups and their members with checkboxes for picking
 * people, keeping a selectFlag on each group bean and each member bean. Members found in the
 * meeting data or matching the logged-in account are locked at -1 and shown checked; other members
 * are 0 (off) or 1 (on), and groups are 0 (none), 1 (all) or 2 (partial). setGroup derives the
 * starting group states. Child checkbox clicks go through setItemSelectChange and group checkbox
 * clicks through setGroupSelectChange, and both report a signed change in the picked count to the
 * ISelectItem listener. The beans are changed in place, so the caller's lists carry the selection.
 */
package cn.solvitia.nm.app.activity.jzh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.activity.notice.ISelectItem;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.List;

public class JzhSelectUserSubAdapter extends BaseExpandableListAdapter {

    public int selectItemCount = 0;
    public List<PhoneBookGroupBean> group;
    public int logo_res_id;
    private LayoutInflater inflater;
    private Context ctx;
    /**
     * Meeting whose memberList decides which people count as already present; when it or its
     * memberList is null, setGroup changes no flags and only the logged-in user is locked, in
     * getChildView.
     */
    public YBT_JzhGetMeetingDetailAndMembersResult.MeetingData contentdatas;
    private List canGroupSelectList;
    /**
     * Receives signed deltas such as +1 or -3, not running totals; when null, count changes are
     * dropped.
     */
    public ISelectItem listener;

    public JzhSelectUserSubAdapter(Context ctx, ISelectItem listner,
                                   YBT_JzhGetMeetingDetailAndMembersResult.MeetingData contentdatas) {
        inflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        this.contentdatas = contentdatas;
        this.listener = listner;
    }

    /**
     * For each group, counts members that match the meeting or the logged-in user (forcing them to
     * -1) and members whose flag is already -1 or 1. If either count is nonzero, the group becomes
     * 1 when the two add up to the member list size and 2 otherwise. Example: 5 members, 2 in the
     * meeting and 1 already picked gives 3 of 5, so the group is 2. Must run before the list is
     * shown, since every getter except getGroupCount indexes group directly.
     */
    public void setGroup(List<PhoneBookGroupBean> tmpGroup) {
        canGroupSelectList = new ArrayList(tmpGroup.size());

        group = tmpGroup;

        // Without meeting members nothing is locked or recounted, so group flags keep whatever the
        // beans already hold.
        if (contentdatas == null || contentdatas.memberList == null) return;
        for (PhoneBookGroupBean group_bean : tmpGroup) {
            int total_member = group_bean.getMember_list().size();
            int selected_member_1 = 0;
            int selected_member_2 = 0;
            for (PhoneBookItemBean item_bean : group_bean.getMember_list()) {
                // Forcing -1 here makes later child clicks and group toggles skip this member.
                if (isContentThis(item_bean.getAccountId(), item_bean.getConnectorId(), item_bean.getTeacheFlag().toString()) ||
                        isUserSelf(item_bean.getAccountId())) {
                    item_bean.selectFlag = -1;
                    selected_member_1++;
                } else if (item_bean.selectFlag == -1 ||
                        item_bean.selectFlag == 1) {
                    selected_member_2++;
                }
            }

            // With no picked or locked members the group's flag is left as it was, not reset to 0.
            if (selected_member_2 == 0 && selected_member_1 == 0) {
                // do nothing
            } else {
                // 有子项选择，检测子项选择状态
                if (selected_member_2 + selected_member_1 == total_member) {
                    // 全部选择
                    group_bean.selectFlag = 1;
                } else {
                    // 出现部分控制
                    group_bean.selectFlag = 2;
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getMemberItem(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Binds one member row, reusing the holder kept in the view's tag when the list recycles a
     * row. The label, face and checkbox are all set on every call because a recycled view keeps
     * the previous row's state.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final PhoneBookItemBean item = (PhoneBookItemBean) getChild(groupPosition, childPosition);
        PhoneBookGroupBean onegroup = (PhoneBookGroupBean) getGroup(groupPosition);

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pb_item_person_withcheckbox, null);
            holder = new ChildViewHolder();
            holder.iv_face = (ImageView) convertView.findViewById(R.id.face);
            holder.tv_ChildName = (TextView) convertView.findViewById(R.id.name);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Teachers show their own name with a teacher suffix; others show the student's name as a
        // parent, marked first contact when getLxrOrder is 1 and second contact for any other
        // value.
        if (item.getTeacheFlag().intValue() == PhoneBookItemBean.FLAG_TEACHER) {
            holder.tv_ChildName.setText(item.getName() + "老师");
        } else {
            if (item.getLxrOrder() == 1) {
                holder.tv_ChildName.setText(item.getStudentName() + "家长 第一联系人");
            } else {
                holder.tv_ChildName.setText(item.getStudentName() + "家长 第二联系人");
            }
        }

        holder.iv_face.setTag("face");
        // No account (null, "0" or empty) gets the greyed icon. With an account, a face URL under
        // 5 characters falls back to the default icon, and a longer one is loaded with
        // R.drawable.face passed as the fallback.
        if (item.getAccountId() == null || item.getAccountId().equals("0") || item.getAccountId().length() <= 0) {

            if (item.getTeacheFlag().intValue() == PhoneBookItemBean.FLAG_TEACHER) {
                holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher_nouse));
            } else {
                holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face_nouse));
            }
        } else {
            if (item.getFace_url() == null || item.getFace_url().length() < 5) {
                if (item.getTeacheFlag().intValue() == PhoneBookItemBean.FLAG_TEACHER) {

                    holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher));
                } else {
                    holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face));
                }
            } else {
                ImageLoading.from(ctx).displayImage(holder.iv_face, item.getFace_url(), R.drawable.face);
            }
        }

        // The box is hidden for groups that can't be picked from, but the member flags are still
        // kept and drawn.
        if (!onegroup.canSelect) {
            holder.check.setVisibility(View.GONE);
        } else {
            holder.check.setVisibility(View.VISIBLE);
        }

        // Locked members are drawn checked and made unclickable, and their flag is set back to -1
        // in case it changed after setGroup.
        if (isContentThis(item.getAccountId(), item.getConnectorId(), item.getTeacheFlag().toString()) ||
                isUserSelf(item.getAccountId())) {
            holder.check.setChecked(true);
            holder.check.setClickable(false);
            item.selectFlag = -1;

        } else {
            // Any non-zero flag shows as checked.
            if (onegroup.getMember_list().get(childPosition).selectFlag == 0)
                holder.check.setChecked(false);
            else
                holder.check.setChecked(true);


            // Positions travel in view tags keyed by string resource ids, so a recycled box
            // reports the row it is bound to now. setOnClickListener also turns clickability back
            // on after a locked row turned it off.
            holder.check.setTag(R.string.tag1, groupPosition);
            holder.check.setTag(R.string.tag2, childPosition);
            holder.check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int groupid = (Integer) v.getTag(R.string.tag1);
                    int childid = (Integer) v.getTag(R.string.tag2);
                    setItemSelectChange(groupid, childid);
                }
            });
        }


        return convertView;
    }

    /**
     * Flips one member to 1 if it was 0 and to 0 otherwise, then rederives the group flag from the
     * unlocked members. If they all equal the new flag the group takes that flag; one mismatch
     * makes it 2. Example: unlocked flags 0,0; clicking the first gives 1,0, so the group is 2;
     * clicking the second gives 1,1, so the group is 1. The listener gets +1 on selecting and -1
     * on clearing, whatever the group flag turns out to be.
     */
    public void setItemSelectChange(int GroupId, int childitem) {
        int count = 0;
        String msg = String.format("group=%d child=%d", GroupId, childitem);
        YBTLog.d("ybt", msg);
        PhoneBookItemBean item = group.get(GroupId).getMemberItem(childitem);
        int flag = item.selectFlag == 0 ? 1 : 0;

        item.selectFlag = flag;
        if (flag == 1) {
            // 选中
            count++;
        } else {
            count--;

        }

        // Locked members take no part, so the group flag ignores them, and the first mismatch ends
        // the scan early.
        for (PhoneBookItemBean one : group.get(GroupId).getMember_list()) {
            if (one.selectFlag == -1)
                continue;
            if (one.selectFlag != flag) {
                group.get(GroupId).selectFlag = 2;
                if (listener != null) {
                    listener.notifyItemCount(count);
                }
                return;
            }
        }

        group.get(GroupId).selectFlag = flag;
        if (listener != null) {
            listener.notifyItemCount(count);
        }


    }

    private class ChildViewHolder {
        TextView tv_ChildName;
        ImageView iv_face;
        CheckBox check;
    }

    /**
     * Scans the meeting members in order and returns true on the first match. It matches by
     * account id when the member's id is non-null and neither id is "0"; failing that, by person
     * id plus person type compared as strings. A "0" account therefore falls back to the person
     * match.
     */
    public boolean isContentThis(String accountId, String personId, String personType) {
        if (contentdatas == null) {
            return false;
        }

        if (contentdatas.memberList == null) {
            return false;
        }

        List<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> tempList = contentdatas.memberList;


        for (int i = 0; i < tempList.size(); i++) {
            YBTLog.d("ybt", "personId=" + personId + " list=" + tempList.get(i).getMemberPersonId());
            YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct member = tempList.get(i);

            if (member.getMemberAccountId() != null && !member.getMemberAccountId().equals("0") && !"0".equals(accountId)) {
                if (member.getMemberAccountId().equals(accountId)) {
                    return true;
                }

            }
            if (member.getMemberPersonId().equals(personId) && member.getMemberPersonType().equals(personType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when accountId equals the logged-in user's account id, read from UserMethod on each
     * call.
     */
    private boolean isUserSelf(String accountId) {
        String loginUserAccoutId = UserMethod.getLoginUser(ctx).account_id;
        return loginUserAccoutId.equals(accountId);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the bean's member count, not the list size, so the two must agree
        // for getChild to stay in range.
        return group.get(groupPosition).getMember_count();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 before setGroup has been called, so the list can be attached before data
        // arrives.
        return group == null ? 0 : group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, which goes with hasStableIds reporting false.
        return 0;
    }

    /**
     * Binds a group header: the logo from logo_res_id, the unit name, an open or closed arrow, and
     * a checkbox drawn from selectFlag, checked for 1, unchecked for 0, and unchecked with the
     * partial-selection drawable for any other value.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PhoneBookGroupBean onegroup = (PhoneBookGroupBean) getGroup(groupPosition);

        GroupHolder groupholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pb_item_withcheckbox, null);
            groupholder = new GroupHolder();
            groupholder.logo = (ImageView) convertView.findViewById(R.id.item_logo);
            groupholder.name = (TextView) convertView.findViewById(R.id.item_name);
            groupholder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
            groupholder.arrow = (ImageView) convertView.findViewById(R.id.item_arrow);
            convertView.setTag(groupholder);
        } else {
            groupholder = (GroupHolder) convertView.getTag();
        }
        groupholder.logo.setImageResource(logo_res_id);
        groupholder.name.setText(onegroup.getunitName());

        if (isExpanded) {
            groupholder.arrow.setImageResource(R.drawable.arrow_open);
        } else {
            groupholder.arrow.setImageResource(R.drawable.arrow_close);
        }

        if (onegroup.selectFlag == 1) {
            groupholder.check.setChecked(true);
            groupholder.check.setClickable(false);
            groupholder.check.setButtonDrawable(R.drawable.checkbox_selector);
        } else if (onegroup.selectFlag == 0) {
            groupholder.check.setChecked(false);
            groupholder.check.setButtonDrawable(
                    R.drawable.checkbox_selector);

        } else {
            groupholder.check.setChecked(false);
            groupholder.check.setButtonDrawable(R.drawable.not_all_select);

        }

        if (!onegroup.canSelect) {
            groupholder.check.setVisibility(View.GONE);
        } else {
            groupholder.check.setVisibility(View.VISIBLE);
        }

        groupholder.check.setClickable(false);
        groupholder.check.setTag(onegroup);
        // setOnClickListener turns clickability back on after the setClickable(false) calls above,
        // and the group bean in the tag lets the handler act on the group bound now.
        groupholder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                PhoneBookGroupBean group = (PhoneBookGroupBean) v.getTag();
                YBTLog.d("ybt", group.getunitName());

                // Clicks cycle the group: none becomes all, all becomes none, partial becomes all;
                // the members are then updated to match.
                if (group.selectFlag == 0) {
                    // 状态为0，点击了之后变为1
                    group.selectFlag = 1;
                    cb.setChecked(true);
                } else if (group.selectFlag == 1) {
                    // 状态为1，点击了之后变为0
                    group.selectFlag = 0;
                    cb.setChecked(false);
                } else if (group.selectFlag == 2) {
                    // 状态为2，点击了之后变为1
                    group.selectFlag = 1;
                    cb.setChecked(true);
                    cb.setBackgroundColor(Color.WHITE);
                }

                setGroupSelectChange(group);
            }

        });

        return convertView;
    }

    /**
     * Pushes a group flag of 1 or 0 onto every unlocked member that differs from it and notifies
     * the listener with the number changed, positive for selecting and negative for clearing. Any
     * other flag returns without touching members or notifying. Example: members -1, 1, 0, 0 with
     * the group set to 1 changes the two zeros and reports +2; setting it to 0 afterwards reports
     * -3.
     */
    public void setGroupSelectChange(PhoneBookGroupBean group) {
        int count = 0;

        int flag = 1;

        if (group.selectFlag == 1) {
            flag = 1;
        } else if (group.selectFlag == 0) {
            flag = 0;
        } else {
            return;
        }

        for (PhoneBookItemBean item : group.getMember_list()) {
            if (item.selectFlag == -1 || item.selectFlag == flag)
                continue;
            item.selectFlag = flag;
            if (flag == 1) {
                // 选中
                count++;
            } else {
                // 取消选中
                count--;

            }

        }

        if (listener != null) {
            listener.notifyItemCount(count);
        }

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Expansion is recorded on the bean so code holding the beans can read it.
        group.get(groupPosition).Expand = false;
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        group.get(groupPosition).Expand = true;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable, so the list's own child-click callbacks can fire as well as
        // the checkbox listener.
        return true;
    }

    /**
     * Cached views of a group row, stored in the row's tag.
     */
    public class GroupHolder {
        public ImageView logo;
        public TextView name;
        public CheckBox check;
        public ImageView arrow;

    }
}
