/*
 * Feeds a ListView with one row per StuList entry, showing the student's name, both contacts'
 * names, ids, mobiles and flags, plus a flag icon that sums up the two contacts. Rows are grouped
 * by the first character of each entry's sort letters: getView shows the catalog header only on
 * the first row of a group, found through getSectionForPosition and getPositionForSection.
 * updateListView swaps in a new list reference and triggers a redraw.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Held by reference, not copied; getCount and every row read it directly, so it must not be
	 * null.
	 */
	private List<XXT_ShowClassPersonListResult.StuList> list = null;
	private Context mContext;
	
	@SuppressWarnings("hiding")
	public SortAdapter(Context mContext, List<XXT_ShowClassPersonListResult.StuList> list) {
		this.mContext = mContext;
		this.list = list;
	}
	

	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<XXT_ShowClassPersonListResult.StuList> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as its id, so ids change whenever updateListView reorders the
		// data.
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		// A recycled row carries its ViewHolder in the tag, so findViewById runs only when a row
		// is first inflated.
		ViewHolder viewHolder = null;
		XXT_ShowClassPersonListResult.StuList mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_showpersonlist_item, null);
			viewHolder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
			viewHolder.image = (ImageView)view.findViewById(R.id.show_image);
			viewHolder.name = (TextView)view.findViewById(R.id.showperson_name);
			viewHolder.first_name = (TextView)view.findViewById(R.id.one_pname);
			viewHolder.second_name = (TextView)view.findViewById(R.id.second_pname);
			viewHolder.con_id = (TextView)view.findViewById(R.id.con_id);
			viewHolder.con2_id = (TextView)view.findViewById(R.id.con2_id);
			viewHolder.con_mobile = (TextView)view.findViewById(R.id.con_mobile);
			viewHolder.con2_mobile = (TextView)view.findViewById(R.id.con2_mobile);
			viewHolder.con_flag = (TextView)view.findViewById(R.id.con_xxtflag);
			viewHolder.con2_flag = (TextView)view.findViewById(R.id.con2_xxtflag);
			viewHolder.stu_id = (TextView)view.findViewById(R.id.stu_id);
			viewHolder.stu_gender = (TextView)view.findViewById(R.id.stu_gender_item);
			
			viewHolder.flag = (ImageView)view.findViewById(R.id.jinyong_flag);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			// Example: sort letters A, A, B give sections 65, 65, 66; position 0 is the first A
			// and shows the header, position 1 hides it, and position 2 shows B.
			// getPositionForSection upper-cases before comparing but the section is not
			// upper-cased, so a lowercase first letter finds no match (-1) and no header.
			viewHolder.tvCatalog.setVisibility(View.VISIBLE);
			viewHolder.tvCatalog.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvCatalog.setVisibility(View.GONE);
		}

		// Every field is set on every call because a recycled row still shows the previous item's
		// text.
		viewHolder.name.setText(this.list.get(position).stu_name);
		viewHolder.image.setImageResource(R.drawable.face);
		viewHolder.first_name.setText(this.list.get(position).con_name);
		viewHolder.second_name.setText(this.list.get(position).con2_name);
		viewHolder.con_id.setText(this.list.get(position).con_id);
		viewHolder.con2_id.setText(this.list.get(position).con2_id);
		viewHolder.con_mobile.setText(this.list.get(position).con_mobile);
		viewHolder.con2_mobile.setText(this.list.get(position).con2_mobile);
		viewHolder.con_flag.setText(this.list.get(position).con_xxtflag);
		viewHolder.con2_flag.setText(this.list.get(position).con2_xxtflag);
		viewHolder.stu_id.setText(this.list.get(position).stu_id);
		viewHolder.stu_gender.setText(this.list.get(position).stu_gender);
		
		// Flag icon: blank when neither contact has a flag. With only the first flag, active if it
		// is "1", else normal. With both flags, second_active when both are "1", second_normal
		// when neither is, and blank when only one is.
		if(("".equals(this.list.get(position).con2_xxtflag)
				||this.list.get(position).con2_xxtflag == null)
				&&("".equals(this.list.get(position).con_xxtflag)
				||this.list.get(position).con_xxtflag == null)){
			viewHolder.flag.setImageResource(R.color.white);
		}else if(("".equals(this.list.get(position).con2_xxtflag)
				||this.list.get(position).con2_xxtflag == null)
				&&(this.list.get(position).con_xxtflag.equals("1"))){
			// Reached only when con2_xxtflag is blank and the first test failed, so con_xxtflag is
			// non-blank here and equals is never called on null.
			viewHolder.flag.setImageResource(R.drawable.one_active);
		}else if(("".equals(this.list.get(position).con2_xxtflag)
				||this.list.get(position).con2_xxtflag == null)
				&&!(this.list.get(position).con_xxtflag.equals("1"))){
			viewHolder.flag.setImageResource(R.drawable.one_normal);
		}else if(!("1".equals(this.list.get(position).con_xxtflag))
				&&(!("1".equals(this.list.get(position).con2_xxtflag)))){
			// From here con2_xxtflag is non-blank; the "1".equals form also tolerates a null
			// con_xxtflag.
			viewHolder.flag.setImageResource(R.drawable.second_normal);
		}else if("1".equals(this.list.get(position).con_xxtflag)
				&&"1".equals(this.list.get(position).con2_xxtflag)){
			viewHolder.flag.setImageResource(R.drawable.second_active);
		}else{
			// Exactly one of the two flags is "1".
			viewHolder.flag.setImageResource(R.color.white);
		}
	
		return view;
		
	}



	/**
	 * Caches one row's child views and is stored as that row's tag.
	 */
	static final class ViewHolder {
		TextView tvCatalog;//分类字母
        ImageView image;
        TextView name;
        TextView first_name;
        TextView second_name;
        TextView con_id;
        TextView con2_id;
        TextView con_mobile;
        TextView con2_mobile;
        TextView con_flag;
        TextView con2_flag;
        TextView stu_id;
        TextView stu_gender;
       
        ImageView flag;
       	
        
				
	}


	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw first character as an int, without upper-casing; an empty sort string
		// makes charAt throw.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		
		// A linear scan from the top, so each getView call costs O(n); returns -1 when no entry
		// starts with that character.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims, takes the first character and upper-cases it: "  zhang" gives "Z", while a digit
		// or non-Latin first character gives "#". An empty or all-space string makes substring
		// throw.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}


	@Override
	public Object[] getSections() {
		// No section objects are provided; only the position-to-section mapping above is
		// implemented.
		return null;
	}
}
