package cn.solvitia.nm.app.datetimepicker;

import android.view.View;

import cn.solvitia.nm.app.R;

import java.util.Calendar;

/**
 * 日期时间选择: the year, month, day (and, with hasSelectTime, hour and minute) wheels of the
 * date_time_picker_content layout. The day wheel follows the length of the chosen month.
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasSelectTime;

	/**
	 * Screen height in pixels; the wheels' text is scaled from it.
	 */
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public View getView() {
		return view;
	}

	/**
	 * month is 0-based, as Calendar.MONTH.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);

		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wv_mins.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);

		int textSize = Math.max(screenheight / 100 * (hasSelectTime ? 3 : 4), 12);
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);
		wv_hours.setTextSize(textSize);
		wv_mins.setTextSize(textSize);
	}

	/**
	 * Gives the day wheel the days of the chosen year and month, keeping the chosen day when the
	 * month has it (31 becomes 30 in April).
	 */
	private void updateDays() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		if (current > days - 1) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without the time wheels.
	 */
	public String getTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(START_YEAR + wv_year.getCurrentItem()).append("-")
				.append(wv_month.getAdapter().getItem(wv_month.getCurrentItem())).append("-")
				.append(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));
		if (hasSelectTime) {
			sb.append(" ").append(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem()))
					.append(":").append(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}

	/**
	 * The numbers min..max, each written with format.
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.format(format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.format(format, max).length(), String.format(format, min).length());
		}
	}
}
