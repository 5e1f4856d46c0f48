package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner of the teacher's class names in class management. It works on the caller's list, so
 * clear() empties that list too.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, List<String> datas) {
		super(context, android.R.layout.simple_spinner_item, datas);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
