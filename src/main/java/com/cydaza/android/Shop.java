/*
 * Holds one shop's contact, location, rating, promotion and media data, and moves it between a
 * remote XML detail feed and a private local SQLite database. Callers set the id and branch first.
 * Load then fills the other fields from the feed, checks whether a matching Favorite row exists,
 * and computes the distance from a given location. SaveToFavorite adds or removes the row in the
 * Favorite table, and SaveToRecent rewrites it as the newest row of the Recently table. The
 * display getters turn empty values into placeholders, format the phone and address, and map the
 * rating to a drawable.
 */
package com.cydaza.android;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Shop {
	/**
	 * Opened at the start of each database method and closed in its finally block, so it does not
	 * stay open between calls.
	 */
	private SQLiteDatabase _DB = null;
	private Activity activity = null;
	private int id;
	private double lng;
	private double lat;
	private double distance;
	/**
	 * Stored already rounded to one decimal by setPoint; 0 means no rating and selects list_rate0
	 * in getPointImg.
	 */
	private double point = 0;
	private int point_cnt = 0; 
	private String branch;
	private String k_name;
	private String e_name;
	private String picUrl;
	private String phone;
	private String street;
	private String city;
	private String state;
	private String zipcode;
	private String fax;
	private String saleTitle = "";
	private String saleDesc = "";
	private String detail = "";
	private String homepage;
	private String email;
	private String movieLink;
	private String jbonus_isjoin = "";
	private String jbonus_rate = "";
	private String jbonus_desc = "";
	private int order;
	private String order_now_link = "";
	/**
	 * Parallel to imgDesc: addMultimedia appends to both, so index i refers to the same item in
	 * each list, and getMultimediaCount uses this list's size.
	 */
	private List<String> images;
	private List<String> imgDesc;	
	/**
	 * Set only by Load, from whether a Favorite row with this id and branch exists; SaveToFavorite
	 * does not update it.
	 */
	private boolean isScrap = false;
	private String link_type = "";
	private String link = "";
	private String background = "";
	private int banner_size = 0;
	
	
	public Shop(Activity _activity) {
		activity = _activity;
		images = new ArrayList<String>();
		imgDesc = new ArrayList<String>();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int sid) {
		id = sid;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int ord) {
		order = ord;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String name) {
		branch = name;
	}
	public String getKname() {
		return k_name;
	}
	public void setKname(String name) {
		k_name = name;
	}
	public String getEname() {
		return e_name;
	}
	public void setEname(String name) {
		e_name = name;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String url) {
		picUrl = url;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getPoint() {
		return point;
	}
	/**
	 * Rounds to one decimal with DecimalFormat's half-even rounding before storing, e.g. 3.46
	 * becomes 3.5 and 3.44 becomes 3.4. The decimal point is a point whatever the device's locale.
	 */
	public void setPoint(double point) {
		DecimalFormat f = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		this.point = Double.valueOf(f.format(point));
	}
	public int getPointCnt() {
		return point_cnt;
	}
	public void setPointCnt(int pointCnt) {
		this.point_cnt = pointCnt;
	}
	public String getOrderNowLink() {
		return this.order_now_link;
	}
	public void setOrderNowLink(String link) {
		this.order_now_link = link;
	}
	public String getSaleTitle() {
		return saleTitle;
	}
	public void setSaleTitle(String saleTitle) {
		this.saleTitle = saleTitle;
	}
	public String getSaleDesc() {
		return saleDesc;
	}
	public void setSaleDesc(String saleDesc) {
		this.saleDesc = saleDesc;
	}
	/**
	 * A null or empty detail yields a fixed Korean placeholder message instead, so callers never
	 * receive an empty string.
	 */
	public String getDetail() {
		if (detail == null || detail.equals(""))
			return "업체 상세 정보가 없습니다";
		else
			return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getHomepage() {
		if (homepage == null || homepage.equals("") || homepage.equals("http://")) {
			return "N/A";
		} else {
			return homepage;
		}
	}
	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}
	public String getEmail() {
		if (email == null || email.equals("")) {
			return "N/A";
		} else {
			return email;
		}
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMovieLink() {
		if (movieLink == null || movieLink.equals("")) {
			return "N/A";
		} else {
			return movieLink;
		}
	}
	public void setMovieLink(String movieLink) {
		this.movieLink = movieLink;
	}
	public boolean getIsScrap() {
		return isScrap;
	}
	
	public void addMultimedia(String url, String desc) {
		images.add(url);
		imgDesc.add(desc);
	}
	/**
	 * i must be below getMultimediaCount(), otherwise the list throws IndexOutOfBoundsException.
	 */
	public String getMultimedia(int i) {
		return images.get(i).toString();
	}
	public String getMultimediaDesc(int i) {
		return imgDesc.get(i).toString();
	}
	public int getMultimediaCount() {
		return images.size();
		
	}
	public String getJbonus_isjoin() {
		return jbonus_isjoin;
	}

	public void setJbonus_isjoin(String jbonus_isjoin) {
		this.jbonus_isjoin = jbonus_isjoin;
	}

	public String getJbonus_rate() {
		return jbonus_rate;
	}

	public void setJbonus_rate(String jbonus_rate) {
		this.jbonus_rate = jbonus_rate;
	}

	public String getJbonus_desc() {
		return jbonus_desc;
	}

	public void setJbonus_desc(String jbonus_desc) {
		this.jbonus_desc = jbonus_desc;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getBanner_size() {
		return banner_size;
	}

	public void setBanner_size(int banner_size) {
		this.banner_size = banner_size;
	}

	public String getPhoneString() {
		// Only an exactly ten-character value is split 3-3-4, e.g. "0123456789" becomes
		// "012-345-6789"; any other length is returned as is, and null becomes "".
		if (phone != null && phone.length() == 10)  {
			return phone.substring(0,3) + "-" + phone.substring(3,6) + "-" + phone.substring(6,10);
		}	
		return phone == null ? "" : phone;
	}
	public String getAddress() {
		// Null parts are concatenated as the text "null", so this expects Load or the setters to
		// have filled all four address fields.
		return street + " " + city + ", " + state + " " + zipcode;
	}
	public String getAddress2Line() {
		return street + "\n" + city + ", " + state + " " + zipcode;
	}
	public String getShortAddress(Double distance) {
		// Above 5 the street is replaced by the city line, e.g. 5.0 gives the street and 5.1 gives
		// city, state and zipcode.
		if (distance > 5) {
			return city + ", " + state + " " + zipcode;
		} else {
			return street;
		}
	}
	/**
	 * Without a location the distance is set to 0 rather than keeping an older value; otherwise
	 * Lib.getDistance gets the caller's coordinates first and this shop's second.
	 */
	public void CalcDistance(Location _location) {
    	if (_location != null) {
    		this.setDistance(Lib.getDistance(_location.getLatitude(),_location.getLongitude(), this.getLat(), this.getLng()));
    	} else {
    		this.setDistance(0);
    	}		
	}
	
	public int getPointImg() {
		// Each bucket is open at the bottom and closed at the top, e.g. 2.0 maps to list_rate1,
		// 2.1 to list_rate2 and 8.5 to list_rate5; zero or a negative point falls through to
		// list_rate0.
		if (this.getPoint() > 0 && this.getPoint() <= 2)
			return R.drawable.list_rate1;
		else if (this.getPoint() > 2 && this.getPoint() <= 4)
			return R.drawable.list_rate2;
		else if (this.getPoint() > 4 && this.getPoint() <= 6)
			return R.drawable.list_rate3;
		else if (this.getPoint() > 6 && this.getPoint() <= 8)
			return R.drawable.list_rate4;
		else if (this.getPoint() > 8)
			return R.drawable.list_rate5;
		else
			return R.drawable.list_rate0;
	}
	
	/**
	 * Needs id and branch set beforehand, since both go into the request URL and into the favorite
	 * lookup. It returns false on any exception, including network, parse, number-format and
	 * database errors. Fields set before the failure keep their new values, and the distance is
	 * not recalculated. On success it also refreshes isScrap and the distance.
	 */
	public boolean Load(Context context, Location _location) {
		// Cleared first so that repeated loads don't add the new media entries after the old ones.
		images.clear();
		imgDesc.clear();
		try {
			// URLEncoder.encode without a charset uses the platform default encoding; the os
			// parameter is always android.
			String sUrl = context.getString(R.string.url_yp_detail) + "?os=android&ypl_id=" + URLEncoder.encode(Integer.toString(this.getId())) + "&bra_code=" + URLEncoder.encode(this.getBranch());
			InputStream is = Lib.GetUrl(sUrl);
		    try {
				String sTag;
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    	factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        xpp.setInput(is, "UTF-8");
		        int eventType = xpp.getEventType();
		        // Only START_TAG events are handled, and unlisted tags are skipped; nextText
		        // consumes a tag's text up to its end tag, so the following next() continues after
		        // it.
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            if(eventType == XmlPullParser.START_TAG) {
		            	sTag = xpp.getName();
		            	if (sTag.equals("shop")) {
		            		// A shop tag without an order attribute makes parseInt throw, which
		            		// ends the load with false.
		            		this.setOrder(Integer.parseInt(xpp.getAttributeValue("","order")));
		            	} else if (sTag.equals("name_k")) {
		            		this.setKname(xpp.nextText());
		            	} else if (sTag.equals("name_e")) {
		            		this.setEname(xpp.nextText());
		            	} else if (sTag.equals("pic")) {
		            		this.setPicUrl(xpp.nextText());
		            	} else if (sTag.equals("street")) {
		            		this.setStreet(xpp.nextText());
		            	} else if (sTag.equals("city")) {
		            		this.setCity(xpp.nextText());
		            	} else if (sTag.equals("state")) {
		            		this.setState(xpp.nextText());
		            	} else if (sTag.equals("zipcode")) {
		            		this.setZipcode(xpp.nextText());
		            	} else if (sTag.equals("phone")) {
		            		this.setPhone(xpp.nextText());
		            	} else if (sTag.equals("fax")) {
		            		this.setFax(xpp.nextText());
		            	} else if (sTag.equals("order_now_url")) {
		            		this.setOrderNowLink(xpp.nextText());
		            	} else if (sTag.equals("homepage")) {
		            		this.setHomepage(xpp.nextText());
		            	} else if (sTag.equals("email")) {
		            		this.setEmail(xpp.nextText());
		            	} else if (sTag.equals("movie")) {
		            		this.setMovieLink(xpp.nextText());
		            	} else if (sTag.equals("sale")) {
		            		this.setSaleTitle(xpp.nextText());
		            	} else if (sTag.equals("sale_desc")) {
		            		this.setSaleDesc(xpp.nextText());
		            	} else if (sTag.equals("lat")) {
		            		this.setLat(Double.parseDouble(xpp.nextText()));
		            	} else if (sTag.equals("lng")) {
		            		this.setLng(Double.parseDouble(xpp.nextText()));
		            	} else if (sTag.equals("point")) {
		            		this.setPoint(Double.parseDouble(xpp.nextText()));
		            	} else if (sTag.equals("point_cnt")) {
		            		this.setPointCnt(Integer.parseInt(xpp.nextText()));
		            	} else if (sTag.equals("desc")) {
		            		this.setDetail(xpp.nextText());
		            	} else if (sTag.equals("jbonus")) {
		            		// Attributes are read before nextText because they are only available
		            		// while the parser sits on the start tag.
		            		this.setJbonus_isjoin(xpp.getAttributeValue("","isjoin"));
		            		this.setJbonus_rate(xpp.getAttributeValue("","rate"));
		            		this.setJbonus_desc(xpp.nextText());
		            	} else if (sTag.equals("multimedia")) {
		            		// Java evaluates arguments left to right, so the url attribute is read
		            		// before nextText moves the parser off the start tag.
		            		this.addMultimedia(xpp.getAttributeValue("","url"), xpp.nextText());
		            	}
		            }
		            eventType = xpp.next();
		        }
		    }finally {
		    	// Closes the stream whether parsing succeeded or threw, before any exception
		    	// reaches the outer catch.
		    	if( is != null ) {
		    		is.close();
		    	}
		    }
		    // check whether this shop is already saved as a favorite
		    try {
			    _DB = activity.openOrCreateDatabase("CydazaYPDB", Context.MODE_PRIVATE, null);
				Lib.MakeFavoriteTable(activity, _DB);
		    	// Single quotes in branch are doubled so the value stays one SQL string literal; a
		    	// row matching both branch and id marks the shop as a favorite.
		    	Cursor _Cursor = _DB.rawQuery("Select id FROM Favorite WHERE branch='" + this.branch.replaceAll("'", "''") + "' and id=" + Integer.toString(this.id), null);
		    	if (_Cursor.moveToFirst()) {
		    		this.isScrap = true;
		    	} else {
		    		this.isScrap = false;
		    	}
		    	_Cursor.close();
		    } finally {
		    	_DB.close();
		    }
		} catch (Exception e) {
		    return false;
		}	
		// Runs only after a successful load, so lat and lng are the values just read from the
		// feed.
		this.CalcDistance(_location);
		return true;
	}
	
	/**
	 * Works as a toggle: it removes an existing row and returns false, or inserts a new one and
	 * returns true. Database errors reach the caller after the database is closed.
	 */
	public boolean SaveToFavorite() {
	    _DB = activity.openOrCreateDatabase("CydazaYPDB", Context.MODE_PRIVATE, null);
	    boolean ret;
	    try {
			Lib.MakeFavoriteTable(activity, _DB);
	    	Cursor _Cursor = _DB.rawQuery("Select id FROM Favorite WHERE branch='" + this.branch.replaceAll("'", "''") + "' and id=" + Integer.toString(this.id), null);
			
			String sql;
	    	if (_Cursor.moveToFirst()) {
				sql = "DELETE FROM Favorite WHERE branch='" + this.branch.replaceAll("'", "''") + "' and id=" + Integer.toString(this.id);
				_DB.execSQL(sql);
	    		ret = false;
	    	} else {
				// Every string field here must be non-null because replaceAll is called on each.
				// The jbonus fields stay "" unless Load saw a jbonus tag.
				sql = "INSERT INTO Favorite(id, branch, kname, ename, list_order, phone, pic, lat, lng, street, city, state, zipcode, point, point_cnt, jbonus_isjoin, jbonus_rate, jbonus_desc) VALUES (";
				sql += "'" + Integer.toString(this.id) + "',";
				sql += "'" +  this.branch.replaceAll("'", "''") + "',";
				sql += "'" +  this.k_name.replaceAll("'", "''") + "',";
				sql += "'" +  this.e_name.replaceAll("'", "''") + "',";
				sql += "'" +  Integer.toString(this.order) + "',";
				sql += "'" +  this.phone.replaceAll("'", "''") + "',";
				sql += "'" +  this.picUrl.replaceAll("'", "''") + "',";
				sql += "'" +  Double.toString(this.lat) + "',";
				sql += "'" +  Double.toString(this.lng) + "',";
				sql += "'" +  this.street.replaceAll("'", "''") + "',";
				sql += "'" +  this.city.replaceAll("'", "''") + "',";
				sql += "'" +  this.state.replaceAll("'", "''") + "',";
				sql += "'" +  this.zipcode.replaceAll("'", "''") + "',";
				// point and point_cnt are written as bare numbers, while the other numeric values
				// are quoted like strings.
				sql += " " + Double.toString(this.point) + ",";
				sql += " " + Integer.toString(this.point_cnt) + ",";
				sql += "'" + this.jbonus_isjoin.replaceAll("'", "''") +"',";
				sql += "'" + this.jbonus_rate.replaceAll("'", "''") +"',";
				sql += "'" + this.jbonus_desc.replaceAll("'", "''") +"')";
				_DB.execSQL(sql);
	    		ret = true;
	    	}
		    _Cursor.close();
	    	} finally {
	    	_DB.close();
	    }
	    return ret;
	}
	
	/**
	 * Has the same non-null requirement on the string fields as the favorite insert, because
	 * replaceAll is called on each of them.
	 */
	public void SaveToRecent() {
	    _DB = activity.openOrCreateDatabase("CydazaYPDB", Context.MODE_PRIVATE, null);

	    try {
			Lib.MakeRecentlyTable(activity, _DB);
			
			String sql;
			// Deleting any matching row before inserting leaves a single entry for a revisited
			// shop, at the newest rowid.
			sql = "DELETE FROM Recently WHERE branch='" + this.branch.replaceAll("'", "''") + "' and id=" + Integer.toString(this.id);
			_DB.execSQL(sql);
	
			sql = "INSERT INTO Recently(id, branch, kname, ename, list_order, phone, pic, lat, lng, street, city, state, zipcode, point, point_cnt, jbonus_isjoin, jbonus_rate, jbonus_desc) VALUES (";
			sql += "'" + Integer.toString(this.id) + "',";
			sql += "'" +  this.branch.replaceAll("'", "''") + "',";
			sql += "'" +  this.k_name.replaceAll("'", "''") + "',";
			sql += "'" +  this.e_name.replaceAll("'", "''") + "',";
			sql += "'" +  Integer.toString(this.order) + "',";
			sql += "'" +  this.phone.replaceAll("'", "''") + "',";
			sql += "'" +  this.picUrl.replaceAll("'", "''") + "',";
			sql += "'" +  Double.toString(this.lat) + "',";
			sql += "'" +  Double.toString(this.lng) + "',";
			sql += "'" +  this.street.replaceAll("'", "''") + "',";
			sql += "'" +  this.city.replaceAll("'", "''") + "',";
			sql += "'" +  this.state.replaceAll("'", "''") + "',";
			sql += "'" +  this.zipcode.replaceAll("'", "''") + "',";
			sql += " " + Double.toString(this.point) + ",";
			sql += " " + Integer.toString(this.point_cnt) +  ",";
			sql += "'" + this.jbonus_isjoin.replaceAll("'", "''") +"',";
			sql += "'" + this.jbonus_rate.replaceAll("'", "''") +"',";
			sql += "'" + this.jbonus_desc.replaceAll("'", "''") +"')";
			_DB.execSQL(sql);
			
			// keep only the 50 most recent entries
			sql = "DELETE FROM Recently WHERE rowid not in (SELECT rowid FROM Recently ORDER BY rowid desc limit 50)";
			// Relies on newer inserts getting higher rowids, which is why the earlier delete also
			// moves a revisited shop out of reach of this trim.
			_DB.execSQL(sql);
	    } finally {
	    	_DB.close();
	    }
	}
}
