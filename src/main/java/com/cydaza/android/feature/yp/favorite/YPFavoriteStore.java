/*
 * Keeps the user's favorite placards newest first, capped at MAX_STORE entries, and persists them
 * as JSON in preferences under PREF_KEY. The list is loaded once, when the singleton is first
 * created. add and remove change it in memory and notify listeners with the live list, but they do
 * not write to storage; a caller has to call save for changes to survive a restart. Two placards
 * count as the same favorite when both id and branch match.
 */
package com.cydaza.android.feature.yp.favorite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaza.android.deprecated.network.GsonParser;
import com.cydaza.android.foundation.util.PreferenceUtil;
import com.cydaza.android.model.yp.Placard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class YPFavoriteStore {
    public static final String PREF_KEY = "YP_FAVORITE";
    public static final int MAX_STORE = 200;

    public interface OnFavoriteListChangeListener {
        void onFavoriteUpdated(ArrayList<Placard> list);
    }

    ArrayList<Placard> mList;
    ArrayList<OnFavoriteListChangeListener> mListeners;
    /**
     * Created on first use inside the synchronized getInstance.
     */
    static YPFavoriteStore mInstance;

    private YPFavoriteStore() {
        mList = new ArrayList<>();
        mListeners = new ArrayList<>();
        load();
    }

    public static synchronized YPFavoriteStore getInstance() {
        if(mInstance == null) {
            mInstance = new YPFavoriteStore();
        }

        return mInstance;
    }

    /**
     * When nothing has been stored, the empty list made in the constructor is kept.
     */
    private void load() {
        String json = PreferenceUtil.get(PREF_KEY, "");
        if(!json.equals("")) {
            Gson gson = GsonParser.getInstance();
            Type type = new TypeToken<List<Placard>>(){}.getType();
            // Replaces the list wholesale with a fresh one parsed from JSON.
            mList = gson.fromJson(json, type);
        }
    }

    public void save() {
        Gson gson = GsonParser.getInstance();

        PreferenceUtil.set(PREF_KEY, gson.toJson(mList));
    }

    /**
     * Stops right after removing, because continuing a for-each loop over a list that has just
     * been changed would throw ConcurrentModificationException.
     */
    private void removeIfExists(Placard placard) {
        for (Placard p : mList) {
            if (p.getId() == placard.getId() &&
                    p.getBranch().equals(placard.getBranch())) {
                mList.remove(p);
                break;
            }
        }
    }

    /**
     * Listeners are notified only when a match was actually removed; removing an entry that is not
     * there changes nothing and stays silent.
     */
    public void remove(String branch, long id) {
        for(Placard p : mList) {
            if (p.getId() == id && p.getBranch().equals(branch)) {
                mList.remove(p);
                notifyListChanged();
                break;
            }
        }
    }

    public boolean isFavorite(String branch, long id){
        for(Placard p : mList) {
            if (p.getId() == id && p.getBranch().equals(branch)) {
                return true;
            }
        }

        return false;
    }

    public void addListener(OnFavoriteListChangeListener listener) {
        // Stored strongly and without a duplicate check: adding the same listener twice gives two
        // callbacks per change, until it is removed once for each add.
        mListeners.add(listener);
    }

    public void removeListener(OnFavoriteListChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Re-adding an existing favorite moves it to the front instead of duplicating it. If the list
     * holds 200 entries and a new placard arrives, it grows to 201 and the last, oldest entry is
     * dropped. Listeners are notified on every call.
     */
    public void add(Placard placard) {
        removeIfExists(placard);
        mList.add(0, placard);
        if(mList.size() > MAX_STORE) {
            mList.remove(mList.size() - 1);
        }
        notifyListChanged();
    }

    /**
     * Returns the internal list itself, not a copy. Callers see later changes, and any change they
     * make alters the store.
     */
    public ArrayList<Placard> getList() {
        return mList;
    }

    private void notifyListChanged() {
        for(OnFavoriteListChangeListener l : mListeners) {
            l.onFavoriteUpdated(mList);
        }
    }
}
