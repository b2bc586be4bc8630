/*
 * Static helpers with no state of their own: typed reads and writes on one private preferences
 * file, blocking HTTP GETs that return either a stream or a decoded string, intents for browsing,
 * dialing and mail, distance and elapsed-time maths, a rule for picking between two location
 * fixes, and SQL that creates two tables with one shared column list.
 */
package com.cydaza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the screens: preferences (file "KDYP"), blocking GETs, intents, location
 * maths and the local Favorite / Recently tables.
 */
public class Lib {
	/**
	 * Every preference helper reopens this one file by name.
	 */
	private static final String PREFS = "KDYP";
	/**
	 * Two minutes in milliseconds, the unit that Location.getTime() uses.
	 */
	private static final long TWO_MINUTES = 2 * 60 * 1000L;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getPref(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	/**
	 * A key must be read with the same type it was stored with, or SharedPreferences throws
	 * ClassCastException.
	 */
	public static int getPref(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static long getPref(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	/**
	 * commit() writes to disk before it returns, so the calling thread waits for the write.
	 */
	public static void setPref(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setPref(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setPref(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/** Blocking GET; the caller closes the stream. Throws when the server answers no 200. */
	public static InputStream GetUrl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each give up after 15 seconds, and the failure comes out of this
		// call as an exception.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		// getResponseCode() sends the request and waits for the status line.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn.getInputStream();
	}

	/** Blocking GET of the whole body, decoded with the given charset. */
	public static String GetUrl(String url, String charset) throws Exception {
		InputStream is = GetUrl(url);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4 KB chunks until read() returns -1 at the end of the stream.
			for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
			// The whole body is held in memory and decoded only once it is complete, so a
			// multi-byte character split across two chunks still decodes correctly.
			return out.toString(charset);
		} finally {
			// The stream is closed even when reading or decoding throws.
			is.close();
		}
	}

	public static void goURL(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void Call(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void SendEmail(Activity activity, String cc, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		// cc must not be null, and an empty cc adds no CC field.
		if (!cc.equals("")) intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(intent);
	}

	/** The device's own number, or "" when it is unknown or not allowed. */
	public static String getMyPhoneNumber(Context context) {
		try {
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			// getLine1Number() may be null when the SIM reports no number.
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersion(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/** The ad tool's banner page for an area code. */
	public static String getAdUrl(String area) {
		return "http://adtool.newsapp.example/app/?area=" + area;
	}

	/** Great-circle distance in miles, to one decimal. */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		// Haversine formula: a is the square of half the chord length between the two points.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// 3958.8 is the Earth's mean radius in miles.
		double miles = 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Rounds to tenths, e.g. 12.345 miles gives round(123.45) = 123, which becomes 12.3.
		return Math.round(miles * 10) / 10.0;
	}

	/** "n분 전"-style age of a time given in seconds since 1970. */
	public static String getElapsedTime(long time) {
		// time is in seconds, so the current time is converted from milliseconds before
		// subtracting.
		long sec = System.currentTimeMillis() / 1000 - time;
		// A time in the future gives a negative age and also lands here.
		if (sec < 60) return "방금 전";
		if (sec < 60 * 60) return (sec / 60) + "분 전";
		// Whole units, truncated: e.g. 7199 seconds gives 7199 / 3600 = 1 hour.
		if (sec < 24 * 60 * 60) return (sec / 3600) + "시간 전";
		return (sec / 86400) + "일 전";
	}

	/**
	 * Newer by over two minutes always wins, older by over two minutes never does; otherwise
	 * accuracy decides.
	 */
	public static boolean isBetterLocation(Location location, Location current) {
		// With no current fix, any new fix counts as better.
		if (current == null) return true;
		long timeDelta = location.getTime() - current.getTime();
		if (timeDelta > TWO_MINUTES) return true;
		if (timeDelta < -TWO_MINUTES) return false;
		// This is negative when the new fix has the smaller error radius, meaning it is more
		// accurate.
		float accuracyDelta = location.getAccuracy() - current.getAccuracy();
		boolean sameProvider = location.getProvider() == null ? current.getProvider() == null : location.getProvider().equals(current.getProvider());
		// e.g. a fix 30 s newer from the same provider and 150 m less accurate wins by the last
		// clause; at 250 m worse, or from a different provider, it loses.
		return accuracyDelta < 0 || timeDelta > 0 && accuracyDelta <= 0 || timeDelta > 0 && accuracyDelta <= 200 && sameProvider;
	}

	public static void MakeFavoriteTable(Activity activity, SQLiteDatabase db) {
		// IF NOT EXISTS makes the call harmless when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS Favorite (" + COLUMNS + ")");
	}

	public static void MakeRecentlyTable(Activity activity, SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Recently (" + COLUMNS + ")");
	}

	/**
	 * This is a constant expression, so it is set before any method runs even though it is
	 * declared last; both tables get exactly this column list.
	 */
	private static final String COLUMNS = "id INTEGER, branch TEXT, kname TEXT, ename TEXT, list_order INTEGER, phone TEXT, pic TEXT, "
			+ "lat REAL, lng REAL, street TEXT, city TEXT, state TEXT, zipcode TEXT, point REAL, point_cnt INTEGER, "
			+ "jbonus_isjoin TEXT, jbonus_rate TEXT, jbonus_desc TEXT";
}
