/*
 * Sends the user to in-app screens and to other apps from one place. In-app screens are built
 * through each fragment's factory and handed to HomeActivity.setContentFragment with a string tag.
 * Methods that take a plain Context do nothing unless that Context is a HomeActivity, while
 * methods that take a HomeActivity call it directly. The remaining methods build Android intents
 * for browsing, dialing, email, store, map navigation, sharing, video playback and app settings.
 * Most of these catch ActivityNotFoundException, so a missing handler app shows a toast or a stack
 * trace instead of crashing. No state is kept between calls.
 */
package com.cydaza.android.foundation.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.base.fragment.BaseFragment;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.feature.messaging.NotificationListFragment;
import com.cydaza.android.feature.search.YpSearchFilterFragment;
import com.cydaza.android.feature.topnews.TopNewsFragment;
import com.cydaza.android.feature.youtube.YoutubePlayerActivity;
import com.cydaza.android.feature.yp.YPHomeTabFragment;
import com.cydaza.android.feature.yp.base.YPPlacardListFragment;
import com.cydaza.android.feature.yp.category.YPCategoryListFragment;
import com.cydaza.android.feature.yp.category.YPGoldSubCategoryFragment;
import com.cydaza.android.feature.yp.detail.YPAddPhotoFragment;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;
import com.cydaza.android.feature.yp.detail.YPMapFragment;
import com.cydaza.android.feature.yp.review.YPReviewAddFragment;
import com.cydaza.android.foundation.fragment.PhotoZoomFragment;
import com.cydaza.android.foundation.fragment.WebViewFragment;
import com.cydaza.android.model.yp.Category;
import com.cydaza.android.model.yp.Photo;
import com.cydaza.android.model.yp.Placard;
import com.cydaza.android.model.yp.Review;
import com.cydaza.android.model.yp.SearchCriteria;
import com.cydaza.android.model.yp.YPHomeCategory;

import java.util.ArrayList;

public class NaviUtil {

        /**
         * Unpacks the placard into branch and id; a null placard throws NullPointerException
         * before the context is even checked.
         */
        public static void showListingDetail(Context context, Placard placard) {
            showListingDetail(context, placard.getBranch(), placard.getId());
        }

        public static void showListingDetail(Context context, String branch, long id) {

            // The tag joins "ypdetail", branch and id with no separator, so branch "A" with id 42
            // gives "ypdetailA42" and each listing gets a distinct tag.
            if (context instanceof HomeActivity) {
                ((HomeActivity)context).setContentFragment(YPListingDetailFragment.newInstance(branch, id), "ypdetail" + branch + id);
            }
        }

        public static void showUrl(Context context, String title, String url) {

            // The URL serves both as the page to load and as the fragment tag.
            if (context instanceof HomeActivity) {
                ((HomeActivity)context).setContentFragment(WebViewFragment.newInstance(url, title), url);
            }
        }

        public static void searchYpListing(HomeActivity activity, SearchCriteria criteria) {

            // A null criteria is replaced by a default search: empty strings, a null field and the
            // device's current location.
            if (criteria == null) {
                // The location controller is taken from the application context, not from the
                // activity passed in.
                CurrentLocationController locationController = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());
                criteria = new SearchCriteria("", null, "", locationController.getCurrentLocation());
            }
            activity.setContentFragment(YPPlacardListFragment.newInstance(criteria), "searchyp");
        }

        public static void showYPHome(Context context, int position) {

            if (context instanceof HomeActivity) {
                ((HomeActivity)context).setContentFragment(YPHomeTabFragment.newInstance(position), "yphome");
            }
        }

        /**
         * The code is passed with the news base URL and also used as the fragment tag.
         */
        public static void showNews(Context context, String code) {

            // The resources are read before the HomeActivity check, so they are loaded even when
            // nothing will be shown.
            String title = context.getResources().getString(R.string.title_news);
            String baseUrl = context.getResources().getString(R.string.url_news_home);

            if (context instanceof HomeActivity) {
                ((HomeActivity)context).setContentFragment(WebViewFragment.newInstance(baseUrl, code, title), code);
            }
        }

        public static void showNews(Context context) {

            String title = context.getResources().getString(R.string.title_news);
            String baseUrl = context.getResources().getString(R.string.url_news_home);

            // With no code, the base URL fills the code slot and also serves as the tag.
            if (context instanceof HomeActivity) {
                ((HomeActivity)context).setContentFragment(WebViewFragment.newInstance(baseUrl, baseUrl, title), baseUrl);
            }
        }

        public static void showTopNews(Context context) {

            if (context instanceof HomeActivity) {
                ((HomeActivity)context).setContentFragment(new TopNewsFragment(), "topNews");
            }
        }

        public static void showGoldSubCategory(Context context, YPHomeCategory category) {

            // Only the category's code reaches the fragment; a null category throws before
            // anything is shown.
            if (context instanceof HomeActivity) {
                ((HomeActivity)context).setContentFragment(YPGoldSubCategoryFragment.newInstance(category.getCode()), "goldsub");
            }
        }


        public static void openExternalUrl(Context context, String url) {

            try {
                // Uri.parse does not validate the string, so a malformed URL only fails if no app
                // accepts the resulting intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The toast text is hard-coded, not taken from string resources.
                Toast.makeText(context, "No apps available", Toast.LENGTH_SHORT).show();
            }
        }

        public static void openDial(Context context, String number) {

            try {
                // The number is appended unescaped after "tel:". ACTION_DIAL only pre-fills the
                // dialer and places no call, so it needs no call permission.
                Uri uri = Uri.parse("tel:" + number);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No Phone application", Toast.LENGTH_SHORT).show();
            }
        }

        public static void openEmail(Context context, String email) {

            try {
                Uri uri = Uri.parse("mailto:" + email);
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that
                // scheme.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No Email client", Toast.LENGTH_SHORT).show();
            }
        }


        public static void openEmail(Context context, String email, String subject, String body) {

            try {
                Uri uri = Uri.parse("mailto:" + email);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // Subject and body travel as standard extras on the same mailto intent.
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No Email client", Toast.LENGTH_SHORT).show();
            }
        }


        public static void openGooglePlay(Context context) {

            try {
                openExternalUrl(context,"market://details?id=" + context.getPackageName());
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        public static void showSubCategory(HomeActivity activity, Category category) {

            activity.setContentFragment(YPCategoryListFragment.newInstance(category), "subcategory");
        }

        public static void showSearchFilter(HomeActivity activity, SearchCriteria criteria) {

            // The filter is shown as a dialog on the activity's support fragment manager under the
            // tag "searchFilter".
            YpSearchFilterFragment fragment = YpSearchFilterFragment.Companion.newInstance(criteria);
            fragment.show(activity.getSupportFragmentManager(), "searchFilter");
        }

        public static void showSearchFilter(HomeActivity activity, BaseFragment host, int requestCode, SearchCriteria criteria) {

            YpSearchFilterFragment fragment = YpSearchFilterFragment.Companion.newInstance(criteria);
            // Showing it on the host's child fragment manager ties the dialog to the host fragment
            // rather than to the activity.
            fragment.show(host.getChildFragmentManager(), "searchFilter");
        }

        public static void showNotification(HomeActivity activity) {

            activity.setContentFragment(new NotificationListFragment(), "notification");
        }

        public static void showAddPhotoFragment(HomeActivity activity, String branch, long placardId) {

            // The factory takes placardId before branch, which is the reverse of this method's
            // parameter order.
            activity.setContentFragment(YPAddPhotoFragment.newInstance(placardId, branch), "ypphotoadd");
        }

        public static void showPhotoGallery(HomeActivity activity, ArrayList<Photo> data, int position) {

            activity.setContentFragment(PhotoZoomFragment.newInstance(data, position), "ypgallery");
        }

        public static void showYPMap(HomeActivity activity, String address, double latitude, double longitude) {

            activity.setContentFragment(YPMapFragment.newInstance(address, latitude, longitude), "ypmap");
        }

        public static void addYPReview(HomeActivity activity, BaseFragment fragment, int requestCode, String branch, long placardId) {

            // New, edit and reply all open the same fragment, told apart by the mode string "new",
            // "edit" or "reply". A new review is seeded from branch and placardId. The calling
            // fragment and requestCode are forwarded so it can receive the result.
            activity.setContentFragment(YPReviewAddFragment.newInstance(fragment, requestCode,"new", new Review(branch, placardId)), "reviewadd");
        }

        public static void editYPReview(HomeActivity activity, BaseFragment fragment, int requestCode, Review review) {

            activity.setContentFragment(YPReviewAddFragment.newInstance(fragment, requestCode,"edit", review), "reviewedit");
        }

        public static void replyYPReview(HomeActivity activity, BaseFragment fragment, int requestCode, Review review) {

            activity.setContentFragment(YPReviewAddFragment.newInstance(fragment, requestCode,"reply", review), "reviewreply");
        }

        public static void showNavigation(Context context, double latitude, double longitude) {

            try {
                // The navigation URI comes first; latitude 37.5 and longitude 127.0 give
                // "google.navigation:q=37.5,127.0".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" + Double.toString(latitude) + "," + Double.toString(longitude)));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // The fallback opens a maps web URL with the same point as the destination
                // address. This startActivity is outside any try, so if it also finds no handler
                // the exception reaches the caller.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
                        "http://maps.google.com/maps?daddr=" + Double.toString(latitude) + "," + Double.toString(longitude)));
                context.startActivity(intent);
            }

        }


        public static void shareListing(Context context, String url) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
            // The chooser makes the user pick a target each time and takes its title from
            // resources.
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.dialog_title_share)));
        }

        public static void showYoutubePlayer(Context context, String videoId){

            Intent intent = new Intent(context,YoutubePlayerActivity.class);
            // The video id travels as the extra "ID" on an explicit intent to
            // YoutubePlayerActivity.
            intent.putExtra("ID",videoId);
            context.startActivity(intent);
        }

        public static void showAppSetting(BaseFragment fragment, int requestCode) {

            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI points the settings screen at this app's own details page.
            Uri uri = Uri.fromParts("package", YellowPageApplication.getContext().getPackageName(), null);
            intent.setData(uri);
            // The result returns to the fragment's onActivityResult with requestCode.
            fragment.startActivityForResult(intent, requestCode);
        }

    }
