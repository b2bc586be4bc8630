/*
 * Keeps the process-wide list of recently viewed placards, newest first, and persists it as JSON
 * in preferences under PREF_KEY. The lazily created singleton loads the saved list once, in its
 * constructor. add moves or inserts a placard at the front, trims the list to MAX_STORE and hands
 * the live list to every registered listener. Writing back is not automatic: callers must call
 * save.
 */
package com.cydaza.android.feature.yp.recent;

import com.google.gson.reflect.TypeToken;
import com.cydaza.android.deprecated.network.GsonParser;
import com.cydaza.android.foundation.util.PreferenceUtil;
import com.cydaza.android.model.yp.Placard;

import java.util.ArrayList;
import java.util.List;

public class YPRecentlyViewedStore {
    public static final String PREF_KEY="YP_RECENTLY";
    public static final int MAX_STORE = 100;
    static YPRecentlyViewedStore mInstance;
    ArrayList<Placard> mList = new ArrayList<Placard>();
    ArrayList<OnRecentlyViewedChangeListener> mListeners = new ArrayList<>();
    /**
     * 생성자
     */
    private YPRecentlyViewedStore(){
        load();
    }

    /**
     * get instance
     */
    public static synchronized YPRecentlyViewedStore getInstance(){
        if(mInstance==null){
            mInstance = new YPRecentlyViewedStore();
        }
        return mInstance;
    }

    private void load(){
        String pref = PreferenceUtil.get(PREF_KEY,"");
        // An empty preference means nothing was saved, so the initial empty list is kept.
        if(!pref.equals("")) {
            mList = GsonParser.getInstance().fromJson(pref, new TypeToken<List<Placard>>() {
            }.getType());
        }
    }
    public void save(){
        PreferenceUtil.set(PREF_KEY, GsonParser.getInstance().toJson(mList));
    }
    private void removeIfExists(Placard placard){
        for(Placard h:mList){
            // A placard is identified by id plus branch. The break is required, since continuing
            // the for-each loop after remove would throw ConcurrentModificationException.
            if(h.getId()==placard.getId() && h.getBranch().equals(placard.getBranch())){
                mList.remove(h);
                break;
            }
        }
    }
    public void addListener(OnRecentlyViewedChangeListener listener){
        mListeners.add(listener);
    }
    public void removeListener(OnRecentlyViewedChangeListener listener){
        mListeners.remove(listener);
    }
    public void add(Placard placard){
        removeIfExists(placard);
        // Re-adding a placard already in the list moves it to index 0 instead of duplicating it.
        mList.add(0,placard);
        // For example, 100 entries plus a new one makes 101, and the oldest entry, at the end, is
        // dropped.
        if(mList.size()>MAX_STORE){
            mList.remove(mList.size()-1);
        }
        notifyListChanged();
    }

    public ArrayList<Placard> getList(){
        // Returns the live list, so callers and listeners see later changes to it.
        return mList;
    }

    private void notifyListChanged(){
        for(OnRecentlyViewedChangeListener l:mListeners){
            l.onUpdated(mList);
        }
    }

    public interface OnRecentlyViewedChangeListener{
        void onUpdated(ArrayList<Placard> list);
    }
}
