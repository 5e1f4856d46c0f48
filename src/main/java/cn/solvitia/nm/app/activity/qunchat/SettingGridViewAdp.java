/*
 * Backs a grid of member faces whose list can also hold placeholder tiles. Each tile is a
 * memberstruct added in place to datas.memberDatas and marked by one of three accountId strings:
 * an add tile, a delete tile, and blank padding. Outside delete mode, setDatas appends add and
 * delete tiles as flag allows. setShowDelFlag swaps those tiles for blank padding that fills out
 * the last row, and back again. getView draws each tile by its marker, loads real faces with
 * Picasso and shows the delete badge on every non-blank tile while delete mode is on. Because the
 * stored struct is the caller's object, these edits show up for anyone else holding it.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult.memberstruct;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.util.YBTLog;

import com.squareup.picasso.Picasso;

import java.util.Iterator;

public class SettingGridViewAdp extends BaseAdapter {
	/**
	 * Marker accountIds for the add, delete and padding tiles, matched with equals in getView and
	 * in the del* methods.
	 */
	public static String addFlag = "####";
	public static String deleFlag = "----";
	public static String blankFlag = "||||";
	
	/**
	 * Values for flag. flag_all equals flag_add | flag_del, but addAddItem and addDelItem compare
	 * with ==, so the add tile needs exactly 1 or 3 and the delete tile exactly 2 or 3.
	 */
	public static int flag_normal = 0;
	public static int flag_add = 0x01;
	public static int flag_del = 0x02;
	public static int flag_all = 0x03;
	
	/**
	 * Only addBlankItem writes this, as the list size before padding.
	 */
	private int allItemCount = 0;
	private boolean showDelFlag = false;
	private YBT_GetQunMemberResult.QunMemberResultStruct datas;

	public boolean isShowDelFlag() {
		return showDelFlag;
	}

	/**
	 * Removing tiles before padding lets addBlankItem count only real members. Going the other
	 * way, add and delete tiles are appended after the blanks, and removing the blanks then leaves
	 * members, add, delete. Each call with false appends new tiles without looking for existing
	 * ones, so two such calls in a row leave two of each. Unlike setDatas, this does not check
	 * qunType.
	 */
	public void setShowDelFlag(boolean showDelFlag) {
		this.showDelFlag = showDelFlag;
		if (!this.showDelFlag) {
			this.addAddItem();
			this.addDelItem();
			this.delBlankItem();
		} else {
			this.delAddItem();
			this.delDelItem();
			this.addBlankItem();
		}
		this.notifyDataSetChanged();
	}
	public Context ctx;
	private LayoutInflater inflater;
	public String managerId;
	public int flag;
	private String qunType;
	
	/**
	 * Columns per grid row. It must be above zero, because addBlankItem takes the member count
	 * modulo it.
	 */
	private int headInOneRow;
	
	public YBT_GetQunMemberResult.QunMemberResultStruct getDatas() {
		return datas;
	}

	public void delBlankItem() {
		Iterator<memberstruct> iter = datas.memberDatas.iterator();
		while (iter.hasNext()) {
			memberstruct item = iter.next();
			if (item.accountId.equals(blankFlag)) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Example with headInOneRow 4: 6 members give 6 % 4 = 2, so 2 blanks bring the count to 8.
	 * With 8 members the remainder is 0, so a full row of 4 blanks is added, making 12.
	 */
	public void addBlankItem() {
		allItemCount = datas.memberDatas.size();
		int needCount;
		if (allItemCount%headInOneRow != 0) {
			needCount = headInOneRow - allItemCount%headInOneRow ;
		} else {
			needCount = headInOneRow;
		}
		for (int i = 0;i < needCount;i++) {
			YBTLog.d("ybt","add blank");
			memberstruct addMember = new memberstruct();
			addMember.accountId = blankFlag;
			addMember.imageUrl = "blank";
			addMember.nickName = "";
			datas.memberDatas.add(addMember);
		}
	}

	public void delAddItem() {
		Iterator<memberstruct> iter = datas.memberDatas.iterator();
		while (iter.hasNext()) {
			memberstruct item = iter.next();
			if (item.accountId.equals(addFlag)) {
				iter.remove();
			}
		}
	}

	public void delDelItem() {
		Iterator<memberstruct> iter = datas.memberDatas.iterator();
		while (iter.hasNext()) {
			memberstruct item = iter.next();
			if (item.accountId.equals(deleFlag)) {
				iter.remove();
			}
		}
	}
	public void addAddItem()
	{
		if (this.flag == flag_all || this.flag == flag_add) {
			memberstruct addMember = new memberstruct();
			addMember.accountId = addFlag;
			addMember.imageUrl = "add";
			addMember.nickName = "";
			datas.memberDatas.add(addMember);
		} 
		
	}
	public void addDelItem()
	{
		if (this.flag == flag_all || this.flag == flag_del) {
			memberstruct addMember = new memberstruct();
			addMember.accountId = deleFlag;
			addMember.imageUrl = "del";
			addMember.nickName = "";
			datas.memberDatas.add(addMember);
		}
	}
	
	/**
	 * Group type "2" never gets add or delete tiles here. Other types get them only outside delete
	 * mode, since delete mode shows padding instead.
	 */
	public void setDatas(YBT_GetQunMemberResult.QunMemberResultStruct datas2) {
		this.datas = datas2;
		if (!this.qunType.equals("2")) {
			String msg = String.format("flag=%d 2flag=%d", 
					this.flag,
					this.flag&SettingGridViewAdp.flag_add
					);
			YBTLog.d("ybt",msg);
			if (!this.showDelFlag) {
				addAddItem();
				addDelItem();
			}
		}
	}

	public SettingGridViewAdp(Context ctx,
			YBT_GetQunMemberResult.QunMemberResultStruct datas2, String managerId, int flag,
			boolean bShowDelflag,int headInOneRow,String qunType) {
		// setDatas reads these fields, so they are set before it is called.
		this.headInOneRow = headInOneRow;
		this.flag = flag;
		this.showDelFlag = bShowDelflag;
		this.qunType = qunType;
		setDatas(datas2);
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.managerId = managerId;
	}

	@Override
	public int getCount() {
		// A null struct or a null member list counts as empty.
		return datas!=null && datas.memberDatas != null?datas.memberDatas.size():0;
	}

	@Override
	public Object getItem(int position) {
		return datas!=null?datas.memberDatas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.qunchat_setting_member_item, null);
			holder.tv_Name = (TextView) convertView
					.findViewById(R.id.memberName);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.memberFace);
			holder.iv_del = (ImageView)convertView.findViewById(R.id.iv_delflag);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// A recycled view may still have a face load in flight for another position. Cancelling it
		// stops that image from landing on this tile.
		Picasso.with(ctx).cancelRequest(holder.iv_face);
		if (datas.memberDatas.get(position).accountId.equals(addFlag)) {
			holder.iv_face.setVisibility(View.VISIBLE);
			holder.iv_del.setVisibility(View.GONE);
			holder.iv_face.setImageResource(R.drawable.add);
			holder.iv_face.setBackgroundResource(0);
			holder.tv_Name.setText("");
		} else if (datas.memberDatas.get(position).accountId.equals(blankFlag)) {
			// INVISIBLE rather than GONE keeps the face's space in the padding tile.
			holder.iv_face.setVisibility(View.INVISIBLE);
			holder.iv_del.setVisibility(View.GONE);
			holder.iv_face.setBackgroundResource(0);
			holder.tv_Name.setText("");
		} else if (datas.memberDatas.get(position).accountId.equals(deleFlag)) {
			holder.iv_face.setVisibility(View.VISIBLE);
			holder.iv_face.setImageResource(R.drawable.del);
			holder.iv_del.setVisibility(View.GONE);
			holder.iv_face.setBackgroundResource(0);
			holder.tv_Name.setText("");
		} else {
			holder.iv_face.setVisibility(View.VISIBLE);
			holder.iv_del.setVisibility(View.VISIBLE);
			String account_id=datas.memberDatas.get(position).getAccountId();
			PhoneBookItemBean item=null;
			if(account_id!=null)
			{
				// The contact record only picks the default face: teachers get their own
				// placeholder, and a missing record falls back to the plain face.
				item=UserMethod.getUserItemBean(null, account_id);
			}
			int faceid=R.drawable.face;
			if(item!=null&&item.getTeacheFlag().intValue()==PhoneBookItemBean.FLAG_TEACHER)
			{
				faceid=R.drawable.pb_teacher;
			}
			// With a URL, Picasso shows faceid while loading and on error.
			if(datas.memberDatas.get(position).imageUrl!=null)
			{
				Picasso.with(ctx)
				.load(datas.memberDatas.get(position).imageUrl).placeholder(faceid).error(faceid).into(holder.iv_face);
			}
			else
			{
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(faceid));
			}
			holder.tv_Name.setText(datas.memberDatas.get(position).nickName);
		}
		// The badge's final visibility is decided here, overriding whatever the branches above
		// set.
		if (showDelFlag && !datas.memberDatas.get(position).accountId.equals(blankFlag)) {
			holder.iv_del.setVisibility(View.VISIBLE);
		} else {
			holder.iv_del.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private class ChildViewHolder {
		TextView tv_Name;
		ImageView iv_face;
		ImageView iv_del;
	}

}
