/*
 * Registers, opens the community message list and waits for its four entries, then reads message 1
 * as two text pages and checks its gateway row changes. It opens the image message, answers its
 * downloads with broadcasts and waits for the spinner to go, deletes that message and checks the
 * gateway lost it and got code 0x3002. Last it opens an added image message whose text is no URL.
 */
package com.solteria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.solteria.R;
import com.solteria.beans.CommunityMsgTextInfo;
import com.solteria.host.PanelCase;

import org.junit.Test;

/** Job 3: read a text message in pages and an image message, then delete one. */
public class ReadMessageTest extends PanelCase {
	private ListView list(String id) {
		return (ListView) host.find(id);
	}

	/**
	 * Returns entry i of the text list, or null while the list has no adapter or fewer than i + 1
	 * entries, so until() can poll it safely before the pages load.
	 */
	private CommunityMsgTextInfo page(int i) {
		ListView l = list("lv_community_msg_text_list");
		return l.getAdapter() == null || l.getAdapter().getCount() <= i ? null : (CommunityMsgTextInfo) l.getAdapter().getItem(i);
	}

	@Test
	public void readsTextAndImageAndDeletes() throws Exception {
		register();
		host.step("click message");
		host.step("item 0");
		host.until("the messages", 10000, () -> list("lv_community_msg__list").getAdapter().getCount() == 4);

		host.step("item 0");
		host.until("the pages", 10000, () -> page(1) != null);
		// Field 7 of gateway row msg 1 is the body: page 1 holds its first 544 characters and page
		// 2 the rest, so a 600-character body splits into 544 and 56.
		String text = gateway.state.get("msg", "1")[7];
		assertEquals(text.substring(0, 544), page(0).getMsgText());
		assertEquals(text.substring(544), page(1).getMsgText());
		assertEquals("Page 2 of 2", page(1).getPageTitle());
		assertEquals("2", gateway.state.get("msg", "1")[2]);

		host.step("back");
		host.until("the list again", 10000, () -> host.screen().contains("1--Read--Community"));
		host.step("item 3");
		host.until("the picture", 10000, () -> page(0) != null && page(0).getMsgImage() != null);
		// the reply's broadcast twice at once: each download's spinner closes
		host.app.sendBroadcast(new Intent("28674").putExtra("result", true));
		host.app.sendBroadcast(new Intent("28674").putExtra("result", true));
		host.pump(200);
		host.until("no spinner", 10000, () -> host.dialog() == null);

		gateway.state.put("msg", "5", "1", "1", "0", "2024-06-23 10:00", "Photo from the door", "2", "see http://x");
		host.step("click btn_community_msg_text_delete");
		host.step("click Yes");
		host.until("the list without it", 10000, () -> host.screen().contains("3--Unread--Community--Lift")
				&& !host.screen().contains("4--"));
		assertNull(gateway.state.get("msg", "4"));
		assertTrue(gateway.received().contains(0x3002));

		// an image message whose text is no URL shows the no-picture page
		host.step("item 3");
		host.until("the no-picture page", 10000, () -> page(0) != null
				&& host.app.getString(R.string.community_msg_no_title).equals(page(0).getMsgText()));
	}
}
