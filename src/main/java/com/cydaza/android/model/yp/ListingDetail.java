/*
 * Models a full listing as Gson fills it: address, gallery, reviews, bonus, sale text and contact
 * fields. Besides getters, it builds display strings, putting N/A or string resources in place of
 * empty fields and turning newlines into br tags. It also holds state that changes after loading:
 * the favorite flag, hasMoreReview, and the reviews list, which removeReview edits in place.
 * createPlacard copies the summary fields into a Placard, a recycler item.
 */
package com.cydaza.android.model.yp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.foundation.util.CommonUtil;

import java.util.ArrayList;

public class ListingDetail {

    @SerializedName("address")
    Address address;
    String background;
    int bannerSize;
    String branch;
    String desc;
    String email;
    ArrayList<Photo> gallery;
    boolean hasMoreReview;
    String homepage;
    long id;
    @SerializedName("jbonus")
    JBonus jbonus;
    String link;
    String linkType;
    String nameE;
    String nameK;
    int order;
    String phone;
    String photo;
    String photoBig;
    float pointAvg;
    int pointCnt;
    /**
     * The saleInfo key fills sale, which getSaleTitleFormatted shows as the sale title.
     */
    @SerializedName("saleInfo")
    String sale;
    String saleDesc;
    String hours;
    /**
     * getReviews returns this same list, so a removal through removeReview is visible to every
     * holder of it.
     */
    ArrayList<Review> reviews;
    @SerializedName("youtube_id")
    String youtubeId;

    /**
     * Gson sets this only if the JSON has an isFavorite key; otherwise it stays false until
     * setFavorite or toggleFavorite changes it.
     */
    boolean isFavorite;

    public Address getAddress() {
        return address;
    }

    public String getBackground() {
        return background;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public String getBranch() {
        return branch;
    }

    public String getDesc() {
        return desc;
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<Photo> getGallery() {
        return gallery;
    }

    public String getHomepage() {
        return homepage;
    }

    public long getId() {
        return id;
    }

    public JBonus getJbonus() {
        return jbonus;
    }

    public String getLink() {
        return link;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getNameE() {
        return nameE;
    }

    public String getNameK() {
        return nameK;
    }

    public int getOrder() {
        return order;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoBig() {
        return photoBig;
    }

    /**
     * Truncates to one decimal and never rounds up: 4.37 becomes 43.7, then the int 43, then 4.3.
     */
    public float getPointAvg() {
        return (float) (int) (pointAvg * 10.0) / 10;
    }

    public int getPointCnt() {
        return pointCnt;
    }

    public String getSale() {
        return sale;
    }

    public String getSaleDesc() {
        return saleDesc;
    }

    public String getHours() {
        return hours;
    }

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public boolean isHasMoreReview() {
        return hasMoreReview;
    }

    public void setHasMoreReview(boolean hasMoreReview) {
        this.hasMoreReview = hasMoreReview;
    }


    public String getYoutubeId() {
        return youtubeId;
    }

    /**
     * Always passes 0, so the result does not depend on this listing's data.
     */
    public String getDistanceString() {
        return CommonUtil.getDistanceString(0);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both give N/A.
     */
    public String getWebsiteFormatted() {
        return TextUtils.isEmpty(homepage) ? "N/A" : homepage;
    }

    public String getEmailFormatted() {
        return TextUtils.isEmpty(email) ? "N/A" : email;
    }

    public String getHoursFormatted() {
        return TextUtils.isEmpty(hours) ? "N/A" : hours;
    }

    /**
     * An empty sale falls back to a string resource looked up through
     * YellowPageApplication.getContext().
     */
    public String getSaleTitleFormatted() {
        return TextUtils.isEmpty(sale)
                ? YellowPageApplication.getContext().getString(R.string.listing_detail_sale_title_default)
                : sale;
    }

    /**
     * Each newline becomes <br/> for HTML display; a carriage return before the newline is left in
     * place.
     */
    public String getSaleDescFormatted() {
        return TextUtils.isEmpty(saleDesc)
                ? YellowPageApplication.getContext().getString(R.string.listing_detail_sale_desc_default)
                : saleDesc.replaceAll("\n", "<br/>");
    }

    /**
     * Same fallback-or-br rule as getSaleDescFormatted, with its own default resource.
     */
    public String getDescriptionFormatted() {
        return TextUtils.isEmpty(desc)
                ? YellowPageApplication.getContext().getString(R.string.listing_detail_desc_default)
                : desc.replaceAll("\n", "<br/>");
    }

    /**
     * Builds nameK, then nameE in parentheses when present, ending that line, then the full
     * address, the formatted phone and a link, one per line; for example nameK A and nameE B start
     * the text with "A(B)". A null address throws NullPointerException at getFullAddress.
     */
    public String getShareMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(nameK);
        if (!TextUtils.isEmpty(nameE)) {
            sb.append("(" + nameE + ")\n");
        } else {
            sb.append("\n");
        }
        sb.append(address.getFullAddress());
        sb.append("\n");
        sb.append(CommonUtil.getFormattedPhone(getPhone()));
        sb.append("\n");
        // The link carries branch as bra_code and id as ypl_id.
        sb.append("http://yp.directory.example/mobile.asp?bra_code=" + branch + "&ypl_id=" + id);
        return sb.toString();
    }

    /**
     * Removes only the first review whose no and subNo both match, then returns at once. Returning
     * right after remove keeps the for-each loop from advancing over a changed list, which would
     * throw ConcurrentModificationException. A null list or no match leaves reviews unchanged.
     */
    public void removeReview(int no, int subNo) {

        if (reviews != null) {
            for (Review review : reviews) {
                if (review.getNo() == no && review.getSubNo() == subNo) {
                    reviews.remove(review);
                    return;
                }
            }
        }

    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Flips the local flag only; nothing here sends the change anywhere.
     */
    public void toggleFavorite() {
        isFavorite = !isFavorite;
    }

    /**
     * Passes twelve fields to the public Placard constructor. background, link, linkType and
     * bannerSize stay unset, distance keeps its -1 initializer, and pointAvg arrives already
     * truncated by getPointAvg.
     */
    public Placard createPlacard() {
        return new Placard(
                getAddress(),
                getBranch(),
                getId(),
                getJbonus(),
                getNameE(),
                getNameK(),
                getOrder(),
                getPhone(),
                getPhoto(),
                getPointAvg(),
                getPointCnt(),
                getSale()
        );
    }
}
