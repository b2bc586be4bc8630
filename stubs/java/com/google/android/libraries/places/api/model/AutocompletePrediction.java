// Stand-in for the Places SDK's AutocompletePrediction: one geocoding result for a query.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mSecondaryText;
    private final String mQuery;

    /**
     * The primary text is the address up to its first comma, the secondary text the rest.
     */
    public AutocompletePrediction(String placeId, String address, String query) {
        mPlaceId = placeId;
        int comma = address.indexOf(',');
        mPrimaryText = comma < 0 ? address : address.substring(0, comma);
        mSecondaryText = comma < 0 ? "" : address.substring(comma + 1).trim();
        mQuery = query;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styleMatches(mPrimaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styleMatches(mSecondaryText, matchStyle);
    }

    /**
     * Applies matchStyle to each word of the query found in the text.
     */
    private SpannableString styleMatches(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle == null) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        for (String word : mQuery.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            int start = word.isEmpty() ? -1 : lowerText.indexOf(word);
            if (start >= 0) {
                spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
