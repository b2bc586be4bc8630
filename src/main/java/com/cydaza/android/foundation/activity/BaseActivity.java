/*
 * Base activity that tracks whether it is still alive, hides the soft keyboard on request and
 * applies a shared animation on back navigation. onDestroy sets the flag that isAlive falls back
 * on, and onStart runs checkPermission on every start.
 */
package com.cydaza.android.foundation.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cydaza.android.R;
import com.cydaza.android.foundation.util.SystemUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set in onDestroy and never cleared, so isAlive answers false from then on whenever it reads
     * this flag.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkPermission();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.activity_incoming, R.anim.activity_outgoing);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Uses the framework's isDestroyed when SystemUtil.hasKitKat is true, and the local flag
     * otherwise.
     */
    protected boolean isAlive() {
        if (SystemUtil.hasKitKat()) {
            return !super.isDestroyed();
        } else {
            return !isDestroyed;
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With nothing focused, a new View stands in so that getWindowToken has an object to be
        // called on.
        if (v == null) {
            v = new View(this);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Stops at the first permission not granted; an empty array yields true.
     */
    private boolean hasAllPermissions(String permissions[]) {
        boolean gotAllPermissions = true;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this,
                    permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                gotAllPermissions = false;
                break;
            }
        }
        return gotAllPermissions;
    }

    private void checkPermission() {
    }

    /**
     * Returns null here; subclasses override it to name the permissions they need.
     */
    protected String[] needPermissions() {
        return null;
    }
}
