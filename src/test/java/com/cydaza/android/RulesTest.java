/*
 * Checks the helpers the screens rest on, with no backend: XmlNode path lookup, Lib's distance,
 * elapsed-time text and fix comparison, and Shop's row texts and rating images. It runs under
 * Robolectric with a plain Application, for Android's Location class and the R drawable ids.
 */
package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.cydaza.lib.xml.XmlNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the older version's screens rest on: XML paths, distances, ages, fixes, row texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RulesTest {

	@Test
	public void xmlPathsStartAtTheTopElementAndMissingPartsAreNull() throws Exception {
		// Paths start with the root element's own name, so "result" alone gives null; a step with
		// several matches takes the first, and text comes back trimmed (" b " reads "b").
		XmlNode root = XmlNode.parse("<?xml version=\"1.0\"?><yp><result>BADGE</result>"
				+ "<data more=\"Y\"><item type=\"E\">a</item><item type=\"U\"> b </item></data></yp>");
		assertEquals("BADGE", root.getChild("yp/result").getText());
		assertEquals("Y", root.getChild("yp/data").getAttribute("more"));
		assertEquals("b", root.getChild("yp/data").getChildren("item").get(1).getText());
		assertEquals("a", root.getChild("yp/data/item").getText());
		assertNull(root.getChild("result"));
		assertNull(root.getChild("yp/notification"));
		assertNull(root.getChild("yp/data").getAttribute("next"));
	}

	@Test
	public void distancesAreMilesToATenthAndAgesCountDown() {
		// The same point gives 0; Los Angeles to New York gives 2445.6, rounded to a tenth,
		// compared with no tolerance.
		assertEquals(0.0, Lib.getDistance(34.0522, -118.2437, 34.0522, -118.2437), 0);
		assertEquals(2445.6, Lib.getDistance(34.0522, -118.2437, 40.7128, -74.0060), 0);
		// Ages are counted back from now in seconds: 30 s gets the first text, then whole minutes,
		// hours and days.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("방금 전", Lib.getElapsedTime(now - 30));
		assertEquals("5분 전", Lib.getElapsedTime(now - 5 * 60));
		assertEquals("3시간 전", Lib.getElapsedTime(now - 3 * 3600));
		assertEquals("2일 전", Lib.getElapsedTime(now - 2 * 86400));
	}

	private static Location fix(long time, float accuracy) {
		Location l = new Location("gps");
		l.setTime(time);
		l.setAccuracy(accuracy);
		return l;
	}

	@Test
	public void aFixReplacesTheCurrentOneWhenNewerOrMoreAccurate() {
		// Against a 50 m fix at t: a null current fix is beaten; three minutes newer wins even at
		// 1000 m; three minutes older loses even at 5 m; one second older wins at 20 m; one second
		// newer wins at 200 m but loses at 300 m.
		long t = 1000000000L;
		Location current = fix(t, 50);
		assertTrue(Lib.isBetterLocation(current, null));
		assertTrue(Lib.isBetterLocation(fix(t + 3 * 60000, 1000), current));
		assertFalse(Lib.isBetterLocation(fix(t - 3 * 60000, 5), current));
		assertTrue(Lib.isBetterLocation(fix(t - 1000, 20), current));
		assertTrue(Lib.isBetterLocation(fix(t + 1000, 200), current));
		assertFalse(Lib.isBetterLocation(fix(t + 1000, 300), current));
	}

	@Test
	public void listingRowsShowNearStreetsFarCitiesPhonesAndRatingSteps() {
		// Up to 5.0 the short address is the street; at 5.1 it becomes city, state and zip.
		Shop shop = new Shop(null);
		shop.setStreet("1 Main St");
		shop.setCity("Los Angeles");
		shop.setState("CA");
		shop.setZipcode("90012");
		assertEquals("1 Main St", shop.getShortAddress(5.0));
		assertEquals("Los Angeles, CA 90012", shop.getShortAddress(5.1));
		// A ten-digit phone is split 3-3-4; a seven-digit one is shown unchanged.
		shop.setPhone("2135550101");
		assertEquals("213-555-0101", shop.getPhoneString());
		shop.setPhone("5550101");
		assertEquals("5550101", shop.getPhoneString());
		// Each boundary falls in the lower step: 2 gives rate1 and 2.1 gives rate2, 8 gives rate4
		// and 8.1 gives rate5.
		double[] points = { 0, 2, 2.1, 8, 8.1 };
		int[] images = { R.drawable.list_rate0, R.drawable.list_rate1, R.drawable.list_rate2, R.drawable.list_rate4, R.drawable.list_rate5 };
		for (int i = 0; i < points.length; i++) {
			shop.setPoint(points[i]);
			assertEquals(images[i], shop.getPointImg());
		}
	}
}
