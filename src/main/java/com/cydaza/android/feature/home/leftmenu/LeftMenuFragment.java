/*
 * Runs the side drawer. getUrl, getParams and getClassType describe the city-list request for the
 * base fragment, and onCreateAdapter supplies LeftMenuAdapter. The login button logs out or opens
 * LoginFragment, and the phone and email buttons open the dialer or mail app. Any other row tap
 * makes that city current and closes the drawer. The header is redrawn whenever the session
 * changes.
 */
package com.cydaza.android.feature.home.leftmenu;

import android.os.Bundle;
import android.view.View;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseHttpRecyclerViewFragment;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.home.NearbyCityController;
import com.cydaza.android.feature.login.LoginFragment;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.City;
import com.cydaza.android.model.CityListResponse;
import com.cydaza.android.model.Session;

public class LeftMenuFragment extends BaseHttpRecyclerViewFragment<CityListResponse> implements NearbyCityController.OnCityChangeListener {

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        getView().setBackgroundResource(R.color.windowBackground);
        // The fragment registers as a listener only while no city is known yet, so a city found
        // later by the nearby search moves the highlight.
        if(NearbyCityController.getInstance().getCurrentCity() == null) {
            NearbyCityController.getInstance().addOnChangeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Removed with the view, so the controller keeps no destroyed drawer.
        NearbyCityController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    protected Class<CityListResponse> getClassType() {
        return CityListResponse.class;
    }

    @Override
    protected String getUrl() {
        return getString(R.string.url_city_list);
    }

    @Override
    protected RecyclerViewAdapterBase onCreateAdapter() {
        return new LeftMenuAdapter(getContext());
    }

    @Override
    public void onItemClick(View view, int position, boolean longClicked) {
        if(view.getId() == R.id.btnLogin) { // Login Button
            if(SessionManager.getInstance().isActive()) {
                SessionManager.getInstance().logout();
                // Position 0 is the header, so rebinding only that item switches the button back
                // to the login label.
                getAdapter().notifyItemChanged(0);

            } else {
                getSupportActivity().setContentFragment(new LoginFragment(), "login");
                getSupportActivity().closeLeftDrawer();
            }
        } else { // View Menu items
            City city = (City)getAdapter().getItem(position);
            if(view.getId() == R.id.btnPhone) {
                NaviUtil.openDial(getContext(), city.getPhone());
            } else if(view.getId() == R.id.btnEmail){
                NaviUtil.openEmail(getContext(), city.getEmail());
            } else {
                // setCurrentCity saves the city and notifies listeners, including this fragment if
                // it is still registered. The full refresh below moves the highlight either way.
                NearbyCityController.getInstance().setCurrentCity(city);
                ((HomeActivity) getActivity()).closeLeftDrawer();
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSessionStatusChanged(Session session) {
        super.onSessionStatusChanged(session);
        // Rebinds only the header after login or logout.
        getAdapter().notifyItemChanged(0);
    }

    @Override
    protected Bundle getParams() {
        return null;
    }

    @Override
    protected int onGetContainerLayout() {
        return R.layout.fragment_base;
    }

    @Override
    public void onCityChanged(City city) {
        // The adapter can still be null if a city change arrives before the list has been set up.
        if(getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
