/*
 * Searches the alarm history by date range: an end date before the start date only brings the
 * date-format toast and sends no 0x100E query, while a valid range lists the gateway's two records
 * in that range, each as time, zone and text.
 */
package com.solteria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.Security_alarmhistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SecurityHistoryTest extends PanelCase {

	/**
	 * Opens a button's date dialog, sets the date and confirms it; the month is given counting
	 * from 1 and shifted for DatePickerDialog, which counts from 0, so month 12 becomes 11.
	 */
	private void pick(String button, int year, int month, int day) throws Exception {
		host.step("click " + button);
		DatePickerDialog d = (DatePickerDialog) host.dialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The pause lets the chosen date reach the screen before the next click.
		host.pump(300);
	}

	@Test
	public void theListShowsTheRecordsOfTheRange() throws Exception {
		register();
		host.step("click security");
		host.step("click security_alarmhistory");
		assertEquals(Security_alarmhistory.class, host.top().getClass());

		pick("alarmhistory_startdate", 2026, 12, 1);
		pick("alarmhistory_enddate", 2026, 11, 30);
		host.step("click alarmhistory_search");
		assertEquals(host.app.getString(R.string.alarmhistory_dateformat_error), ShadowToast.getTextOfLatestToast());
		assertFalse(gateway.received().contains(0x100E));

		pick("alarmhistory_enddate", 2026, 12, 31);
		host.step("click alarmhistory_search");
		host.step("click btn_dialog_ok");
		ListView list = host.top().findViewById(R.id.alarmhistory_list);
		host.until("the records", 10000, () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2026-12-01 08:30:02  zone 1  Front door alarm", list.getAdapter().getItem(0));
		assertEquals("2026-12-10 22:47:19  zone 0  urgent alarm from room 101", list.getAdapter().getItem(1));
	}
}
