/*
 * Keeps the child views of one list row so an adapter inflates a layout only when the list offers
 * no recycled row, and looks up each child id once per row. The setters fill children through that
 * id cache and return the holder so calls can be chained.
 */
package cn.solvitia.nm.app.view.album;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The views of one recycled row of a CommonAdapter, found once by id and kept.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the list hands this root back as
		// convertView.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled convertView must carry a ViewHolder tag, so it has to come from this class;
		// layoutId is not used on this path.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// An id that is not found is cached as null, and the next call searches again.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/**
	 * Shows a local image file, decoded in the background at the view's size.
	 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		ImageView view = (ImageView) getView(viewId);
		// The same drawable is shown while the file loads and when it can't be read.
		Picasso.with(mContext).load(new File(path)).placeholder(R.drawable.pictures_no)
				.error(R.drawable.pictures_no).fit().centerCrop().into(view);
		return this;
	}
}
