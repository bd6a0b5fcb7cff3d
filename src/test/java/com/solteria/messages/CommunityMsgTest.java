/*
 * Registers, opens the first entry of the messages menu, and waits until the list holds as many
 * rows as the gateway's "msg" list. It then checks two row texts, deletes all behind a
 * confirmation, and checks that both the screen list and the gateway state are empty.
 */
package com.solteria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solteria.host.PanelCase;

import org.junit.Test;

/** Job 1: the community message list from the stand-in, and delete all. */
public class CommunityMsgTest extends PanelCase {
	@Test
	public void listsTheMessagesAndDeletesAll() throws Exception {
		register();
		host.step("click message");
		host.step("item 0");
		ListView list = (ListView) host.find("lv_community_msg__list");
		// The expected count comes from the gateway state, not a constant; the row checks below
		// still name two exact messages.
		host.until("the messages", 10000, () -> list.getAdapter().getCount() == gateway.state.list("msg").size());
		assertTrue(host.screen(), host.screen().contains("1--Unread--Community--Water off June 22-23--2024/6/20--17:30"));
		assertTrue(host.screen(), host.screen().contains("2--Read--Personal--Parcel at the guard station--2024/6/21--9:05"));

		host.step("click btn_community_msg_list_delete_all");
		host.step("click Yes");
		host.until("the emptied list", 10000, () -> list.getAdapter().getCount() == 0);
		// This check shows the delete reached the gateway and did not only clear the screen.
		assertEquals(0, gateway.state.list("msg").size());
	}
}
