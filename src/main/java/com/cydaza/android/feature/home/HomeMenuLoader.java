/*
 * Fetches the home menu for one city. The code given to newInstance is formatted into the url_home
 * resource, and the response is parsed as HomeMenuResponse. Each loader is tied to one city code;
 * HomeFragment creates a new one for every load.
 */
package com.cydaza.android.feature.home;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.model.home.HomeMenuResponse;

public class HomeMenuLoader extends BaseHttpController<HomeMenuResponse> {
    private int mCityCode;

    public static HomeMenuLoader newInstance(int cityCode) {
        return new HomeMenuLoader(cityCode);
    }

    private HomeMenuLoader(int cityCode) {
        super();
        mCityCode = cityCode;
    }

    @Override
    protected Class<HomeMenuResponse> getClassType() {
        return HomeMenuResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_home, mCityCode);
    }

    @Override
    protected Bundle getParams() {
        // No extra parameters: the city goes only in the URL.
        return null;
    }
}
