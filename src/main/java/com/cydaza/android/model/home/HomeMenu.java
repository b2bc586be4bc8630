/*
 * Models the home screen payload as Gson fills it: a list of strings from the sequence key plus
 * one field per section, each tied to its JSON key by SerializedName. Sections arrive either as
 * lists (news, top news, ask, yp categories, photo items, market sales, ktown entries) or as
 * single link and ad objects. Getters return the stored references themselves, so callers share
 * and can change the same lists. A key missing from the JSON leaves its field null, so each
 * section needs a null check before use.
 */
package com.cydaza.android.model.home;

import com.google.gson.annotations.SerializedName;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;
import com.cydaza.android.model.news.TopNews;
import com.cydaza.android.model.yp.YPHomeCategory;

import java.util.ArrayList;

public class HomeMenu {

    /**
     * Gson fills this ArrayList in the order the JSON array lists its strings.
     */
    @SerializedName("sequence")
    ArrayList<String> menuSequence;
    @SerializedName("news")
    ArrayList<News> newsList;
    @SerializedName("topNews")
    ArrayList<TopNews> topNewsList;
    @SerializedName("ask")
    ArrayList<HomeAsk> askList;
    @SerializedName("yp")
    ArrayList<YPHomeCategory> ypList;
    /**
     * plusNews, blog, cardnews and hotdeal all share the HomePhotoItem shape of title, photo and
     * link.
     */
    @SerializedName("plusNews")
    ArrayList<HomePhotoItem> plusNewsList;
    /**
     * The blog key fills tTalkList, which getTtalkList returns; field, key and getter names
     * differ.
     */
    @SerializedName("blog")
    ArrayList<HomePhotoItem> tTalkList;
    @SerializedName("market")
    ArrayList<HomeMarketSale> marketList;
    /**
     * The three link slots and four ad slots are single objects, not lists; each stays null when
     * its key is absent.
     */
    @SerializedName("link1")
    HomeLink homeLink1;
    @SerializedName("link2")
    HomeLink homeLink2;
    @SerializedName("link3")
    HomeLink homeLink3;
    @SerializedName("cardnews")
    ArrayList<HomePhotoItem> cardNewsList;
    @SerializedName("hotdeal")
    ArrayList<HomePhotoItem> hotdealList;
    @SerializedName("ad1")
    HomeAd homeAd1;
    @SerializedName("ad2")
    HomeAd homeAd2;
    @SerializedName("ad3")
    HomeAd homeAd3;
    @SerializedName("ad4")
    HomeAd homeAd4;
    @SerializedName("ktown")
    ArrayList<HomeHelloKtown> ktownList;


    public ArrayList<String> getMenuSequence() {
        return menuSequence;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public ArrayList<TopNews> getTopNewsList() {
        return topNewsList;
    }

    public ArrayList<HomeAsk> getAskList() {
        return askList;
    }

    public ArrayList<YPHomeCategory> getYpList() {
        return ypList;
    }

    public ArrayList<HomePhotoItem> getPlusNewsList() {
        return plusNewsList;
    }

    public ArrayList<HomePhotoItem> getTtalkList() {
        return tTalkList;
    }

    public ArrayList<HomeMarketSale> getMarketList() {
        return marketList;
    }

    public HomeLink getHomeLink1() {
        return homeLink1;
    }

    public HomeLink getHomeLink2() {
        return homeLink2;
    }

    public HomeLink getHomeLink3() {
        return homeLink3;
    }

    public ArrayList<HomePhotoItem> getCardNewsList() {
        return cardNewsList;
    }

    public ArrayList<HomePhotoItem> getHotdealList() {
        return hotdealList;
    }

    public HomeAd getHomeAd1() {
        return homeAd1;
    }

    public HomeAd getHomeAd2() {
        return homeAd2;
    }

    public HomeAd getHomeAd3() {
        return homeAd3;
    }

    public HomeAd getHomeAd4() {
        return homeAd4;
    }

    public ArrayList<HomeHelloKtown> getKtownList() {
        return ktownList;
    }


    /**
     * Recycler item with link, name and icon; as a non-static inner class, creating one outside
     * Gson needs an enclosing HomeMenu.
     */
    public class Menu extends BaseRecyclerViewItemModel {
        String link;
        String name;
        String icon;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }


    /**
     * Entry type for newsList with link, title and photo strings; like Menu it is a non-static
     * inner class.
     */
    public class News {
        String link;
        String title;
        String photo;

        public String getLink() {
            return link;
        }

        public String getPhoto() {
            return photo;
        }

        public String getTitle() {
            return title;
        }
    }

}
