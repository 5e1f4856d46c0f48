/*
 * Orders notice list entries by comparing their sendTime strings through
 * TimeUtil.compareStringTime. As a raw Comparator it casts both arguments, so any other element
 * type throws ClassCastException.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.util.TimeUtil;

import java.util.Comparator;

public class NoticeSortComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		YBT_GetNoticeListResult.GetNoticeList_Notice lo = (YBT_GetNoticeListResult.GetNoticeList_Notice) lhs;
		YBT_GetNoticeListResult.GetNoticeList_Notice ro = (YBT_GetNoticeListResult.GetNoticeList_Notice) rhs;
		return TimeUtil.compareStringTime(lo.sendTime, ro.sendTime);
	}

}
