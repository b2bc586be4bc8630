/*
 * Keeps a stack of child fragments in one holder: a base fragment created once under a fixed tag,
 * and content fragments added above it, each recorded in the back stack under the same tag it was
 * added with. Adding hides the current top, and any back stack change lets onBackStackChanged show
 * whichever fragment is now on top. Every hide or show also sets the fragment's visibility hint,
 * so BaseFragment's active and inactive callbacks follow what is on screen. The top tag is saved
 * with the instance state, and on restore every fragment below that top is hidden again. All child
 * fragments are cast to BaseFragment.
 */
package com.cydaza.android.deprecated.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;

public abstract class BaseFragmentStackFragment extends BaseFragment
    implements FragmentManager.OnBackStackChangedListener {
  private static final String BASE_FRAGMENT_TAG = "baseFragment";
  BaseFragment mBaseFragment;
  /**
   * Top tag read back from saved state in onViewCreated; it stays empty when there is no saved
   * state.
   */
  String mTopFragmentTag = "";

  @Override protected int onGetContentLayout() {
    return R.layout.fragment_stack_fragment_base;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getChildFragmentManager().addOnBackStackChangedListener(this);
    // Looking the tag up first reuses a base fragment the child manager restored itself, so
    // recreation does not add a second one.
    mBaseFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(BASE_FRAGMENT_TAG);
    if (mBaseFragment == null) {
      mBaseFragment = onCreateBaseFragment();
      getChildFragmentManager().beginTransaction()
              .replace(R.id.content_nested_holder, mBaseFragment, BASE_FRAGMENT_TAG).commit();
      // Runs the replace at once, so the base fragment is in the manager before the restored stack
      // is examined below.
      getChildFragmentManager().executePendingTransactions(); //sync,, not to do auto restore before here
    }
    //check top
    if (savedInstanceState != null) {
      // Written by onSaveInstanceState, which falls back to the base tag when the stack is empty
      // or the top entry has no name.
      mTopFragmentTag = savedInstanceState.getString("STACK_TOP");
      if (!mTopFragmentTag.equals(BASE_FRAGMENT_TAG)) //any backstack frgament is visible
      {
        // Needed only when a stacked fragment was on top; with the base fragment on top nothing is
        // hidden.
        reInitialVisible();
      }
    }
  }

  @Override public void onDestroyView() {
    // Added again by the next onViewCreated.
    getChildFragmentManager().removeOnBackStackChangedListener(this);
    super.onDestroyView();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("STACK_TOP", getTopFragmentTag());
  }

  /* Reset to Base show state */
  private void reInitialVisible() {
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    int stackCount = fm.getBackStackEntryCount();

    if (stackCount > 0) {
      transaction.hide(fm.findFragmentByTag(BASE_FRAGMENT_TAG));
    }

    // Starting at count - 2 leaves the top entry visible; with 3 entries it hides entries 1 and 0,
    // and the base fragment was hidden above.
    for (int i = stackCount - 2; i >= 0; i--) {
      FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
      transaction.hide(fm.findFragmentByTag(entry.getName()));
    }
    transaction.commit();
  }

  // base connect contents --------------------------------------------------------------

  protected abstract BaseFragment onCreateBaseFragment();

  public void showBaseFragment() {
    // A null name with the inclusive flag pops every entry, leaving the base fragment, which
    // onBackStackChanged then shows.
    getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  // contents related method --------------------------------------------------------------

  public void addContentFragment(BaseFragment fragment, String addTag) {
    try {
      BaseFragment currentTopFragment = getTopContentFragment();
      // Adding the fragment that is already on top does nothing.
      if (currentTopFragment.equals(fragment)) return;

      // When an entry with this tag exists, showIfExist pops everything above it and no new
      // fragment is added.
      if (!showIfExist(addTag)) {
        hideTopContentFragment();

        getChildFragmentManager().beginTransaction()
            // Add this transaction to the back stack
            .setCustomAnimations(R.anim.fragment_incoming, R.anim.fragment_outgoing,
                R.anim.fragment_incoming_pop, R.anim.fragment_outgoing_pop)//set animation...
            .add(R.id.content_nested_holder, fragment, addTag)
            .addToBackStack(addTag).commit();
      }
    } catch (IllegalStateException e) {
      // A commit after the host's state is saved throws IllegalStateException; it is only logged,
      // so the fragment is not added.
      e.printStackTrace();
    }
  }

  private void hideTopContentFragment() {
    BaseFragment topFrag = getTopContentFragment();
    // With an empty stack the top is the base fragment, so that is what gets hidden.
    if (topFrag != null) {
      getChildFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.fragment_incoming, R.anim.fragment_outgoing,
              R.anim.fragment_incoming_pop, R.anim.fragment_outgoing_pop)//set animation...
          .hide(topFrag).commit();

      // A false hint makes an active fragment with a view run onBecomeInActive.
      topFrag.setUserVisibleHint(false);
    }
  }

  public void closeCurrentFragment() {
    // Nothing is popped while this fragment is hidden or not added.
    if (!isVisible()) return;

    BaseFragment topFrag = getTopContentFragment();
    // With an empty stack the top is the base fragment, which stays.
    if (topFrag != null && topFrag != mBaseFragment) {
      // Popping its entry removes the fragment with the entry, and onBackStackChanged shows the
      // fragment beneath.
      getChildFragmentManager().popBackStack();

      topFrag.setUserVisibleHint(false);
    }
  }

  // common method --------------------------------------------------------------

  private void popStackToEntry(int toEntryIndex) {
    FragmentManager fm = getChildFragmentManager();
    if (fm != null) {
      int fragCnt = fm.getBackStackEntryCount();

      // Pops while the count is at least the index; with 3 entries and index 2 it pops twice and
      // leaves 1, and index 0 empties the stack.
      while (fragCnt >= toEntryIndex && fragCnt > 0) {
        fm.popBackStackImmediate();
        fragCnt--;
      }
    }
  }

  private boolean showIfExist(String findFragTag) {
    FragmentManager fm = getChildFragmentManager();
    BaseFragment beforeFragment = (BaseFragment) fm.findFragmentByTag(findFragTag);
    if (beforeFragment != null) {
      // 이미 한번 불러왔던 것 있으면 그걸로 대체
      int fragCnt = fm.getBackStackEntryCount();
      // Walks down from the top, popping each entry whose name differs until the matching entry is
      // on top; with stack A, B, C and tag A it pops C and B and returns true. If no entry
      // matches, every entry is popped and false is returned.
      for (int i = fragCnt - 1; i >= 0; i--) {
        FragmentManager.BackStackEntry currentTopFragment = fm.getBackStackEntryAt(i);
        if (currentTopFragment.getName().equals(findFragTag)) {
          return true;
        }
        fm.popBackStackImmediate();
      }
    }
    return false;
  }

  private void hideFragmentByTag(String targetFragTag) {
    FragmentManager fm = getChildFragmentManager();
    BaseFragment targetFrag = (BaseFragment) fm.findFragmentByTag(targetFragTag);
    if (targetFrag != null) {
      getChildFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.fragment_incoming, R.anim.fragment_outgoing,
              R.anim.fragment_incoming_pop, R.anim.fragment_outgoing_pop)//set animation...
          .hide(targetFrag).commit();

      targetFrag.setUserVisibleHint(false);
    }
  }

  private void showFragment(BaseFragment fragment, String tag) {
    getChildFragmentManager().beginTransaction()
        // Add this transaction to the back stack
        .setCustomAnimations(R.anim.fragment_incoming, R.anim.fragment_outgoing,
            R.anim.fragment_incoming_pop, R.anim.fragment_outgoing_pop)//set animation...
        .show(fragment).addToBackStack(tag).commit();

    // A true hint lets the fragment turn active once its view exists.
    fragment.setUserVisibleHint(true);
  }

  private BaseFragment getTopContentFragment() {
    FragmentManager fm = getChildFragmentManager();
    if (fm != null) {
      int stackCount = fm.getBackStackEntryCount();
      if (stackCount > 0) {
        FragmentManager.BackStackEntry currentTopFragment = fm.getBackStackEntryAt(stackCount - 1);
        // Entry names equal the fragment tags because addContentFragment passes the same tag to
        // add and addToBackStack.
        return (BaseFragment) fm.findFragmentByTag(currentTopFragment.getName());
      }
      return mBaseFragment;
    }
    return null;
  }

  private String getTopFragmentTag() {
    String fragmentTag = BASE_FRAGMENT_TAG;
    FragmentManager fm = getChildFragmentManager();
    if (fm != null) {
      int stackCount = fm.getBackStackEntryCount();
      if (stackCount > 0) {
        FragmentManager.BackStackEntry currentTopStack = fm.getBackStackEntryAt(stackCount - 1);
        if (currentTopStack.getName() != null) {
          fragmentTag = currentTopStack.getName();
        }
      }
    }
    return fragmentTag;
  }

  //Fragment Animation 동작시 하나씩 쌓이고 하나씩 사라지는게 아니라서 context에 대한 응용 필요
  //ex.보고있던 상태 ...  On -> On -> Off -- Off -> On -> Off
  @Override public void onBackStackChanged() {
    BaseFragment topFrag = getTopContentFragment();
    // Only an invisible top is shown, so a fragment just added, already visible, is left alone,
    // while a pop reveals the hidden fragment beneath, using the pop animations as the enter pair.
    if (topFrag != null && !topFrag.isVisible()) {
      getChildFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.fragment_incoming_pop, R.anim.fragment_outgoing_pop,
              R.anim.fragment_incoming, R.anim.fragment_outgoing)//set animation...
          .show(topFrag).commit();
      topFrag.setUserVisibleHint(true);

      ((HomeActivity) getActivity()).checkBottomBanner(topFrag);
    }
  }
}
