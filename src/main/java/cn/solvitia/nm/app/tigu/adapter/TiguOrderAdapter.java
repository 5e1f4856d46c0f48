/*
 * Binds a list of service entries to list rows. Each row shows the service name joined with its
 * fee type, the description, the id, and the raw orderType and autoInvalid values, plus one button
 * whose label and background are chosen from autoInvalid and orderType. Clicking the button calls
 * back into the hosting TiguOrderActivity: it shows a status message, starts a cancellation
 * through pre_qx_order, or calls order with a type string and a mode flag. The Context passed in
 * must be that activity, because every callback casts it. Rows are reused through a ViewHolder
 * stored in each view's tag.
 */
package cn.solvitia.nm.app.tigu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.activity.TiguOrderActivity;
import cn.solvitia.nm.app.tigu.network.TIGU_orderResult;

import java.util.List;

/**
 * The holder field is overwritten on every getView call, so it only refers to the row currently
 * being bound; the click listener captures the row's item rather than this field.
 */
public class TiguOrderAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<TIGU_orderResult.ServiceStruct> list;

	public TiguOrderAdapter(List<TIGU_orderResult.ServiceStruct> list,
			Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element, so callers that need the
		// ServiceStruct must read it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and their children looked up only when no reused view is supplied; a
		// reused view already carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tigu_order_listviewitem,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tigu_title_name);
			holder.detail = (TextView) convertView
					.findViewById(R.id.tigu_detail);
			holder.btn = (Button) convertView.findViewById(R.id.tigu_order);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.orderType = (TextView) convertView
					.findViewById(R.id.orderType);
			holder.autoInvalid = (TextView) convertView
					.findViewById(R.id.autoInvalid);
			holder.serviceType = (TextView) convertView
					.findViewById(R.id.serviceType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TIGU_orderResult.ServiceStruct item = list
				.get(position);
		holder.name.setText(item.serviceName + item.feeType);
		holder.detail.setText(item.description);
		holder.id.setText(item.serviceId);
		holder.orderType.setText(item.orderType + "");
		holder.autoInvalid.setText(item.autoInvalid + "");
		// With autoInvalid 0, orderType 0 gives "订购" on orderbutton, 1 gives "退订" on ordersecond,
		// 3 gives "订购" on orderthird, and 6 gives "退订" on fouth; with autoInvalid 1 only orderType
		// 0 and 3 are handled. Any other combination leaves the button untouched, so it keeps
		// whatever the reused view last showed.
		if (item.autoInvalid == 0) {
			if (item.orderType == 0) {
				holder.btn.setText("订购");
				holder.btn.setBackgroundResource(R.drawable.orderbutton);
			} else if (item.orderType == 1) {
				holder.btn.setText("退订");
				holder.btn.setBackgroundResource(R.drawable.ordersecond);
			} else if (item.orderType == 3) {
				holder.btn.setText("订购");
				holder.btn.setBackgroundResource(R.drawable.orderthird);
			} else if (item.orderType == 6) {
				holder.btn.setText("退订");
				holder.btn.setBackgroundResource(R.drawable.fouth);
			}
		} else if (item.autoInvalid == 1) {
			if (item.orderType == 0) {
				holder.btn.setText("订购");
				holder.btn.setBackgroundResource(R.drawable.orderbutton);
			}
			if (item.orderType == 3) {
				holder.btn.setText("订购");
				holder.btn.setBackgroundResource(R.drawable.orderthird);
			}
		}

		// A new listener is set on every bind and replaces the old one, so a reused button acts on
		// the item of its current position.
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.autoInvalid == 0) {
					// Only serviceType "1" checks for a conflict before ordering: if judge() is
					// true, find(serviceId) supplies the conflicting service's name for the
					// message, and no order is placed.
					if (item.serviceType.equals("1")) {
						String temp = "";

						// orderType 0 orders with type "1"; 1 goes to pre_qx_order(serviceId, "5",
						// 0); 3 and 6 only show a status message; any other value falls through to
						// order with an empty type string.
						if (item.orderType == 0) {
							if(judge()){
								String name = find(item.serviceId);
								
								((TiguOrderActivity) context).message2("尊敬的用户您好"+item.serviceName+"不能与"+name+"重复订购，需要您在退订了"+name+"后，再订购"+item.serviceName+"。");
								return;
							}
							temp = "1";

						} else if (item.orderType == 1) {
							((TiguOrderActivity) context).pre_qx_order(
									item.serviceId, "5", 0);
							return;

						} else if (item.orderType == 3) {
							((TiguOrderActivity) context).message("二次确认中");
							return;

						} else if (item.orderType == 6) {
							((TiguOrderActivity) context).message("退订处理中");
							return;

						}

						order(item.serviceId, temp, 0);
					} else {
						// The same branching as above, without the judge() conflict check.
						String temp = "";
						if (item.orderType == 0) {

							temp = "1";

						} else if (item.orderType == 1) {
							((TiguOrderActivity) context).pre_qx_order(
									item.serviceId, "5", 0);
							return;
						} else if (item.orderType == 3) {
							((TiguOrderActivity) context).message("二次确认中");
							return;
						} else if (item.orderType == 6) {
							((TiguOrderActivity) context).message("退订处理中");
							return;
						}
						order(item.serviceId, temp, 0);
					}
				} else if (item.autoInvalid == 1) {
					// For autoInvalid 1, orderType 0 or 1 both order with "1", 3 only shows a
					// message, and any other value, including 6, orders with "". In every case the
					// mode flag is 1 instead of 0.
					String temp = "";
					if (item.orderType == 0 || item.orderType == 1) {
						temp = "1";
					} else if (item.orderType == 3) {
						((TiguOrderActivity) context).message("二次确认中");
						return;
					}
					order(item.serviceId, temp, 1);

				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views that are looked up once for each inflated row.
	 */
	private final class ViewHolder {
		TextView name;
		TextView detail;
		TextView id;
		TextView orderType;
		TextView autoInvalid;
		TextView serviceType;
		Button btn;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Asks the activity for the service name that is shown in the conflict message.
	 */
	public String find(String id) {
		return ((TiguOrderActivity) context).find(id);
	}

	/**
	 * When this returns true, ordering is blocked for serviceType "1" rows with orderType 0.
	 */
	public boolean judge() {
		return ((TiguOrderActivity) context).judge();
	}

	/**
	 * moretype is 0 for rows with autoInvalid 0 and 1 for rows with autoInvalid 1.
	 */
	public void order(String id, String type, int moretype) {
		((TiguOrderActivity) context).order(id, type, moretype);
	}

}
