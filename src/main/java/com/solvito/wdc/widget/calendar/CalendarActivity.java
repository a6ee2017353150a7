/*
 * onCreate reads the extras, works out minDay and the month to open, then adds a grid built in
 * code under the layout's header and fills it with showMonth. The month buttons move month and
 * redraw; a tap on a day cell reaches pick through onClick with the cell's Date tag, and pick puts
 * the result and finishes. An extra that is missing or does not parse becomes null.
 */
package com.solvito.wdc.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.utils.Constants;
import com.solvito.wdc.utils.UtilDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar that returns a picked day ("yyyy-MM-dd"). Range mode (extra "ttype" =
 * "startdate"/"enddate", with "startdate" and "enddate") returns "checkeddate" plus the new
 * "startdate" and "enddate"; single mode (extra "selectdate") returns "checkeddate" alone. Past
 * days, and in "enddate" mode the days up to the start date, cannot be picked.
 */
public class CalendarActivity extends Activity implements View.OnClickListener {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private String ttype;
	private Date startDate;
	private Date endDate;
	private Date selectedDate;
	/** First day that may be picked. */
	private Calendar minDay;
	/** First day of the month shown. */
	private Calendar month;
	private TextView tv_month;
	private LinearLayout grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_main);
		((MyApplication) getApplicationContext()).addActivity(this);

		Intent intent = getIntent();
		ttype = intent.getStringExtra("ttype");
		// minDay starts at today's midnight, so today itself can be picked.
		minDay = UtilDate.dayOf(new Date());
		if (ttype != null) {
			startDate = parse(intent.getStringExtra("startdate"));
			endDate = parse(intent.getStringExtra("enddate"));
			// In range mode the highlighted day is the date being changed: the end date in
			// "enddate" mode, the start date otherwise.
			selectedDate = ttype.equals("enddate") ? endDate : startDate;
			// When the start date is three days ahead, the first pickable end day is four days
			// ahead; a start date in the past leaves minDay at today.
			if (ttype.equals("enddate") && startDate != null && !startDate.before(minDay.getTime())) {
				// The return day comes after the pick-up day
				minDay = UtilDate.dayOf(startDate);
				minDay.add(Calendar.DATE, 1);
			}
		} else {
			selectedDate = parse(intent.getStringExtra("selectdate"));
		}

		// The calendar opens on the selected date's month when that date can be picked, else on
		// minDay's month.
		month = UtilDate.dayOf(selectedDate != null && !selectedDate.before(minDay.getTime()) ? selectedDate : minDay.getTime());
		month.set(Calendar.DAY_OF_MONTH, 1);

		tv_month = (TextView) findViewById(R.id.Top_Date);
		findViewById(R.id.btn_pre_month).setOnClickListener(this);
		findViewById(R.id.btn_next_month).setOnClickListener(this);
		grid = new LinearLayout(this);
		grid.setOrientation(LinearLayout.VERTICAL);
		((ViewGroup) findViewById(R.id.relativeLayout1).getParent()).addView(grid,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		showMonth();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pre_month) {
			// No month before the first one holding a day that may be picked
			Calendar first = (Calendar) minDay.clone();
			first.set(Calendar.DAY_OF_MONTH, 1);
			// Both values are the first of a month at midnight, so the month goes back only while
			// it is later than minDay's month.
			if (month.after(first)) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		} else if (v.getId() == R.id.btn_next_month) {
			month.add(Calendar.MONTH, 1);
			showMonth();
		} else {
			pick((Date) v.getTag());
		}
	}

	private void showMonth() {
		tv_month.setText(new SimpleDateFormat("yyyy年M月").format(month.getTime()));
		grid.removeAllViews();
		LinearLayout row = newRow();
		for (String name : WEEK_NAMES) {
			addCell(row, name).setTextColor(Color.DKGRAY);
		}
		Calendar day = (Calendar) month.clone();
		row = newRow();
		// Blank cells fill the days before the 1st: a month starting on a Wednesday (day of week
		// 4) gets three blanks, one starting on a Sunday gets none.
		for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
			addCell(row, "");
		}
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		// day moves forward with d, so inside the loop day is always the date of cell d.
		for (int d = 1; d <= days; d++, day.add(Calendar.DATE, 1)) {
			if (row.getChildCount() == 7) {
				row = newRow();
			}
			TextView cell = addCell(row, String.valueOf(d));
			// day and minDay are both midnights, so the comparison is by whole day.
			if (day.before(minDay)) {
				cell.setTextColor(Color.LTGRAY);
			} else {
				cell.setTextColor(Color.BLACK);
				// Only pickable cells get a tag and the listener, so onClick's last branch never
				// sees a cell without a Date.
				cell.setTag(day.getTime());
				cell.setOnClickListener(this);
				if (selectedDate != null && UtilDate.dayOf(selectedDate).equals(day)) {
					cell.setBackgroundColor(0xFF7EC0EE);
				}
			}
		}
		// The last row is padded to seven cells so its day columns line up with the rows above.
		while (row.getChildCount() < 7) {
			addCell(row, "");
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(this);
		grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView addCell(LinearLayout row, String text) {
		TextView cell = new TextView(this);
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(18);
		cell.setPadding(0, 20, 0, 20);
		// Width 0 with weight 1 splits each row into seven equal columns.
		row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	private void pick(Date day) {
		Intent data = new Intent();
		data.putExtra(Constants.INTENT_CHECKEDDATE, format.format(day));
		if (ttype != null) {
			if (ttype.equals("enddate")) {
				endDate = day;
			} else {
				startDate = day;
				// Picking a start on or after the current end moves the end to the day after the
				// new start, so the range always keeps at least one day.
				if (endDate == null || !endDate.after(startDate)) {
					Calendar end = UtilDate.dayOf(startDate);
					end.add(Calendar.DATE, 1);
					endDate = end.getTime();
				}
			}
			// In "enddate" mode the start date may be null when its extra did not parse.
			data.putExtra("startdate", startDate == null ? null : format.format(startDate));
			data.putExtra("enddate", format.format(endDate));
		}
		setResult(RESULT_OK, data);
		finish();
	}

	private Date parse(String date) {
		try {
			// A missing extra or text that does not match the pattern returns null rather than
			// failing.
			return format.parse(date);
		} catch (Exception e) {
			return null;
		}
	}
}
