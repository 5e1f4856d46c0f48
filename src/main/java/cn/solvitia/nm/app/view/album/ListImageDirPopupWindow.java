/*
 * A popup built on a given content view, whose R.id.id_list_dir list shows the folders through a
 * CommonAdapter. Each row shows cover, name, count and a mark for the folder currently shown. A
 * tap passes the folder at that position in the same list to the OnImageDirSelected listener, if
 * one is set.
 */
package cn.solvitia.nm.app.view.album;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.solvitia.nm.app.R;

import java.util.List;

/**
 * 相册文件夹选择: a popup listing the picture folders (cover, name, count, a mark on the folder
 * shown); tapping one tells the OnImageDirSelected listener.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private OnImageDirSelected mImageDirSelected;
	private final List<ImageFloder> mDatas;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		super(convertView, width, height, true);
		mDatas = datas;
		// A background, even a transparent one, is what lets setOutsideTouchable dismiss the popup
		// on a tap outside it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setTouchable(true);
		setOutsideTouchable(true);
		ListView listView = (ListView) convertView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new CommonAdapter<ImageFloder>(convertView.getContext(), datas, R.layout.album_list_dir_item) {
			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				helper.setText(R.id.id_dir_item_name, item.getName());
				// The count with the measure word 张 for pictures, for example "12张".
				helper.setText(R.id.id_dir_item_count, item.getCount() + "张");
				helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
				// INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or
				// not they are selected.
				helper.getView(R.id.id_dir_item_select).setVisibility(item.isFolderSelectFlag() ? View.VISIBLE : View.INVISIBLE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					// The list view has no header rows, so position indexes mDatas directly; taps
					// made before a listener is set are ignored.
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}
}
