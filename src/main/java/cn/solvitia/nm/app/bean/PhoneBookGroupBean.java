/*
 * Holds one phone-book group (a region, class group or similar) together with the members listed
 * under it, plus UI state such as expansion and selection. The constructor creates the member list
 * empty, and most member methods iterate it directly, so it is expected to stay non-null. clone
 * copies every field and clones each member, so a copy can be reselected or edited without
 * touching the original group or its members.
 */
package cn.solvitia.nm.app.bean;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookGroupBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	
	//分组类别，分为区域 班群 分班 客服手机班
	public enum GroupItemType{
		SECTION,QUN,GROUP,CUSMOB
	}
	
	//单位唯一id
	private String unitId;
	private int unitVersion;
	public void setUnitVersion(int unitVersion) {
		this.unitVersion = unitVersion;
	}

	//单位下唯一班群id班群id
	private String orgId;

	private String orgName;

	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	private String unitName;
	 private int group_type;
	
	public int getGroup_type() {
		return group_type;
	}
	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}
	public int flag;
	
	public String scale;
	
	public GroupItemType itemType;
	
	public int type;
	
	private String managerId;//班主任id

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}
	
	@Override
	public PhoneBookGroupBean clone(){
		PhoneBookGroupBean item = new PhoneBookGroupBean();
		item.unitId = this.unitId;
		item.unitVersion = this.unitVersion;
		item.orgId = this.orgId;
		item.orgName = this.orgName;
		item.unitName = this.unitName;
		item.group_type = this.group_type;
		item.flag = this.flag;
		item.selectFlag = this.selectFlag;
		item.canSelect = this.canSelect;
		item.managerId = this.managerId;
		item.scale = this.scale;
		item.itemType = this.itemType;
		item.type = this.type;
		item.Expand = this.Expand;
		item.member_list = new ArrayList<PhoneBookItemBean>();
		// Each member is cloned one by one. Copying only the list would let selection changes made
		// on the copy reach the original member objects.
		for (PhoneBookItemBean pr : member_list) {
			item.member_list.add(pr.clone());
		}
		return item;
	}
	public int selectFlag;
	
	public boolean Expand = false;
	//标记当前单位下成员是否可计入计数
	public boolean canSelect = true;
	
	/**
	 * Counts members whose selectFlag is exactly 1. For example, flags 1, 0, 1 give 2. A null or
	 * empty list gives 0.
	 */
	public int getSelectCount(){
		if (member_list ==null || member_list.size()==0) {
			return 0;
		}
		int selectCount =0 ;
		for (PhoneBookItemBean item : member_list) {
			if (item.selectFlag==1) {
				selectCount++;
			}
		}
		return selectCount;
	}

	public PhoneBookGroupBean(){
		member_list= new ArrayList<PhoneBookItemBean>();
	}

	public String getunitId() {
		return unitId;
	}

	public void setunitId(String unitId) {
		this.unitId = unitId;
	}

	public String getunitName() {
		return unitName;
	}

	public void setunitName(String unitName) {
		this.unitName = unitName;
	}
	
	public int getMember_count() {
		
		// A null list counts as 0 members.
		return member_list==null?0:member_list.size();
	}
	

	private List<PhoneBookItemBean> member_list;

	
	
	public List<PhoneBookItemBean> getMember_list() {
		return member_list;
	}

	public void setMember_list(List<PhoneBookItemBean> member_list) {
		this.member_list = member_list;
	}
	
	/**
	 * Replaces the member list with a new ArrayList holding the same item objects as list. The
	 * copy is taken before removeAll runs, so passing the current member list still works: the old
	 * list is emptied, but the new one keeps the items.
	 */
	public void setMember_list_deepCopy(List<PhoneBookItemBean> list){
		List<PhoneBookItemBean> copy = new ArrayList<PhoneBookItemBean>(list);
		this.member_list.removeAll(list);
		this.member_list = null;
		this.member_list= copy;
		
	}
	
	public void addMember(PhoneBookItemBean item){
		member_list.add(item);
	}
	
	/**
	 * Returns null instead of throwing when the index is out of range. With 3 members, index 3 or
	 * -1 gives null.
	 */
	public PhoneBookItemBean getMemberItem(int index){
		return index>=0&&index<member_list.size()?member_list.get(index):null;
	}
	
	/**
	 * Matches by exact equality of accountId. A null accountId never matches, so the method
	 * returns false.
	 */
	public boolean isHasAccountId(String accountId){
		for(PhoneBookItemBean item : member_list){
			if(accountId != null && accountId.equals(item.getAccountId()))
				return true;
		}
		return false;
	}
	public int getUnitVersion() {
		return unitVersion;
	}
	
	

}
