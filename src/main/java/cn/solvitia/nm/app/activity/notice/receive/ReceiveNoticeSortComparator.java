/*
 * Orders notices by NoticeMsgId, largest first. Ids 7 and 3 compare as -1, so 7 sorts ahead; equal
 * ids return 0.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import cn.solvitia.nm.app.activity.notice.NoticeItemBean;

import java.util.Comparator;

public class ReceiveNoticeSortComparator implements Comparator {
	public int compare(Object lhs, Object rhs) {
		NoticeItemBean left = (NoticeItemBean) lhs;
		NoticeItemBean right = (NoticeItemBean) rhs;
		if (left.NoticeMsgId > right.NoticeMsgId)
			return -1;
		else if (left.NoticeMsgId == right.NoticeMsgId)
			return 0;
		else
			return 1;
	}
}
