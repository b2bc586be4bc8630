package com.cydaza.android;

/**
 * One classified ad of ClassifiedList; an empty ad text marks the "more" row.
 */
public class Classified {
	private String adText = "";
	private String date = "";
	private String phone = "";

	public String getAdText() {
		return adText;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
