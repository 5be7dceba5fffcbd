/*
 * Runs under Robolectric, which supplies an Android application so dataSource can open its
 * database without a device. The one test records two scans, each as a position followed by an
 * answer. It then checks that GetAllHistory returns exactly two rows in the order they were
 * written, with each call's values under the img, title, text, lat and lon keys.
 */
package com.selreria.kurchenko.database;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class dataSourceTest {

	@Test
	public void eachScanIsOneRowInInsertionOrder() {
		dataSource db = new dataSource(RuntimeEnvironment.getApplication());
		db.open();
		db.AddHistoryPosition("48.8566", "2.3522");
		db.AddHistoryAnswer("answer one", "Rose", "/photo/1.jpeg");
		// The test expects each position to land in the same row as the answer added after it, so
		// the position and answer calls must alternate in pairs.
		db.AddHistoryPosition("40.4168", "-3.7038");
		db.AddHistoryAnswer("answer two", "Fern", "/photo/2.jpeg");
		List<HashMap<String, String>> history = db.GetAllHistory();
		db.close();
		assertEquals(2, history.size());
		assertEquals("/photo/1.jpeg", history.get(0).get("img"));
		assertEquals("answer one", history.get(0).get("title"));
		assertEquals("Rose", history.get(0).get("text"));
		assertEquals("48.8566", history.get(0).get("lat"));
		assertEquals("2.3522", history.get(0).get("lon"));
		assertEquals("/photo/2.jpeg", history.get(1).get("img"));
		assertEquals("answer two", history.get(1).get("title"));
		assertEquals("Fern", history.get(1).get("text"));
		assertEquals("40.4168", history.get(1).get("lat"));
		assertEquals("-3.7038", history.get(1).get("lon"));
	}
}
