/*
 * Tab-group host that opens ClassifiedList as its first child, passing on the integer CATEGORY
 * extra, or -1 when that extra is absent.
 */
package com.cydaza.android;

import android.content.Intent;
import android.os.Bundle;

public class ClassifiedGroup extends TabGroupActivity {
	private Integer category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    category = getIntent().getExtras().getInt("CATEGORY", -1);
	    startChildActivity("ClassifiedList", new Intent(this, ClassifiedList.class).putExtra("CATEGORY", category));
	}
}
