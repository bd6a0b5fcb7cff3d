package com.solteria.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solteria.host.Host;
import com.solteria.utils.FileUtils;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class RingSettingTest extends SettingsCase {
	private final File ring = new File("/sdcard/ring/settings_test_ring.wav");

	@After
	public void removeRing() {
		ring.delete();
	}

	@Test
	public void previewSaveAndDefault() throws Exception {
		Files.write(ring.toPath(), new byte[44]);
		openBasicSettings();
		host.step("item 0");
		host.step("click Building door ring");
		int position = position((ListView) Host.firstList(host.dialog().getWindow().getDecorView()));
		host.step("item " + position);
		Intent preview = lastRingIntent();
		assertEquals(1, preview.getIntExtra("ringType", 0));
		assertEquals(ring.getName(), preview.getStringExtra("ringPath"));

		host.step("click OK");
		assertEquals(3, lastRingIntent().getIntExtra("ringType", 0));
		assertEquals(ring.getPath(), FileUtils.getIniKey("ring1"));

		host.step("click Default rings");
		untilToast("Rings set to default");
		for (int i = 0; i <= 6; i++) {
			assertEquals("", FileUtils.getIniKey("ring" + i));
		}
	}

	private int position(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (ring.getName().equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no " + ring.getName() + " in the ring list");
	}

	private Intent lastRingIntent() {
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("ring.service.action".equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		throw new AssertionError("no ring.service.action in " + Arrays.toString(sent.toArray()));
	}
}
