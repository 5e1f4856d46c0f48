/*
 * Callback that reports a tap on a phone-book group bean.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.bean.PhoneBookGroupBean;

public interface PhoneBookGroupItemClickListener {

	void onGroupItemClick(PhoneBookGroupBean groupItem);
	
}
