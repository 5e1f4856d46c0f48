/*
 * Supplies a spinner with the master units of a multi-identity choose result, one row per unit
 * showing its unit name. getCount checks the whole chain from datas down to masterUnits and
 * reports 0 when any link is null, so getItem and getView, which do no checks of their own, are
 * never asked for a row.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;

public class StudentAdp extends BaseAdapter implements SpinnerAdapter {

    private LayoutInflater inflater;
    XXT_MultildentityChooseResult.ResultBody datas;

    public StudentAdp(XXT_MultildentityChooseResult.ResultBody datas, Context ctx) {
        this.datas = datas;
        inflater = LayoutInflater.from(ctx);
    }

    @SuppressWarnings("static-access")
    public int getCount() {
        // Any null link from datas to masterUnits gives an empty spinner rather than an exception.
        if (datas == null || datas.json == null || datas.json.account == null || datas.json.account.masterUnits == null)
            return 0;
        else
            return datas.json.account.masterUnits.size();
    }

    public Object getItem(int arg0) {
        return datas.json.account.masterUnits.get(arg0);
    }

    public long getItemId(int arg0) {
        // Every item reports id 0, so ids cannot tell units apart.
        return 0;
    }

    /**
     * Also serves the dropdown list, since BaseAdapter's getDropDownView defaults to getView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its ItemHolder in the tag; only the unit name is bound per call.
        ItemHolder holder = null;
        XXT_MultildentityChooseResult.masterUnits_struct item = datas.json.account.masterUnits.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_add_student, null);
            holder = new ItemHolder();
            holder.tv_unitName = (TextView) convertView.findViewById(R.id.unitName);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.tv_unitName.setText(item.unitname);
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ItemHolder {
        TextView tv_unitName;
    }
}
