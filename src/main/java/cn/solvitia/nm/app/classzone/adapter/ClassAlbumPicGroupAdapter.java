/*
 * Lists picture groups by date; each row has a date label, a date checkbox and a grid backed by a
 * new ClassAlbumBatchPicAdapter. In batch mode the selection is a list of picture ids.
 * Picture-level and date-level operations find a group by its date int and then index into its
 * pictures. keepPreviousGroup takes a snapshot of the pictures and selected ids before the list is
 * reloaded. The next notifyDataSetChanged in batch mode rebuilds the selection from that snapshot.
 * Outside batch mode a tap opens ClasszoneImagesBrowserActivity with the group's image paths.
 */
package cn.solvitia.nm.app.classzone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.classzone.activity.ClasszoneImagesBrowserActivity;
import cn.solvitia.nm.app.classzone.entity.ClasszonePic;
import cn.solvitia.nm.app.classzone.entity.ClasszonePicGroup;
import cn.solvitia.nm.app.classzone.util.PowerUtil;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.ui.GridViewPlus;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumPicGroupAdapter extends BaseAdapter {
	
	/**
	 * In batch mode the date checkboxes are shown, and picture taps toggle selection instead of
	 * opening the browser.
	 */
	private boolean batchOpMode = false;
	
	/**
	 * When true, pressing a picture opens the browser with request code 8 and no menu; when false,
	 * with request code 100 and a menu.
	 */
	private boolean is4CoverChg = false;
	
	public void setIs4CoverChg(boolean is4CoverChg) {
		this.is4CoverChg = is4CoverChg;
	}

	public void setBatchOpMode(boolean batchOpMode) {
		// A new list is created here, so a list obtained earlier from getIds no longer follows the
		// selection. The checkbox registry is also cleared, so any mode switch drops the
		// selection.
		this.batchOpMode = batchOpMode;
		ids= new ArrayList<Integer>();
		dateCheckBoxArray.clear();
	}

	public boolean isBatchOpMode() {
		return batchOpMode;
	}

	List<ClasszonePicGroup> list;

	private Context context;
	private LayoutInflater inflater;
	
	private Handler handler;
	
	/**
	 * Selected pictures are stored by ClasszonePic.id rather than by position, so a selection can
	 * be matched again after the list is reloaded. addCheck keeps this list free of duplicates.
	 */
	private List<Integer> ids = new ArrayList<Integer>();
	
/**
 * Snapshot of every picture shown before a reload; refreshChecked uses it to tell new pictures
 * from old ones.
 */
private List<ClasszonePic> oldPics = new ArrayList<ClasszonePic>();
	
	/**
	 * Snapshot of the selected ids before a reload.
	 */
	private List<Integer> oldIds = new ArrayList<Integer>();
	
	/**
	 * Grid adapters currently attached to rows; getView removes the one it replaces on a recycled
	 * row before adding the new one.
	 */
	List<ClassAlbumBatchPicAdapter> batchPicAdapterList;
	
	/**
	 * Maps each date key to the checkbox that bindEvent registered for it; it is filled only in
	 * batch mode.
	 */
	SparseArray<CheckBox> dateCheckBoxArray;
	
	public ClassAlbumPicGroupAdapter(List<ClasszonePicGroup> list, Context context,Handler handler) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler =handler;
		batchPicAdapterList = new ArrayList<ClassAlbumBatchPicAdapter>();
		dateCheckBoxArray = new SparseArray<CheckBox>();
	}
	
	public List<Integer> getIds() {
		return ids;
	}

	/**
	 * Call this before the group list's contents are replaced; the next notifyDataSetChanged in
	 * batch mode uses these snapshots. oldIds is appended to here and is cleared only after that
	 * use.
	 */
	public void keepPreviousGroup(){
		oldPics.clear();
		for(ClasszonePicGroup group:list){
			oldPics.addAll(group.getPics());
		}
		for(Integer id:ids){
			oldIds.add(id);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		if(isBatchOpMode()){
			// With no snapshot the selection is left as it is, as in the redraw that follows
			// reviseCheck.
			if(oldPics.size()==0){
				//do nothing
			}else{
				refreshChecked();
				oldIds.clear();
				oldPics.clear();
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Example: the old pictures are {1, 2} with {2} selected, and the reloaded group holds 2, 3
	 * and 1 with its date checkbox checked. Picture 2 stays selected; picture 1 stays unselected
	 * because it existed before; picture 3 is new, so it joins, giving ids {2, 3}.
	 */
	private void refreshChecked(){
		ids.clear();
		for(ClasszonePicGroup group:list){
			int groupId = group.getDateLabelInt();
			// This is 1 when the group's registered checkbox exists and is checked, else 0; a
			// group without a registered checkbox never selects its new pictures.
			int isDateChecked = dateCheckBoxArray.get(groupId)!=null&&dateCheckBoxArray.get(groupId).isChecked()?1:0;
			int index = 0;
			for(ClasszonePic pic:group.getPics()){
				if(isPreChecked(pic)){
					addCheck(groupId, index);
				}else{
					if(isPreExisted(pic)){
						//pass
					}else{
						//new
						if(isDateChecked==1){
							addCheck(groupId, index);
						}
					}
				}
				// index follows the picture's place in the reloaded group, which is the position
				// addCheck looks up.
				index++;
			}
		}
	}

	/**
	 * Linear scan of the old selection by id.
	 */
	private boolean isPreChecked(ClasszonePic pic) {
		boolean isPreChecked = false;
		for(int id:oldIds){
			if(id == pic.id){
				isPreChecked = true;
				break;
			}
		}
		return isPreChecked;
	}

	/**
	 * Linear scan of the old picture list by id.
	 */
	private boolean isPreExisted(ClasszonePic pic) {
		boolean isPreExisted = false;
		for(ClasszonePic tmpPic:oldPics){
			if(tmpPic.id == pic.id){
				isPreExisted = true;
				break;
			}
		}
		return isPreExisted;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.classzone_album_pic_group_adapter, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.cb_date = (CheckBox) convertView.findViewById(R.id.cb_date);
			holder.gd_classzone_pics = (GridViewPlus) convertView.findViewById(R.id.gd_classzone_pics);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_date.setText(list.get(position).getDateLabel());
		// The date int serves both as the key into the checkbox registry and as the group id the
		// child grid uses.
		int dateKey = list.get(position).getDateLabelInt();
		if(dateCheckBoxArray.size()==0){
			// no date checkbox registered yet: reset the (possibly recycled) one
			holder.cb_date.setChecked(false);
		}else if(dateCheckBoxArray.get(dateKey)!=holder.cb_date){
			// recycled from another group: show whether this group has any selection
			holder.cb_date.setChecked(isExisted(dateKey));
		}
		if(isBatchOpMode()){
			holder.cb_date.setVisibility(View.VISIBLE);
		}else{
			holder.cb_date.setVisibility(View.INVISIBLE);
		}
		// A new grid adapter is created on every bind; the old adapter of a recycled row is
		// removed from batchPicAdapterList, so the list matches the attached grids.
		ClassAlbumBatchPicAdapter adapter = new ClassAlbumBatchPicAdapter(context,list.get(position).getDateLabelInt(),this);
		adapter.setDatas(list.get(position).getPics());
		batchPicAdapterList.remove(holder.gd_classzone_pics.getAdapter());
		holder.gd_classzone_pics.setAdapter(adapter);
		
		batchPicAdapterList.add(adapter);
		holder.gd_classzone_pics.setOnItemClickListener(adapter);
		if(isBatchOpMode()){
			// Only batch mode registers the date checkbox and its listener, so selecting by date
			// is possible only then.
			bindEvent(holder,position);
		}
		return convertView;
	}
	
	private void bindEvent(Holder holder ,int position) {
		dateCheckBoxArray.put(list.get(position).getDateLabelInt(), holder.cb_date);
		holder.cb_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// When onClick runs, the checkbox has already toggled, so isChecked gives its
					// new state; that state selects or clears every picture in the group.
					handleCheckByDate(holder.cb_date.isChecked(), list.get(position).getDateLabelInt());
			}
		});
		
	}

	/////////////////////////////////////////
	//				Methods For Batch(Start)
	/////////////////////////////////////////
	
	/**
	 * 是否被选中（外部调用）
	 * @param groupId
	 * @param position
	 * @return
	 */
	public boolean isChecked(int groupId,int position){
		return isExisted(groupId, position);
	}
	
	/**
	 * use for outside
	 * @param groupId
	 * @param isDateChecked
	 */
	public void setDateChecked(int groupId,boolean isDateChecked){
		// Public entry for selecting or clearing a whole date group. It does not redraw, so
		// callers must call notifyDataSetChanged themselves.
		if(isDateChecked){
			addCheck(groupId);
		}else{
			removeCheck(groupId);
		}
	}

	private void handleCheckByDate(final boolean isChecked,
			final int groupId) {
		Log.i(getClass().toString(), "handleCheckByDate start with position = "+groupId+" && isChecked is "+isChecked);
		setDateChecked(groupId, isChecked);
		// Redraws the list so each grid cell shows its new overlay.
		notifyDataSetChanged();
	}
	
	/**
	 * Returns true when at least one picture of the group is selected, and false for an unknown or
	 * empty group.
	 */
	private boolean isExisted(int groupId){
		boolean isExisted = false;
		ClasszonePicGroup group = getClasszonePicGroup(groupId);
		if(group!=null){
			int size = group.getPics().size();
			for(int i=0;i<size;i++ ){
				if(isExisted(groupId, i)){
					return true;
				}
			}
			return isExisted;
		}else
			return isExisted;
	}

	/**
	 * Returns the first group whose date int matches, or null; every caller except lookBigPic
	 * skips its work on null.
	 */
	private ClasszonePicGroup getClasszonePicGroup(int groupId) {
		for(ClasszonePicGroup g:list){
			if(g.getDateLabelInt() == groupId){
				return g;
			}
		}
		
		return null;
	}
	
	/**
	 * 是否被选中（内部调用）
	 * @param groupId
	 * @param position
	 * @return
	 */
	private boolean isExisted(int groupId,int position){
		Log.i(getClass().toString(), "isExisted start with groupId = "+groupId + " && position = "+position);
		showIds();
		boolean isExisted = false;
		ClasszonePicGroup group = getClasszonePicGroup(groupId);
		if(group!=null){
			// position must be a valid index into the group's pictures, or List.get throws.
			ClasszonePic pic = group.getPics().get(position);
			int newId = pic.id;
			Log.i(getClass().toString(), "isExisted newId = "+newId);
			for(Integer id:ids){
				Log.i(getClass().toString(), "isExisted id.intValue() = "+id.intValue());
				if(newId==id.intValue()){
					isExisted=true;
					break;
				}
			}
		}
			
		Log.i(getClass().toString(), "isExisted return with "+isExisted);
		return isExisted;
	}

	private void addCheck(int groupId) {
		Log.i(getClass().toString(), "addCheck start with groupId = "+groupId);
		ClasszonePicGroup group = getClasszonePicGroup(groupId);
		if(group!=null){
			int size = group.getPics().size();
			for(int i=0;i<size;i++){
				addCheck(groupId, i);
			}
		}
	}

	/**
	 * Toggles one picture and redraws; the grid adapter calls this on item clicks in batch mode.
	 */
	public void reviseCheck(int groupId,int position) {
		if(isChecked(groupId,position)){
			removeCheck(groupId,position);
		}else{
			addCheck(groupId,position);
		}
		notifyDataSetChanged();
	}
	
	/*
	 * marks a single picture as checked; also used from outside
	 */
	public void addCheck(int groupId,int position) {
		Log.i(getClass().toString(), "addCheck start with groupId = "+groupId +" position = "+position);
		// Skipping ids that are already present keeps each picture id in the list at most once.
		if(!isExisted(groupId, position)){
			ClasszonePicGroup group = getClasszonePicGroup(groupId);
			if(group!=null)
				ids.add(group.getPics().get(position).id);
		}
	}
	
	private void removeCheck(int groupId) {
		Log.i(getClass().toString(), "removeCheck start with groupId = "+groupId);
		ClasszonePicGroup group = getClasszonePicGroup(groupId);
		if(group!=null){
			int size = group.getPics().size();
			for(int i=0;i<size;i++){
				removeCheck(groupId, i);
			}
		}
	}
	
	public void removeCheck(int groupId,int position){
		Log.i(getClass().toString(), "removeCheck start with groupId = "+groupId +" position = "+position);
		ClasszonePicGroup group = getClasszonePicGroup(groupId);
		if(group!=null){
			// The cast selects List.remove(Object), so the id value is removed; without it, an id
			// such as 5 would remove the element at index 5.
			ids.remove((Integer)group.getPics().get(position).id);
			// When the group's last selected picture is removed, its date checkbox is unchecked to
			// match.
			if(!isExisted(groupId)){
				dateCheckBoxArray.get(groupId).setChecked(false);
			}
		}
	}
	
	private void showIds() {
		Log.i(getClass().toString(), "showIds start   ");
		for(Integer i:ids){
			Log.i(getClass().toString(), "showIds with id = "+i);
		}
	}

	/////////////////////////////////////////
	//				Methods For Batch(End)
	/////////////////////////////////////////
	
	/**
	 * opens the image browser for the pictures of a group
	 * @param groupId
	 * @param position
	 * @param requestCode
	 */
	private void lookBigPic(int groupId,int position,int requestCode){
		Intent intent = new Intent(context, ClasszoneImagesBrowserActivity.class);

		ArrayList<String> files = new ArrayList<String>();
		ClasszonePicGroup group = getClasszonePicGroup(groupId);
		// Every picture of the group becomes a path, and "pos" marks which one the browser shows
		// first.
		for(ClasszonePic classzonePic :group.getPics()){
			files.add(Constansss.METHOD_CLASSZONE_FILE_GET+classzonePic.file_id);
		}
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("image_type", "image_phontos");
		intent.putExtra("paths", files);
		intent.putExtra("MESSAGE_TYPE", "receiver");
		intent.putExtra("pos", position);
		// The menu is offered only for normal browsing, not when picking a cover.
		if(!is4CoverChg){
			intent.putExtra("hasMenu", true);
			intBrowserMenu();
			intent.putExtra("itemIds", itemIds);
			intent.putExtra("itemLabels", itemLabels);
		}else
			intent.putExtra("hasMenu", false);
		intent.putExtra("ClasszonePicGroup", group);
		((Activity)context).startActivityForResult(intent, requestCode);
		// 命令转场动画
		((Activity)context).overridePendingTransition(R.anim.zoom_enter, 0);
	}

	public void onPressItem(int groupId,int position){
		if(is4CoverChg){
			// Request code 8 for cover picking and 100 for browsing let the hosting activity tell
			// the two results apart.
			lookBigPic(groupId,position,8);
		}else{
			lookBigPic(groupId,position,100);
		}
	}

	private String[] itemIds;
	private String[] itemLabels;
	/**
	 * Fills itemIds and itemLabels as parallel arrays matched by index; teachers get five entries
	 * and other users three.
	 */
	private void intBrowserMenu() {
		if(PowerUtil.isTeacher()){
			itemIds = "101,102,203,104,105".split(",");
			itemLabels = "转发,转发到公告,收藏,保存到手机,删除".split(",");
		}else{
			itemIds = "101,203,104".split(",");
			itemLabels = "转发,收藏,保存到手机".split(",");
		}
	}

	private final class Holder {
		TextView tv_date;
		CheckBox cb_date;
		GridViewPlus gd_classzone_pics;
	}
}
