/*
 * Holds the plain data of one section entry: its title, icon resource id, item name and member
 * count, all public and set by the constructor.
 */
package cn.solvitia.nm.app.fragment.phonebook;

/*********
 * 通讯录区域条目
 */  
public class PhoneBookSectionItem {
	
	public String sectionName;
	public int item_icon_id;
	public String item_name;
	public int itemMemberCount;
	
	public PhoneBookSectionItem(String sectionName, int item_icon_id,
			String item_name,int itemMemberCount) {
		super();
		this.sectionName=sectionName;
		this.item_icon_id=item_icon_id;
		this.item_name=item_name;
		this.itemMemberCount=itemMemberCount;
	}

	
	
}
