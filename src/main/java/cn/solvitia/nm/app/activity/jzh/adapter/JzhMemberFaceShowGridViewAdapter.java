/*
 * Shows a meeting's members as a grid of face icons. getView picks a fallback drawable from the
 * member's status and, through UserMethod's phone book lookup, from whether the member is a
 * teacher. With a memberUrl, the image is loaded through ImageLoading with that drawable as the
 * placeholder; otherwise the drawable is set directly. A second icon marks members whose
 * memberIsManager is "1".
 */
package cn.solvitia.nm.app.activity.jzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;

public class JzhMemberFaceShowGridViewAdapter extends BaseAdapter{
	private YBT_JzhGetMeetingDetailAndMembersResult.MeetingData datas;
	private LayoutInflater inflater;
	public String managerId;
	public Context ctx;
	
	
	
	public YBT_JzhGetMeetingDetailAndMembersResult.MeetingData getDatas() {
		return datas;
	}
	public void setDatas(YBT_JzhGetMeetingDetailAndMembersResult.MeetingData datas) {
		this.datas = datas;
	}
	public JzhMemberFaceShowGridViewAdapter(Context ctx,YBT_JzhGetMeetingDetailAndMembersResult.MeetingData datas)
	{
		this.setDatas(datas);
		this.ctx=ctx;
		inflater=LayoutInflater.from(ctx);
		
	}
	@Override
	public int getCount() {
		return	datas!=null&&datas.memberList!=null?datas.memberList.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		
		return datas!=null?datas.memberList.get(arg0):null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder=null;
		YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct member=datas.memberList.get(position);
		
		if(convertView==null)
		{
			holder=new ChildViewHolder();
			convertView=inflater.inflate(R.layout.jzh_setting_member_face_item, null);
			holder.iv_face=(ImageView)convertView.findViewById(R.id.memberFace);
			holder.iv_user_type=(ImageView)convertView.findViewById(R.id.iv_user_type_flag);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ChildViewHolder)convertView.getTag();
		}
		
		String accoutid=member.getMemberAccountId();
		
		PhoneBookItemBean personInfo=null;
		if(accoutid!=null)
		personInfo=UserMethod.getUserItemBean(null, accoutid);
		// A null status is written back into the member as "0", so later checks here, and later
		// bindings of the same member, see status "0".
		if(member.memberStatus==null)
			member.memberStatus="0";
		int faceid=0;
		if(member.memberStatus.equals("0"))
			faceid=R.drawable.icon_face_nouse;
		else
			faceid=R.drawable.icon_face;
		
		// Teachers get their own pair of icons. For example, status null, the teacher flag set and
		// an empty memberUrl give status "0" and faceid pb_teacher_nouse, and that drawable is
		// then set directly below.
		if(personInfo!=null&&personInfo.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER)
		{
			if(member.memberStatus.equals("0"))
			faceid=R.drawable.pb_teacher_nouse;
			else
			faceid=R.drawable.pb_teacher;
		}
		if(member.memberUrl!=null&&member.memberUrl.length()>0)
		{
			// Members with status "0" load through displayNotSignInImage and all others through
			// displayImage; faceid is the placeholder in both cases.
			if(member.memberStatus.equals("0"))
			ImageLoading.from(ctx).displayNotSignInImage(holder.iv_face, datas.memberList.get(position).memberUrl, faceid);
			
			else
			ImageLoading.from(ctx).displayImage(holder.iv_face, datas.memberList.get(position).memberUrl, faceid);
			
		}
		else
		{
			holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(faceid));
		}
		
		// The badge is hidden whenever memberIsManager is null or not "1". Setting GONE in every
		// branch matters because a recycled cell may still show the badge from an earlier member.
		if(member.memberIsManager!=null&&member.memberStatus!=null)
		{
			if(member.memberIsManager.equals("1"))
			{
				//显示管理员
				holder.iv_user_type.setVisibility(View.VISIBLE);
				holder.iv_user_type.setImageResource(R.drawable.icon_jzh_menber_manager);
				
			}
			else
			{
				
				holder.iv_user_type.setVisibility(View.GONE);
			}
		}
		else{
			holder.iv_user_type.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	private class ChildViewHolder
	{
		ImageView iv_face;
		ImageView iv_user_type;
		
	}

}
