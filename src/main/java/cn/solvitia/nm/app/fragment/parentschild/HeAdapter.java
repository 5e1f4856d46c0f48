/*
 * Turns a list of XXT_GetHeResult.ActivityList entries into rows, each showing an HTML-formatted
 * summary, a link text and a rounded logo. Row views are reused through a Holder stored in the
 * view's tag. When an entry has no logo address, a default face drawable is shown; otherwise the
 * image is handed to ImageLoading.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.fragment.phonebook.XXT_GetHeResult;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.tigu.util.RoundAngleImageView;

import java.util.List;

/*列表适配器*/
public class HeAdapter extends BaseAdapter {

	private List<XXT_GetHeResult.ActivityList> list;
	static Bitmap bitmap = null;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * This field is overwritten on every getView call and only refers to the row currently being
	 * bound.
	 */
	private Holder holder;
	/**
	 * It is static, so every HeAdapter instance shares it; it holds the logo address of the row
	 * bound last.
	 */
	private static String purl;
	/**
	 * It is static like purl and holds the position of the row bound last, across all instances.
	 */
	static int psin;

	public HeAdapter(List<XXT_GetHeResult.ActivityList> list, Context context) {

		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is the size of the list given to the constructor, so that list must not be
		// null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself as a boxed Integer, not the entry; callers that need
		// the entry must index into the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		psin = position;
		// A fresh row is inflated only when there is no recycled view; recycled rows reuse the
		// Holder kept in their tag.
		if (convertView == null) { // 如果没有视图时，设置视图
			// 将该布局填充到convertView中
			convertView = inflater.inflate(R.layout.list_he_item, null);

			holder = new Holder();

			holder.iv_item_logo = (RoundAngleImageView) convertView
					.findViewById(R.id.hiv_item_logo);
			holder.iv_item_dc = (TextView) convertView
					.findViewById(R.id.tv_item_dc);
			holder.tv_item_url = (TextView) convertView
					.findViewById(R.id.tv_item_url);

			convertView.setTag(holder);

		} else { // 如果有视图则--- 》

			holder = (Holder) convertView.getTag();

		}

		// bind the row data every time, also for recycled views
		XXT_GetHeResult.ActivityList item = list.get(position);
		holder.iv_item_dc.setText(Html.fromHtml(item.getSummary()));
		holder.tv_item_url.setText(item.getActurl());
		purl = item.getLogourl();
		// A null or empty logo address shows the default face drawable. Otherwise the address goes
		// to ImageLoading, with a transparent color as the placeholder.
		if (purl == null || purl.equals("")) {
			holder.iv_item_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.face));
		} else {
			ImageLoading.from(context).displayImage(holder.iv_item_logo,
					item.getLogourl(), R.color.transparent);
		}
		// The white background is replaced on the next line by a transparent color, so every row
		// ends up with a transparent logo background.
		holder.iv_item_logo.setBackgroundResource(R.color.white); 
		holder.iv_item_logo.setBackgroundColor(Color.TRANSPARENT);
		return convertView;

	}

	/**
	 * It caches the three child views of a row, so the view lookups run only once per inflated
	 * row.
	 */
	private final class Holder {
		RoundAngleImageView iv_item_logo;
		TextView iv_item_dc;
		TextView tv_item_url;
	}

}
