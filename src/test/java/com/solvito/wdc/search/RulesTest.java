package com.solvito.wdc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvito.wdc.AppHarness;
import com.solvito.wdc.R;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.widget.calendar.CalendarActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** The rules of the date helper, the calendar's two answers and the city cache that the search jobs rest on. */
public class RulesTest extends AppHarness {

	private static Calendar day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		return day;
	}

	// J3/J6 days between dates count calendar days; dates roll over month and year ends
	@Test
	public void dateArithmetic() {
		Calendar late = Calendar.getInstance();
		late.set(2024, Calendar.FEBRUARY, 28, 23, 50);
		Calendar early = (Calendar) late.clone();
		early.add(Calendar.MINUTE, 20);
		assertEquals(1, UtilDate.getDistDates(late.getTime(), early.getTime()));
		assertEquals(4, UtilDate.getDistDates("2024-02-27", "2024-03-02"));
		assertEquals("2024-02-29", UtilDate.addDateDays("2024-02-28", 1));
		assertEquals("2024-03-01", UtilDate.addDateDays("2024-02-29", 1));
		assertEquals("2025-01-01", UtilDate.addDateDays("2024-12-31", 1));
	}

	// J5 range calendar: a start picked after the end moves the end to the day after it
	@Test
	public void calendarStartAfterEnd() {
		CalendarActivity calendar = launch(CalendarActivity.class, new Intent().putExtra("ttype", "startdate")
				.putExtra("startdate", UtilDate.addDateDays(2)).putExtra("enddate", UtilDate.addDateDays(3)));
		assertTrue(SearchJobsTest.pickDay(calendar, day(5)));
		Intent data = shadowOf(calendar).getResultIntent();
		assertEquals(UtilDate.addDateDays(5), data.getStringExtra("startdate"));
		assertEquals(UtilDate.addDateDays(6), data.getStringExtra("enddate"));
	}

	// J5 single calendar: only "checkeddate" comes back; past days cannot be picked; back answers nothing
	@Test
	public void calendarSingleDay() {
		Intent single = new Intent().putExtra("selectdate", UtilDate.addDateDays(0));
		CalendarActivity calendar = launch(CalendarActivity.class, single);
		String month = text(calendar, R.id.Top_Date);
		click(calendar, R.id.btn_pre_month);
		assertEquals(month, text(calendar, R.id.Top_Date));
		if (day(-1).get(Calendar.MONTH) == day(0).get(Calendar.MONTH)) {
			assertFalse(SearchJobsTest.pickDay(calendar, day(-1)));
		}
		assertTrue(SearchJobsTest.pickDay(calendar, day(1)));
		Intent data = shadowOf(calendar).getResultIntent();
		assertEquals(Collections.singleton("checkeddate"), data.getExtras().keySet());
		assertEquals(UtilDate.addDateDays(1), data.getStringExtra("checkeddate"));

		CalendarActivity back = launch(CalendarActivity.class, single);
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertNull(shadowOf(back).getResultIntent());
	}

	// J1/J4 city cache: rows found by id, name and type; the same city under two types is kept twice
	@Test
	public void cityCache() {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		City[] rows = new City[2];
		for (int i = 0; i < 2; i++) {
			rows[i] = new City();
			rows[i].setId("990");
			rows[i].setName("规则市");
			rows[i].setType("rule" + i);
		}
		db.createOrUpdateCity(Arrays.asList(rows));
		assertEquals("规则市", db.queryCityById("990").getName());
		assertEquals("990", db.queryCityByName("规则市").getId());
		assertEquals(1, db.queryCityByType("rule0").size());
		assertEquals("990", db.queryCityByType("rule1").get(0).getId());
	}
}
