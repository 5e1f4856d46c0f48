/*
 * Orders JzhListBean items by meeting id, largest first, after parsing each id as an int. For ids
 * "12" and "7", compare returns -1, so "12" sorts ahead.
 */
package cn.solvitia.nm.app.activity.jzh.db.util;

import cn.solvitia.nm.app.activity.jzh.bean.JzhListBean;

import java.util.Comparator;

/**给JzhListBean进行排序的比较器*/
public class JzhListSortComparator  implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		// The comparator is raw, so an element that is not a JzhListBean throws ClassCastException
		// here.
		JzhListBean lo = (JzhListBean) lhs;
		JzhListBean ro = (JzhListBean) rhs;
		
		//按会议id倒序排列
		int i_lo_meeting_id = Integer.parseInt(lo.getMeetingId());
		int i_ro_meeting_id = Integer.parseInt(ro.getMeetingId());
		// Explicit comparisons instead of subtraction keep the sign correct even for ids near the
		// int limits. A null or non-numeric id makes parseInt throw NumberFormatException.
		return i_lo_meeting_id > i_ro_meeting_id ? -1 : i_lo_meeting_id == i_ro_meeting_id ? 0 : 1;
	}
}
