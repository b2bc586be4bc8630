/*
 * Bundles a search request (mode, category, keyword, explicit location, gold subcategory and a
 * typed-ahead address) so it can be passed between Android components as a Parcelable. Callers
 * pick one of three constructors: category plus location, keyword plus typed-ahead address, or the
 * first form plus a gold subcategory. getLocation works out the effective location at call time
 * from the address, the stored location or the app's current-location controller. The same object
 * may therefore yield different results as the device location changes.
 */
package com.cydaza.android.model.yp;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.feature.location.CurrentLocationController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchCriteria implements Parcelable {

    public static final String MODE_NONE = "";
    public static final String MODE_SILVER = "SILVER";
    public static final String MODE_GOLD = "GOLD";

    /**
     * Lint-time restriction so parameters and returns marked SearchMode accept only these three
     * constants; it is not kept at runtime.
     */
    @StringDef({MODE_NONE, MODE_SILVER, MODE_GOLD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchMode{}


    private String mode;
    private Category category;
    private String keyword;
    private Location location;
    private YPGoldSubCategory ypGoldSubCategory;
    private TypeAheadAddress typeAheadAddress;

    public SearchCriteria(@SearchMode String searchMode,
                          Category categoryToSearch,
                          String quicksearchKeyword,
                          Location location) {
        mode = searchMode;
        category = categoryToSearch;
        keyword = quicksearchKeyword;
        this.location = location;
    }

    /**
     * Leaves category, location and the gold subcategory null, so getLocation answers from this
     * address whenever it is non-null.
     */
    public SearchCriteria(@SearchMode String searchMode,
                          String quicksearchKeyword,
                          TypeAheadAddress typeAheadAddress) {

        mode = searchMode;
        this.typeAheadAddress = typeAheadAddress;
        keyword = quicksearchKeyword;
    }

    public SearchCriteria(@SearchMode String searchMode,
                          Category categoryToSearch,
                          String quicksearchKeyword,
                          Location location,
                          YPGoldSubCategory ypGoldSubCategory) {
        // Delegates so the four shared fields are set in one place before the subcategory is
        // added.
        this(searchMode, categoryToSearch, quicksearchKeyword, location);

        this.ypGoldSubCategory = ypGoldSubCategory;

    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    @SearchMode public String getMode() {
        return mode;
    }

    public String getKeyword() {
        return keyword;
    }

    public TypeAheadAddress getTypeAheadAddress() {
        return typeAheadAddress;
    }

    /**
     * Picks the first available source: the typed-ahead address, then the stored location, then
     * the controller's current location if it reports a valid one, else null. For example,
     * criteria built with an address keep returning that address's coordinates even after
     * setLocation is called.
     */
    public Location getLocation() {

        CurrentLocationController currentLocationController =
                CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());

        if (typeAheadAddress != null) {
            return typeAheadAddress.getLocation();
        } else if (location != null) {
            return location;
        } else if (currentLocationController.hasValidLocation()) {
            return currentLocationController.getCurrentLocation();
        }
        return null;

    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public YPGoldSubCategory getYpGoldSubCategory() {
        return ypGoldSubCategory;
    }

    /**
     * Reads in the same order writeToParcel writes; null members round-trip as null through
     * readParcelable.
     */
    protected SearchCriteria(Parcel in) {
        mode = in.readString();
        category = in.readParcelable(Category.class.getClassLoader());
        keyword = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        ypGoldSubCategory = in.readParcelable(YPGoldSubCategory.class.getClassLoader());
        typeAheadAddress = in.readParcelable(TypeAheadAddress.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeParcelable(category, flags);
        dest.writeString(keyword);
        // Writes the raw location field, not getLocation's result, so the fallback is worked out
        // again after unparceling.
        dest.writeParcelable(location, flags);
        dest.writeParcelable(ypGoldSubCategory, flags);
        dest.writeParcelable(typeAheadAddress, flags);

    }

    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel in) {
            return new SearchCriteria(in);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };
}
