/*
 * Feeds the side drawer's list. Position 0 is a header showing the login state and the signed-in
 * user's name; every later position is a city row with its name, phone and email. The row whose
 * code matches NearbyCityController's current city is highlighted and expanded to show its contact
 * buttons, and the other rows stay collapsed. The holders register themselves as click listeners
 * on their buttons, and LeftMenuFragment.onItemClick tells the buttons apart by view id.
 */
package com.cydaza.android.feature.home.leftmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.feature.home.NearbyCityController;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.City;

public class LeftMenuAdapter extends RecyclerViewAdapterBase<City, ViewHolderBase> {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_MENU = 2;

    public LeftMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindDataAndViewHolder(ViewHolderBase holder, int position) {
        if (getViewType(position) == VIEW_TYPE_MENU) {
            LeftMenuAdapter.ViewHolder menuHolder = (LeftMenuAdapter.ViewHolder) holder;
            City item = getItem(position);
            menuHolder.mTxtLabel1.setText(item.getName());
            menuHolder.mBtnPhone.setText(item.getPhone());
            menuHolder.mBtnEmail.setText(item.getEmail());

            // The null check comes first because no city may have been chosen yet. Rows are
            // matched by city code rather than by comparing City objects.
            if(NearbyCityController.getInstance().getCurrentCity() != null
                    && item.getCode() == NearbyCityController.getInstance().getCurrentCity().getCode()) {
                // Each branch sets all four views because a recycled holder still shows the
                // previous row's state.
                menuHolder.mWrapper1.setBackgroundColor(UIUtil.getColorFromResource(R.color.left_menu_highlighted));
                menuHolder.mWrapper2.setVisibility(View.VISIBLE);
                menuHolder.mIndicator.setImageResource(R.drawable.ic_collapse);
                menuHolder.mDivider.setVisibility(View.VISIBLE);
            } else {
                menuHolder.mWrapper1.setBackgroundColor(UIUtil.getColorFromResource(R.color.transparent));
                menuHolder.mWrapper2.setVisibility(View.GONE);
                menuHolder.mIndicator.setImageResource(R.drawable.ic_expand);
                menuHolder.mDivider.setVisibility(View.GONE);
            }

        } else if(getViewType(position) == VIEW_TYPE_HEADER) {
            LeftMenuAdapter.HeaderViewHolder headerHolder = (LeftMenuAdapter.HeaderViewHolder) holder;

            // The header reflects SessionManager at bind time. The fragment rebinds position 0
            // whenever the session changes.
            if(SessionManager.getInstance().isActive()) {
                headerHolder.mBtnLogin.setText(R.string.button_logout);
                headerHolder.mTxtUserName.setText(SessionManager.getInstance().getSession().getName());
            } else {
                headerHolder.mBtnLogin.setText(R.string.button_login);
                // Blanking the name removes a name left over from an earlier bind.
                headerHolder.mTxtUserName.setText("");
            }
        }
    }

    @Override
    protected int getViewType(int position) {
        // With one header, position 0 is the header and every position from 1 on is a menu row;
        // position 3, for example, returns VIEW_TYPE_MENU.
        if(position >= getHeaderViewCnt()) {
            return VIEW_TYPE_MENU;
        } else {
            return VIEW_TYPE_HEADER;
        }
    }

    @Override
    protected ViewHolderBase getViewHolder(ViewGroup parent, int viewType, View view) {
        // Any type other than VIEW_TYPE_MENU gets a header holder, which matches the layout chosen
        // in getViewLayout.
        return viewType == VIEW_TYPE_MENU ? new LeftMenuAdapter.ViewHolder(this, view) :
                new LeftMenuAdapter.HeaderViewHolder(this, view);
    }

    @Override
    protected int getHeaderViewCnt() {
        return 1;
    }

    @Override
    protected int getViewLayout(int viewType) {
        return viewType == VIEW_TYPE_MENU ? R.layout.list_item_leftmenu_menu : R.layout.list_item_leftmenu_header;
    }

    /**
     * Only the login button responds. The header row ignores taps and long presses and draws no
     * default background.
     */
    public class HeaderViewHolder extends ViewHolderBase {

        AppCompatButton mBtnLogin;
        AppCompatTextView mTxtUserName;

        public HeaderViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);
            mBtnLogin = itemView.findViewById(R.id.btnLogin);
            mTxtUserName = itemView.findViewById(R.id.txtUserName);
            mBtnLogin.setOnClickListener(this);
        }

        @Override
        protected boolean isItemClickable() {
            return false;
        }

        @Override
        protected boolean isItemLongClickable() {
            return false;
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Taps on this row that do not come from the phone or email button are treated by
     * LeftMenuFragment as choosing that city.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public class ViewHolder extends ViewHolderBase {
        private RelativeLayout mWrapper1;
        private RelativeLayout mWrapper2;

        private AppCompatImageView mIndicator;
        private AppCompatTextView mTxtLabel1;
        private AppCompatButton mBtnPhone;
        private AppCompatButton mBtnEmail;

        private View mDivider;

        public ViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);
            mWrapper1 = itemView.findViewById(R.id.wrapper1);
            mWrapper2 = itemView.findViewById(R.id.wrapper2);
            mIndicator = itemView.findViewById(R.id.indicator);
            mTxtLabel1 = itemView.findViewById(R.id.txtLabel1);
            mBtnPhone = itemView.findViewById(R.id.btnPhone);
            mBtnEmail = itemView.findViewById(R.id.btnEmail);
            mDivider = itemView.findViewById(R.id.divider);

            // Both buttons report through the holder, so the fragment must tell them apart by view
            // id.
            mBtnEmail.setOnClickListener(this);
            mBtnPhone.setOnClickListener(this);
        }
    }
}
