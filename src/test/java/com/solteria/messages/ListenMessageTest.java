/*
 * Prepares the audio folder with two .amr memos and one other file, then registers and walks from
 * the messages menu to the memo list. It plays the first memo, deletes it with a long press,
 * deletes the rest, and goes back two screens.
 */
package com.solteria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solteria.host.PanelCase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Job 5: the memo list with read and unread; tap plays, long press deletes, delete all; back to the messages menu. */
public class ListenMessageTest extends PanelCase {
	@Test
	public void listsPlaysAndDeletesMemos() throws Exception {
		File folder = new File("/data/data/com.solteria/audio");
		folder.mkdirs();
		// Emptying the folder first keeps files from earlier runs out of the counts below.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		Files.write(new File(folder, "20240101090000.amr").toPath(), new byte[64]);
		Files.write(new File(folder, "20240102090000.amr").toPath(), new byte[64]);
		// A non-.amr file that the list must skip, so three files give two rows.
		Files.write(new File(folder, "notes.txt").toPath(), new byte[1]);
		register();
		host.step("click message");
		host.step("item 1");
		host.step("item 1");
		ListView list = (ListView) host.find("audio_list");
		assertEquals(2, list.getAdapter().getCount());
		String first = (String) ((Map<?, ?>) list.getAdapter().getItem(0)).get("name");
		assertEquals("unread", ((Map<?, ?>) list.getAdapter().getItem(0)).get("status"));

		host.step("item 0");
		assertEquals(0, RecordMessageTest.opened(new File(folder, first)));
		// The row turns to read only after playback, so this waits instead of asserting at once.
		host.until("the memo to play out and show read", 10000, () -> host.screen().contains(first + " | read"));

		host.step("longitem 0");
		host.step("click OK");
		assertFalse(new File(folder, first).exists());
		assertEquals(1, ((ListView) host.find("audio_list")).getAdapter().getCount());

		host.step("click delete_all_message");
		host.step("click OK");
		// Only .amr files are counted because notes.txt is still there; it is removed just after.
		assertEquals(0, folder.listFiles((d, n) -> n.endsWith(".amr")).length);
		assertEquals(0, ((ListView) host.find("audio_list")).getAdapter().getCount());
		new File(folder, "notes.txt").delete();

		host.step("back");
		host.step("back");
		// Two backs leave the memo screens and land on the menu that lists both entries.
		assertTrue(host.screen().contains("Voice memos | Visitor photos"));
	}
}
