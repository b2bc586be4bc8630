/*
 * Relays photo added and deleted events across the process from whichever screen made the change
 * to any screen that registered interest. One instance is created lazily by the holder class the
 * first time getInstance is called. Listeners are held weakly, and entries whose referent has been
 * collected are pruned whenever the list is searched or notified. Each loop runs backwards so that
 * removing the current entry never shifts an index that has not been visited yet.
 */
package com.cydaza.android.feature.yp.detail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class YPPhotoChangeNotifyController {
    public enum PhotoAction {
        DELETE,
        ADD
    }

    public interface OnPhotoChangeListener {
        void onPhotoDeleted();
        void onPhotoAdded();
    }

    private ArrayList<WeakReference<OnPhotoChangeListener>> mListeners;

    private YPPhotoChangeNotifyController() {
        mListeners = new ArrayList<>();
    }

    private static class LazyHolder {
        private static final YPPhotoChangeNotifyController INSTANCE = new YPPhotoChangeNotifyController();
    }

    public static YPPhotoChangeNotifyController getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Compares with equals against live entries and returns -1 when there is no match. Any dead
     * entries it passes are removed as a side effect. Pruning happens only above the index it
     * returns, so that index stays valid for the caller.
     */
    private int getIndexOfListener(OnPhotoChangeListener listener) {
        for(int i = mListeners.size() - 1; i >= 0; i--) {
            if(mListeners.get(i).get() != null) {
                if(mListeners.get(i).get().equals(listener)) {
                    return i;
                }
            } else {
                mListeners.remove(i);
            }
        }
        return -1;
    }

    /**
     * Live listeners are called newest first: if A registered and then B, B hears the event before
     * A.
     */
    public void notifyChanged(PhotoAction action) {
        for(int i = mListeners.size() - 1; i >= 0; i--) {
            if(mListeners.get(i).get() != null) {
                if(action == YPPhotoChangeNotifyController.PhotoAction.ADD) {
                    mListeners.get(i).get().onPhotoAdded();
                } else if(action == YPPhotoChangeNotifyController.PhotoAction.DELETE) {
                    mListeners.get(i).get().onPhotoDeleted();
                }
            } else {
                mListeners.remove(i);
            }
        }
    }

    /**
     * A listener that is already registered is ignored, so registering twice still yields one
     * callback per event.
     */
    public void addListener(OnPhotoChangeListener listener) {
        int i = getIndexOfListener(listener);
        if(i < 0) {
            mListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(OnPhotoChangeListener listener) {
        // Safe to use the returned index directly, since the search only removed entries after it.
        int i = getIndexOfListener(listener);
        if(i >= 0) {
            mListeners.remove(i);
        }
    }
}
