/*
 * Keeps the photo-list display of HomePhotoListAdapter and changes only the tap: it opens the
 * item's link in a URL view titled with the ttalk subtitle, then logs a click event with an empty
 * label.
 */
package com.cydaza.android.feature.home.section;

import android.content.Context;
import android.view.View;

import com.cydaza.android.R;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;

public class HomeTtalkListAdapter extends HomePhotoListAdapter {

    public HomeTtalkListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClicked(View view, int position, boolean isLongClick) {
        NaviUtil.showUrl(getContext(), getContext().getString(R.string.home_subtitle_ttalk),
                getItem(position).getLink());
        GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/ttalk/item", "click", "");
    }
}
