/*
 * Binds a list of recommended products to list rows, each showing the product's name, id, top flag
 * and section plus a logo image loaded through ImageLoading. getView reuses recycled rows through
 * a Holder2 stored as the view tag, so findViewById runs only when a row is first inflated.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.loadimage.ImageLoading;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private List<YBT_GetProductTuijianResult.YBT_GetProductTuijianResultClass.RecommendList> list = null;
    private Context context;
    private LayoutInflater inflater;
    /**
     * holder is reassigned on every getView call and used only within that call, so it carries no
     * state from one row to the next.
     */
    private Holder2 holder;

    public ProductAdapter(List<YBT_GetProductTuijianResult.YBT_GetProductTuijianResultClass.RecommendList> list , Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
    	return list.size();
    }

    @Override
    public Object getItem(int position) {
    	// Returns the position boxed as an Integer rather than the list entry, so a caller that
    	// needs the product must index list itself.
    	return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
        	// Inflating with a null parent means the item layout's root layout params are not
        	// resolved against the list.
        	convertView = inflater.inflate(R.layout.activity_tuijian_listviewitem,null);
            holder = new Holder2();
            holder.name = (TextView) convertView.findViewById(R.id.showperson_name);
            holder.url = (ImageView) convertView.findViewById(R.id.show_image);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.IsTop = (TextView) convertView.findViewById(R.id.IsTop);
            holder.section = (TextView) convertView.findViewById(R.id.section);
            convertView.setTag(holder);
        } else {
            holder = (Holder2) convertView.getTag();
        }
        final YBT_GetProductTuijianResult.YBT_GetProductTuijianResultClass.RecommendList item = list
                .get(position);
        holder.name.setText(item.name);
        // id and IsTop pass through String.valueOf, so a numeric value is shown as text rather
        // than handed to setText as a resource id.
        holder.id.setText(String.valueOf(item.id));
        holder.IsTop.setText(String.valueOf(item.IsTop));
        holder.section.setText(item.section);
        ImageLoading.from(context).displayImage(holder.url, item.logoUrl, R.drawable.icon_face);
        return convertView;
    }

    private final class Holder2 {
        TextView name,id,IsTop,section;
        ImageView url;
    }
}
