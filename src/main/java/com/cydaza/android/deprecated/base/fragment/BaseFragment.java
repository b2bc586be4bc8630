package com.cydaza.android.deprecated.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.login.LoginController;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.foundation.view.adView.HasAdView;
import com.cydaza.android.foundation.view.recyclerView.HasRecyclerView;
import com.cydaza.android.foundation.view.toolbar.HasToolbar;
import com.cydaza.android.model.Session;

/**
 * Swaps one state view (sign-in, permission, loading, empty or network error) or the subclass
 * content view into the container with id contentLayout. Session changes and login results re-run
 * the sign-in and permission checks.
 */
public abstract class BaseFragment extends Fragment
    implements SessionManager.OnSessionChangeListener, LoginController.OnLoginResultListener {
  private static final int PERMISSION_REQ_CODE_PAGE_LEVEL = 0x50;
  private static final int PERMISSION_REQ_CODE = 0x51;
  private BroadcastReceiver mBroadcastReceiver;
  private ViewGroup mContentContainer;

  private View mContentView;

  // composite views
  private View mEmptyView;
  private View mErrorView;
  private View mLoadingView;
  private View mSignInView;
  private View mPermissionView;

  /**
   * Active means started, visible to the user and not hidden. Visibility starts as true, so a
   * fragment that never gets a visibility hint can still become active.
   */
  private boolean mIsVisibleToUser = true;
  private boolean mIsStop = false;
  private boolean mIsActive = false;

  private boolean mIsResumeFromPermissionPageLevel = false;
  private boolean mIsResumeFromPermission = false;


  protected HomeActivity getSupportActivity() {
    return (HomeActivity) getActivity();
  }
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    for (int i = 0; i < menu.size(); i++) {
      Drawable icon = menu.getItem(i).getIcon();
      if( icon != null ) {
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon, UIUtil.getColorFromResource(R.color.tint_menu));
        menu.getItem(i).setIcon(icon);
      }
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated without attaching, because the framework attaches the returned root. The layout
    // must contain contentLayout, since every show method adds to that container.
    View rootView = inflater.inflate(onGetContainerLayout(), container, false);
    mContentContainer = rootView.findViewById(R.id.contentLayout);
    // Cleared so a new view hierarchy inflates the content layout again instead of reusing a view
    // from the destroyed one.
    mContentView = null;
    return rootView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Added here and removed in onDestroyView, so session callbacks arrive only while a view
    // exists.
    SessionManager.getInstance().addListener(this);
    checkViewRequirements();
  }

  /**
   * Final, so subclasses hook onContentViewResume or onBecomeActive instead of overriding resume.
   */
  @Override public final void onResume() {
    super.onResume();

    // in case of user go to permission settings page
    // when the page resume to the app, we check current permission status
    // if user grant permission, then the permission will be valid and content view will be shown
    // otherwise, the permission requesting view will be shown.
    if( mIsResumeFromPermissionPageLevel ) {
      // The flag is cleared before the re-check, because the check may request permissions again
      // and the result callback can set it anew.
      mIsResumeFromPermissionPageLevel = false;
      checkViewRequirements();
    }
  }

  /**
   * check the requirements including permissions and session
   */
  private void checkViewRequirements() {

    // to view contents, there are some requirements like permissions, sign in requirement.
    // before view down the fragment activity, these condition must pass.

    if (!SessionManager.getInstance().isActive() && isNeedSignIn()) {
      // when need sign in, show the "sign in view"
      showSignInView();
    } else {
      // Sign-in is checked first, so permissions are never requested on a sign-in page while
      // signed out. checkPermissions also asks the system for any missing permissions as a side
      // effect.
      if (!checkPermissions()) {
        // when need permissions, show the "permission not granted view"
        showPermissionView();
      } else {
        // when requirements are satisfied, show the main content view.
        showContentView();
      }
    }
  }

  @Override public void onDestroyView() {
    // The receiver is registered on the activity, which outlives this view, so it is removed
    // together with the view.
    SessionManager.getInstance().removeListener(this);
    unregisterBroadcastReceiver();
    super.onDestroyView();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    checkActiveStatus();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    mIsVisibleToUser = isVisibleToUser;
    super.setUserVisibleHint(isVisibleToUser);
    // The hint is stored even before a view exists, here and in the framework, so isActive and a
    // deferred start use it later; the active state is only re-evaluated once the view exists.
    if (getView() == null) // prevent crash, view should be initialised before checking status
      return;
    checkActiveStatus();
  }

  @Override public void onStart() {
    super.onStart();
    mIsStop = false;
    checkActiveStatus();
  }

  @Override public void onStop() {
    super.onStop();
    mIsStop = true;
    checkActiveStatus();
  }

  private void checkActiveStatus() {
    boolean newStatus = isActive();
    // Callbacks fire only on a change, so repeated lifecycle events with the same outcome do not
    // repeat onBecomeActive or onBecomeInActive.
    if (newStatus == mIsActive) return;
    mIsActive = newStatus;
    if (mIsActive) {
      onBecomeActive();
    } else {
      onBecomeInActive();
    }
  }

  protected boolean isActive() {
    return (!mIsStop) && (mIsVisibleToUser) && (!isHidden());
  }

  /**
   * if the broadcast receiver required, override
   * the method with the intent actions to which
   * the receiver respond
   *
   * @return an array of passing intent actions,
   * the type of the intent is action, otherwise,
   * should NULL value
   */
  protected String[] onSetBroadCastListener() {
    return null;
  }

  /**
   * Any earlier receiver is removed first, so at most one is registered. A null array still
   * registers a receiver whose filter has no actions.
   */
  protected void setBroadcastReceiver(String[] actions) {
    unregisterBroadcastReceiver();

    IntentFilter filter = new IntentFilter();
    if (actions != null) {
      for (int i = 0; i < actions.length; i++)
        filter.addAction(actions[i]);
    }
    unregisterBroadcastReceiver();
    mBroadcastReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        onBroadcastReceived(intent.getAction(), intent.getExtras());
      }
    };
    // getActivity() must be non-null here and when unregistering.
    getActivity().registerReceiver(mBroadcastReceiver, filter);
  }

  private void unregisterBroadcastReceiver() {
    if (mBroadcastReceiver != null) {
      getActivity().unregisterReceiver(mBroadcastReceiver);
      mBroadcastReceiver = null;
    }
  }

  protected void onBecomeActive() {
  }

  protected void onBecomeInActive() {
  }

  protected void onBroadcastReceived(String action, Bundle data) {
  }

  /**
   * get empty view layout for child class to define their empty view
   *
   * @return int value of the layout resource. default is "R.layout.view_empty"
   */
  protected int onGetEmptyViewLayout() {
    return R.layout.view_empty;
  }

  /**
   * get network error view layout for child class to define their error view
   *
   * @return int value of the layout resource. default is "R.layout.view_network_error"
   */
  protected int onGetNetworkErrorViewLayout() {
    return R.layout.view_network_error;
  }

  /**
   * get loading view layout for child class to define their loading view
   *
   * @return int value of the layout resource. default is "R.layout.view_loading"
   */
  protected int onGetLoadingViewLayout() {
    return R.layout.view_loading;
  }

  /**
   * get sign in view layout for child class to define their sign in view
   *
   * @return int value of the layout resource. default is "R.layout.view_signin"
   */
  protected int onGetSignInViewLayout() {
    return R.layout.view_signin;
  }

  /**
   * get the permission view layout for child class to define their permission view
   *
   * @return int value of the layout resource. default is "R.layout.view_permission"
   */
  protected int onGetPermissionViewLayout() {
    return R.layout.view_permission;
  }

  /**
   * get the container layout for child class to define their container layout
   *
   * @return int value of the layout resource. default is "R.layout.fragment_base"
   */
  protected int onGetContainerLayout() {
    return R.layout.fragment_base;
  }

  /**
   * get the content layout id for child class to define the specific content layout
   *
   * @return int value of the layout resource
   */
  protected abstract int onGetContentLayout();

  /**
   * create a view when the result of the service is EMPTY, this method
   * will be called, then call it's super to make normal data view;
   *
   * @return an empty view
   */
  protected View onCreateEmptyView() {
    // Created lazily and cached until clearViews drops it. The message is applied only at
    // inflation, and a null message keeps the layout's own text.
    if (mEmptyView == null) {
      mEmptyView = getLayoutInflater(null).inflate(onGetEmptyViewLayout(), null);
      String message = onSetEmptyMessage();
      if (message != null) {
        TextView txt = (TextView) mEmptyView.findViewById(R.id.txtEmptyMessage);
        txt.setText(message);
      }
    }
    return mEmptyView;
  }

  /**
   * get the empty message string from the override method.<br>
   * by default, the message of the empty view layout is kept
   *
   * @return string of the empty result message
   */
  protected String onSetEmptyMessage() {
    return null;
  }

  /**
   * create a view when the network error occurred, this method
   * will be called, then call it's super to make normal data view;
   *
   * @return network error view
   */
  protected View onCreateNetworkErrorView() {
    if (mErrorView == null) {
      mErrorView = LayoutInflater
          .from(getContext())
          .inflate(onGetNetworkErrorViewLayout(), null);
    }
    return mErrorView;
  }

  /**
   * create a loading view while getting data from server
   *
   * @return a loading view
   */
  protected View onCreateLoadingView() {
    if (mLoadingView == null) {
      mLoadingView = LayoutInflater.from(getContext()).inflate(onGetLoadingViewLayout(), null);
    }
    return mLoadingView;
  }

  /**
   * create a sign in view which has id and password field
   *
   * @return sign in view
   */
  protected View onCreateSignInView() {
    if (mSignInView == null) {
      mSignInView = getLayoutInflater(null).inflate(onGetSignInViewLayout(), null);
    }
    return mSignInView;
  }

  /**
   * create a permission view.
   * override this method to include permission information about
   * permission and description
   *
   * @return permission view
   */
  protected View onCreatePermissionView() {
    if (mPermissionView == null) {
      mPermissionView = getLayoutInflater(null).inflate(onGetPermissionViewLayout(), null);
    }
    return mPermissionView;
  }

  protected void onRetryClicked() {
  }

  // clear all views. content view is not affected
  private void clearViews() {
    // Every state view is removed and its reference dropped, so the next show inflates a fresh
    // copy. Only the content view survives state changes.
    if (mEmptyView != null) mContentContainer.removeView(mEmptyView);
    if (mErrorView != null) mContentContainer.removeView(mErrorView);
    if (mLoadingView != null) mContentContainer.removeView(mLoadingView);
    if (mSignInView != null) mContentContainer.removeView(mSignInView);
    if (mPermissionView != null) mContentContainer.removeView(mPermissionView);

    mEmptyView = null;
    mErrorView = null;
    mLoadingView = null;
    mSignInView = null;
    mPermissionView = null;
  }

  /**
   * show the content view.
   * we can get view reference,
   * call findViewById() with {@link #mContentView}
   */
  protected void showContentView() {
    clearViews();

    // Inflation and the toolbar, recycler and ad hooks run once per view hierarchy. Later calls
    // only make the view visible again and call onContentViewResume.
    if (mContentView == null) {
      mContentView =
          getLayoutInflater(null).inflate(onGetContentLayout(), mContentContainer, false);
      mContentContainer.addView(mContentView);

      // The hooks run after the content view is in the container, so their init can find views
      // inside it.
      if (this instanceof HasToolbar) {
        ((HasToolbar) this).onCreateToolbar().init(this);
      }
      if (this instanceof HasRecyclerView) {
        ((HasRecyclerView) this).onCreateRecyclerView().init(this);
      }
      if( this instanceof HasAdView ) {
        ((HasAdView) this).onCreateAdView().init(this);
      }
      onContentViewCreated();
    } else {
      mContentView.setVisibility(View.VISIBLE);
      onContentViewResume();
    }
    // The receiver lives only while content is shown, because hideContentView unregisters it.
    setBroadcastReceiver(onSetBroadCastListener());

  }

  /**
   * hide the content view.<br>
   * add additional action to override this method,
   */
  protected void hideContentView() {
    unregisterBroadcastReceiver();
    if (mContentView != null) mContentView.setVisibility(View.GONE);
  }

  protected void onContentViewCreated() {

  }

  protected void onContentViewResume() {
  }

  protected void showLoadingView() {
    clearViews();
    hideContentView();
    mContentContainer.addView(onCreateLoadingView());
  }

  protected void showNetworkErrorView() {
    clearViews();
    hideContentView();

    View view = onCreateNetworkErrorView();
    mContentContainer.addView(view);

    View retryBtn = view.findViewById(R.id.btnRetry);
    // The listener is set on every show, because clearViews discards the view and a new one is
    // inflated each time.
    retryBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onRetryClicked();
      }
    });
  }

  protected void showEmptyView() {
    clearViews();
    hideContentView();
    mContentContainer.addView(onCreateEmptyView());
  }

  /**
   * One listener for all sign-in view buttons, dispatched by view id.
   */
  View.OnClickListener mClickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {

      switch (v.getId()) {
        case R.id.btnSignIn:
          signIn();
          break;
        case R.id.btnRegister:
          register();
          break;
        case R.id.btnLoginCancel:
          getActivity().onBackPressed();
          break;
        case R.id.btnSearchId:
          searchId();
          break;
        case R.id.btnPasswordReset:
          resetPassword();
          break;
      }
    }
  };

  protected void showSignInView() {
    clearViews();
    hideContentView();

    View view = onCreateSignInView();
    mContentContainer.addView(view);

    AppCompatButton signInBtn = (AppCompatButton) view.findViewById(R.id.btnSignIn);
    AppCompatButton cancelBtn = (AppCompatButton) view.findViewById(R.id.btnLoginCancel);
    AppCompatButton registerBtn = view.findViewById(R.id.btnRegister);
    AppCompatButton searchIdBtn = view.findViewById(R.id.btnSearchId);
    AppCompatButton pwResetBtn = view.findViewById(R.id.btnPasswordReset);

    signInBtn.setOnClickListener(mClickListener);
    cancelBtn.setOnClickListener(mClickListener);
    registerBtn.setOnClickListener(mClickListener);
    searchIdBtn.setOnClickListener(mClickListener);
    pwResetBtn.setOnClickListener(mClickListener);
  }

  protected void showPermissionView() {
    clearViews();
    hideContentView();

    mPermissionView = onCreatePermissionView();
    mContentContainer.addView(mPermissionView);

    View retry = mPermissionView.findViewById(R.id.btnRetry);
    retry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String[] permissions = onGetPermissions();

        // A permission with no rationale to show gets no new dialog, so the app settings page is
        // opened instead. The flag makes onResume re-run the checks on return. Otherwise the first
        // permission needing a rationale has already been requested again.
        if (!needShowRequestPermissionRationale(permissions)) {
          mIsResumeFromPermissionPageLevel = true;
          NaviUtil.showAppSetting(BaseFragment.this, PERMISSION_REQ_CODE_PAGE_LEVEL);
        }
      }
    });
  }

  protected boolean isNeedSignIn() {
    return false;
  }

  private boolean checkLoginValidInput() {
    // Fields are found through getView(), so the sign-in layout must be attached inside this
    // fragment's view.
    TextInputEditText userIdText = getView().findViewById(R.id.txtSignInId);
    TextInputEditText passwordText = getView().findViewById(R.id.txtSignInPassword);
    TextInputLayout idInputLayout = getView().findViewById(R.id.txtSingInIdInputLayout);
    TextInputLayout passwordInputLayout = getView().findViewById(R.id.txtSingInPasswordInputLayout);

    boolean isValid = true;

    // Both fields are checked even when the first fails, so both errors show at once. A filled
    // field has any earlier error cleared.
    if (TextUtils.isEmpty(userIdText.getText())) {
      isValid = false;
      idInputLayout.setError(getString(R.string.msg_input_singIn_id));
    } else {
      idInputLayout.setError(null);
    }
    if (TextUtils.isEmpty(passwordText.getText())) {
      isValid = false;
      passwordInputLayout.setError(getString(R.string.msg_input_singIn_password));
    } else {
      passwordInputLayout.setError(null);
    }
    return isValid;
  }

  private void signIn() {
    if (checkLoginValidInput()) {
      TextInputEditText userIdText = getView().findViewById(R.id.txtSignInId);
      TextInputEditText passwordText = getView().findViewById(R.id.txtSignInPassword);
      getSupportActivity().hideKeyboard();
      LoginController.getInstance().login(userIdText.getText().toString(),
          passwordText.getText().toString(), this);
    }
  }

  private void register() {
    NaviUtil.showUrl(getContext(), getString(R.string.title_register), getString(R.string.url_sign_up));
  }

  private void searchId() {
    NaviUtil.showUrl(getContext(), getString(R.string.title_search_id), getString(R.string.url_search_id));
  }

  private void resetPassword() {
    NaviUtil.showUrl(getContext(), getString(R.string.title_password_reset), getString(R.string.url_password_reset));
  }

  @Override public void onSessionStatusChanged(Session session) {
    checkViewRequirements();
  }

  @Override public void onLoginConnecting() {
    // isAdded skips login callbacks that arrive after the fragment is detached.
    if (isAdded()) showLoadingView();
  }

  @Override public void onLoginSuccess(Session session) {
    SessionManager.getInstance().update(session);
    // The session is kept either way; the views are only rebuilt while this fragment has them.
    if (isAdded() && getView() != null) checkViewRequirements();
  }

  @Override public void onLoginFailed(String error) {
    if (isAdded()) {
      Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
      showSignInView();
    }
  }

  /**
   * get the required permissions for child class to define the permissions
   *
   * @return a string array of the permissions the child class need,
   * eg: Manifest.permission.CAMERA
   */
  protected String[] onGetPermissions() {
    return null;
  }

  /**
   * check permission, if not granted, request the permission to the android
   *
   * @return TRUE if permission check passed
   */
  private boolean checkPermissions() {
    String[] permissions = onGetPermissions();
    // A null array means nothing is required. An empty array also passes, because
    // hasAllPermissions finds nothing missing.
    if (permissions == null) { //if permissions not required, just return.
      return true;
    }

    if (!hasAllPermissions(permissions)) {
      // The page-level result is handled in onRequestPermissionsResult.
      requestPermissions(permissions, PERMISSION_REQ_CODE_PAGE_LEVEL);
      return false;
    }
    return true;
  }

  /**
   * define if the whole permissions group has been granted
   *
   * @param permissions string array of permissions
   * @return TRUE if granted all.
   */
  private boolean hasAllPermissions(String[] permissions) {
    for (int i = 0; i < permissions.length; i++) {
      if (ContextCompat.checkSelfPermission(getContext(), permissions[i])
          != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * check if need to show permission explain dialog. this method invokes
   * ActivityCompat#shouldShowRequestPermissionRationale for each permission; for the first one
   * that needs it, {@link #requestPermissions(String[], int)} is called to retry to get the
   * permission and TRUE is returned. otherwise, FALSE is returned.
   *
   * @param permissions requested permissions
   * @return TRUE if the permission was requested again. FALSE means the app details settings
   * should be launched.
   */
  private boolean needShowRequestPermissionRationale(String[] permissions) {
    // Only the first permission that needs a rationale is requested again; the rest wait for the
    // next retry tap.
    for (int i = 0; i < permissions.length; i++) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getSupportActivity(),
          permissions[i])) {
        requestPermissions(new String[] {
            permissions[i]
        }, PERMISSION_REQ_CODE_PAGE_LEVEL);
        return true;
      }
    }
    return false;
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == PERMISSION_REQ_CODE_PAGE_LEVEL) {
      // A page-level result with any permission still missing brings the permission view back.
      // When all are granted, the flag is set so the next onResume shows the content.
      if (!hasAllPermissions(onGetPermissions())) {
        showPermissionView();
      } else {
        mIsResumeFromPermissionPageLevel = true;
      }
    }
  }

  public boolean hasBottomBanner() {
    return false;
  }

  public String onGetBottomBannerAdManagerId() {
    return null;
  }

  public String onGetBottomBannerId() {
    return null;
  }

}
