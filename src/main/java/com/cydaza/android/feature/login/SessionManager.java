/*
 * Holds the current login session and keeps it persisted as JSON in preferences under the
 * "Session" key. The session is loaded once when the single instance is created. update replaces
 * the session, saves or clears the stored copy, then tells every registered listener in
 * registration order. logout is update with null, and a session is active only while it is
 * non-null.
 */
package com.cydaza.android.feature.login;

import com.cydaza.android.deprecated.network.GsonParser;
import com.cydaza.android.foundation.util.PreferenceUtil;
import com.cydaza.android.model.Session;

import java.util.ArrayList;

public class SessionManager {

    private static final String PREF_KEY = "Session";

    private static SessionManager mInstance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one
     * manager.
     */
    public static synchronized SessionManager getInstance() {
        if (mInstance == null) {
            mInstance = new SessionManager();
        }
        return mInstance;
    }

    private Session mSession;
    private ArrayList<OnSessionChangeListener> mListeners;

    private SessionManager() {
        mListeners = new ArrayList<>();
        load();
    }

    private void load() {
        String json = PreferenceUtil.get(PREF_KEY, "");
        // An empty string is the default when no key is stored, and then the session stays null.
        if (!json.equals("")) {
            mSession = GsonParser.getInstance().fromJson(json, Session.class);
        }
    }

    private void save() {
        // A null session removes the key rather than storing JSON for null, so the next load finds
        // nothing.
        if (mSession != null) {
            PreferenceUtil.set(PREF_KEY, GsonParser.getInstance().toJson(mSession));
        } else {
            PreferenceUtil.remove(PREF_KEY);
        }
    }

    private void notifyStatusChanged() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onSessionStatusChanged(mSession);
        }
    }

    public void update(Session session) {
        mSession = session;
        // The session is saved before listeners run, so a listener that reads preferences sees the
        // new state.
        save();
        notifyStatusChanged();
    }

    public boolean isActive() {
        return mSession != null;
    }

    public void addListener(OnSessionChangeListener listener) {
        // Duplicates are allowed: a listener added twice is notified twice, and each
        // removeListener call removes only one of its entries.
        mListeners.add(listener);
    }

    public void removeListener(OnSessionChangeListener listener) {
        mListeners.remove(listener);
    }

    public void logout() {
        update(null);
    }

    public Session getSession() {
        return mSession;
    }

    public interface OnSessionChangeListener {
        void onSessionStatusChanged(Session session);
    }
}
