/*
 * Calls TcpProcessAcceptedData.processData directly with frames built by gateway.Frame and Body.
 * Each test then reads back the static fields that call fills and the broadcast it sends. The
 * paging test instead fills those statics itself, then broadcasts the 0x7002 result to a
 * CommunityMsgText screen hosted in EhomeUIActivity. The statics are shared between tests, so each
 * test sets or refreshes whatever it reads.
 */
package com.solteria.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.solteria.R;
import com.solteria.beans.CommunityMsgTextInfo;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.CommunityMsgText;
import com.solteria.ui.EhomeUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.Body;
import gateway.Frame;

/** The rules the message jobs rest on: the 0x7000 list parser, 0x7002 package joining, 544-character pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
	/**
	 * A bare service that exists only to give processData a Service to send its broadcasts
	 * through.
	 */
	public static class Sink extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	private final Service service = Robolectric.buildService(Sink.class).create().get();

	/** Feeds one frame and returns the result extra of the broadcast it sent. */
	private boolean feed(int type, byte[] body) {
		TcpProcessAcceptedData.processData(Frame.encode(type, 101, "00A0C9E1F201", body), service);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		// The broadcast action is the frame type cast to short and written in decimal, so 0x7000
		// must give "28672".
		assertEquals(String.valueOf((short) type), last.getAction());
		// A broadcast without a result extra reads as false.
		return last.getBooleanExtra("result", false);
	}

	@Test
	public void parsesTheMessageList() {
		// A leading 1 followed by a count of 2 entries. Each entry holds an index, a status, two
		// more bytes, a u16 year, four bytes ending in the minute, and a text title. The non-ASCII
		// title checks that multi-byte UTF-8 comes through intact.
		byte[] body = new Body().u8(1).u8(2)
				.u8(7).u8(2).u8(1).u8(0).u16(2024).u8(6).u8(20).u8(17).u8(30).text("Wasser größer")
				.u8(9).u8(1).u8(2).u8(3).u16(2023).u8(12).u8(31).u8(9).u8(5).text("B").build();
		assertEquals(true, feed(0x7000, body));
		assertEquals(2, TcpProcessAcceptedData.totalCommunityMessageNum);
		assertArrayEquals(new byte[] { 7, 9 }, TcpProcessAcceptedData.communityMessageIndex);
		assertArrayEquals(new byte[] { 1, 2 }, TcpProcessAcceptedData.communityMessageStatus);
		assertEquals(2023, TcpProcessAcceptedData.communityMessageYear[1]);
		assertEquals(5, TcpProcessAcceptedData.communityMessageMinute[1]);
		assertEquals("Wasser größer", new String(TcpProcessAcceptedData.communityMessageTitle[0], StandardCharsets.UTF_8));
		assertEquals("B", new String(TcpProcessAcceptedData.communityMessageTitle[1], StandardCharsets.UTF_8));

		// A body holding only the byte 2 makes the parser report false.
		assertEquals(false, feed(0x7000, new Body().u8(2).build()));
	}

	private static byte[] pkg(int count, int index, byte[] part) {
		// The same leading 1, then 5, then content type 1 (asserted later), the package count, a
		// 1-based index and the raw bytes.
		return new Body().u8(1).u8(5).u8(1).u8(count).u8(index).bytes(part).build();
	}

	@Test
	public void joinsThePackagesInIndexOrder() {
		byte[] all = "Über den Wasserhahn: a message in three packages.".getBytes(StandardCharsets.UTF_8);
		// The first part is a single byte, half of the two-byte UTF-8 "Ü", so joining has to work
		// on bytes and not on characters.
		byte[][] parts = { Arrays.copyOfRange(all, 0, 1), Arrays.copyOfRange(all, 1, 20), Arrays.copyOfRange(all, 20, all.length) };
		// Package 3 arrives before package 2: the last index reports the message complete, and
		// package 2 still lands in its own slot.
		assertEquals(false, feed(0x7002, pkg(3, 1, parts[0])));
		// true comes when the index equals the count, not when every package has arrived.
		assertEquals(true, feed(0x7002, pkg(3, 3, parts[2])));
		assertEquals(false, feed(0x7002, pkg(3, 2, parts[1])));
		assertEquals(1, TcpProcessAcceptedData.communityMessageContent_Type);
		assertEquals(3, TcpProcessAcceptedData.communityMessageContentPackageNum);
		byte[] joined = new byte[0];
		// The slots are concatenated in array order, so the byte-for-byte match proves each
		// package sits at index minus one.
		for (byte[] p : TcpProcessAcceptedData.communityMessageContent) {
			byte[] j = Arrays.copyOf(joined, joined.length + p.length);
			System.arraycopy(p, 0, j, joined.length, p.length);
			joined = j;
		}
		assertArrayEquals(all, joined);

		// A single package is the whole message; a failed read reports false.
		assertEquals(true, feed(0x7002, pkg(1, 1, "short".getBytes(StandardCharsets.UTF_8))));
		assertEquals("short", new String(TcpProcessAcceptedData.communityMessageContent[0], StandardCharsets.UTF_8));
		assertEquals(false, feed(0x7002, new Body().u8(2).build()));
	}

	private List<String> pagesOf(int length) {
		char[] text = new char[length];
		for (int i = 0; i < length; i++) {
			// Letters a to z repeat; being ASCII, each char is one byte, so character lengths
			// match byte lengths.
			text[i] = (char) ('a' + i % 26);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EhomeUIActivity.class)
				.putExtra("layoutId", R.layout.community_msg_text)
				.putExtra("className", CommunityMsgText.class.getName());
		EhomeUIActivity activity = Robolectric.buildActivity(EhomeUIActivity.class, intent).setup().get();
		TcpProcessAcceptedData.communityMessageContent_Type = 1;
		TcpProcessAcceptedData.communityMessageContentPackageNum = 1;
		TcpProcessAcceptedData.communityMessageContent = new byte[][] { new String(text).getBytes(StandardCharsets.UTF_8) };
		// "28674" is 0x7002 in decimal, the action feed checks for, so the screen reads the
		// content just set.
		activity.sendBroadcast(new Intent("28674").putExtra("result", true));
		// Idling the main looper delivers the broadcast before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.lv_community_msg_text_list);
		List<String> pages = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CommunityMsgTextInfo page = (CommunityMsgTextInfo) list.getAdapter().getItem(i);
			pages.add(page.getPageTitle() + ":" + page.getMsgText().length());
		}
		return pages;
	}

	@Test
	public void cutsTextIntoPagesOf544() {
		// A text of exactly 544 fits one page, 545 spills one character onto a second, and 10
		// gives a single short page.
		assertEquals(Arrays.asList("Page 1 of 1:544"), pagesOf(544));
		assertEquals(Arrays.asList("Page 1 of 2:544", "Page 2 of 2:1"), pagesOf(545));
		assertEquals(Arrays.asList("Page 1 of 1:10"), pagesOf(10));
	}
}
