/*
 * Adds a toolbar, a collapsible app bar and an optional floating action button to BaseFragment's
 * layout. onCreateView finds them in the inflated view, then sets up the button and either the
 * back-navigation icon or a subclass's custom toolbar view. onContentViewCreated then inflates the
 * subclass's menu resource, and showContentView and showSignInView set the title. The options-menu
 * methods are final, so menus go through onCreateToolbarOptionsMenu, onToolbarOptionsMenuCreated
 * and onToolbarOptionsMenuClicked. Each of these views may be absent from a layout, and most uses
 * check for null first.
 */
package com.cydaza.android.deprecated.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cydaza.android.R;
import com.cydaza.android.foundation.util.UIUtil;

public abstract class BaseToolbarFragment extends BaseFragment {

    /**
     * Found in onCreateView; null when the inflated layout has no toolbar.
     */
    Toolbar mToolbar;
    AppBarLayout mAppBarLayout;
    FloatingActionButton mFloatingActionButton;


    public Toolbar getToolbar() {
        return mToolbar;
    }

    protected FloatingActionButton getFloatingActionButton() {
        return mFloatingActionButton;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected int onCreateToolbarOptionsMenu() {
        // A menu resource id; any value of zero or below means no menu is inflated.
        return -1;
    }

    protected void onFabButtonClicked(FloatingActionButton button) {

    }

    protected void onToolbarOptionsMenuCreated(Menu menu) {
    }

    protected boolean onToolbarOptionsMenuClicked(MenuItem item) {
        // Return true when the item was handled; the value is passed back to the toolbar's click
        // listener.
        return false;
    }


    protected void onNavigationIconClicked() {
        // Inside a dialog fragment, the navigation icon dismisses the dialog; otherwise it acts as
        // the back button.
        if (getParentFragment() != null && getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            getActivity().onBackPressed();
        }

    }


    protected void setTitle(String title) {
        // Has no null check, so it needs a layout that contains a toolbar.
        mToolbar.setTitle(title);
    }

    protected abstract String onSetTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        if (mFloatingActionButton != null) {
            // The button is enabled only when useFabButton is true. Its visibility and click
            // handler are also set only then; otherwise visibility stays as the layout defines it.
            mFloatingActionButton.setEnabled(useFabButton());
            if (useFabButton()) {
                mFloatingActionButton.setVisibility(View.VISIBLE);
                mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFabButtonClicked((FloatingActionButton) v);
                    }
                });
            }
        }

        setupToolbar();
        return view;
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        if (mToolbar != null) {
            createToolbarMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mAppBarLayout != null) {
            // Each start re-expands the app bar, so a bar collapsed by scrolling opens again on
            // return.
            mAppBarLayout.setExpanded(true);
        }
    }

    protected View onSetCustomToolbarLayout() {
        return null;
    }

    protected boolean setHomeAsUpIndicator() {
        return true;
    }

    protected boolean useFabButton() {
        return false;
    }

    private void setupToolbar() {
        if (mToolbar != null) {
            View customToolbar = onSetCustomToolbarLayout();
            // Without a custom view, the navigation icon is set when setHomeAsUpIndicator allows
            // it. With one, the custom view fills the toolbar and the content insets are zeroed so
            // it reaches both edges.
            if (customToolbar == null) {
                if (setHomeAsUpIndicator()) {
                    mToolbar.setNavigationIcon(onSetNavigationIcon());
                    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNavigationIconClicked();
                        }
                    });
                }
            } else {
                ActionBar.LayoutParams layoutParams =
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);
                mToolbar.addView(customToolbar, layoutParams);
                mToolbar.setContentInsetsAbsolute(0, 0);
            }
        }
    }

    protected int onSetNavigationIcon() {
        return R.drawable.abc_ic_ab_back_material;
    }

    private void createToolbarMenu() {
        int menu = onCreateToolbarOptionsMenu();

        if (menu > 0) {

            getToolbar().inflateMenu(menu);
            Menu m = getToolbar().getMenu();

            for (int i = 0; i < m.size(); i++) {
                Drawable drawable = m.getItem(i).getIcon();
                if (drawable != null) {
                    // Icons are wrapped so the tint applies across API levels; each item with an
                    // icon gets the tint_menu colour.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, UIUtil.getColorFromResource(R.color.tint_menu));
                    m.getItem(i).setIcon(drawable);
                }
            }

            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onToolbarOptionsMenuClicked(item);
                }
            });

            // Called after tinting and listener setup, so the hook sees the final menu.
            onToolbarOptionsMenuCreated(m);
        }
    }

    @Override
    protected void showSignInView() {
        super.showSignInView();

        if (mToolbar != null) {
            // The sign-in title replaces the current one; showContentView later restores the title
            // from onSetTitle.
            mToolbar.setTitle(R.string.title_sign_in);
        }
    }

    @Override
    protected void showContentView() {
        super.showContentView();
        if (mToolbar != null) {
            mToolbar.setTitle(onSetTitle());
        }
    }

    @Override
    protected int onGetContainerLayout() {
        return R.layout.fragment_toolbar_base;
    }
}
