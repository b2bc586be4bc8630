/*
 * Builds the scrollable home screen as a RecyclerView adapter whose rows follow an ordered list of
 * section keys. Callers push data through the setters, each of which replaces one list or one
 * reference. The setters only store data and make no notify call of their own. getItemCount and
 * getViewType both derive rows from mSequence, adding a leading news pager row only while news
 * items exist. getViewLayout, getViewHolder and bindDataAndViewHolder then turn each view type
 * into a layout, a holder and its contents, and the private holders send their clicks to NaviUtil,
 * several of them also logging a GoogleAnalyticsUtil event.
 */
package com.cydaza.android.feature.home.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.cydaza.android.R;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.deprecated.base.recyclerview.viewholder.GridLayoutSubListViewHolder;
import com.cydaza.android.deprecated.base.recyclerview.viewholder.SubListViewHolder;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.home.section.helloktown.HelloKTownViewHolder;
import com.cydaza.android.feature.home.section.hotdeal.HotDealViewHolder;
import com.cydaza.android.feature.home.section.market.MarketSaleViewHolder;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.foundation.viewholder.ViewHolderAd;
import com.cydaza.android.model.home.HomeAd;
import com.cydaza.android.model.home.HomeAsk;
import com.cydaza.android.model.home.HomeHelloKtown;
import com.cydaza.android.model.home.HomeLink;
import com.cydaza.android.model.home.HomeMarketSale;
import com.cydaza.android.model.home.HomeMenu;
import com.cydaza.android.model.home.HomePhotoItem;
import com.cydaza.android.model.news.TopNews;
import com.cydaza.android.model.yp.YPHomeCategory;

import java.util.ArrayList;

/**
 * Rows are not taken from a list of HomeMenu.Menu items; getItemCount and getViewType work only
 * from this adapter's own fields.
 */
public class HomeAdapter extends RecyclerViewAdapterBase<HomeMenu.Menu, ViewHolderBase> {

    /**
     * View type ids only need to be distinct from one another. A new section needs matching cases
     * in getViewType, getViewLayout, getViewHolder and bindDataAndViewHolder, or its rows fall to
     * a default branch.
     */
    private static final int VIEW_TYPE_NEWS = 0;
    private static final int VIEW_TYPE_PLUS_NEWS = 3;
    private static final int VIEW_TYPE_TOP_NEWS = 2;
    private static final int VIEW_TYPE_ASK = 4;
    private static final int VIEW_TYPE_TTALK = 5;
    private static final int VIEW_TYPE_MARKET_SALE = 6;
    private static final int VIEW_TYPE_LINK = 7;
    private static final int VIEW_TYPE_HOT_DEAL = 8;
    private static final int VIEW_TYPE_CARD_NEWS = 9;
    private static final int VIEW_TYPE_HELLO_KTOWN = 10;
    private static final int VIEW_TYPE_AD1 = 11;
    private static final int VIEW_TYPE_AD2 = 12;
    private static final int VIEW_TYPE_AD3 = 13;
    private static final int VIEW_TYPE_AD4 = 14;

    /**
     * Ordered section keys that decide every row after the optional news row. Each key is matched
     * by exact, case-sensitive string in getViewType, and a key that matches nothing gets view
     * type -1.
     */
    private ArrayList<String> mSequence;
    /**
     * Feeds the news pager; whether this list is empty alone decides if position 0 is the news
     * row.
     */
    private ArrayList<HomeMenu.News> mNewsList;
    private ArrayList<TopNews> mTopNews;
    private ArrayList<HomePhotoItem> mPlusNewsList;
    private ArrayList<HomeAsk> mAskList;
    private ArrayList<HomePhotoItem> mTtalkList;
    private ArrayList<HomeMarketSale> mMarketSaleList;
    private ArrayList<HomePhotoItem> mCardNewsList;
    private ArrayList<HomePhotoItem> mHotDealList;
    private ArrayList<HomeHelloKtown> mKtwonList;
    /**
     * Single-object sections picked by the keys link1 to link3 and ad1 to ad4. Each stays null
     * until its setter runs and goes back to null in clearData.
     */
    private HomeLink homeLink1, homeLink2, homeLink3;
    private HomeAd homeAd1, homeAd2, homeAd3, homeAd4;

    /**
     * Every list is created once here and afterwards only cleared and refilled, never reassigned,
     * so none of them is ever null.
     */
    public HomeAdapter(Context context) {
        super(context);
        mSequence = new ArrayList<>();
        mNewsList = new ArrayList<>();
        mTopNews = new ArrayList<>();
        mPlusNewsList = new ArrayList<>();
        mAskList = new ArrayList<>();
        mTtalkList = new ArrayList<>();
        mMarketSaleList = new ArrayList<>();
        mCardNewsList = new ArrayList<>();
        mHotDealList = new ArrayList<>();
        mKtwonList = new ArrayList<>();
    }

    /**
     * Unlike the data setters, this one has no null guard, so sequence must be non-null. The keys
     * are copied into mSequence, so later changes to the caller's list do not change the rows.
     */
    public void setMenuSequence(ArrayList<String> sequence){
        mSequence.clear();
        // ArrayList.remove(Object) drops only the first "yellowpage" entry; a second one would
        // stay in the sequence and map to view type -1.
        mSequence.addAll(sequence);

        // 옐로우페이지 홈 제외
        mSequence.remove("yellowpage");
    }

    /**
     * A null argument is ignored and the previous items are kept, while an empty list empties the
     * section; for news that also removes the leading pager row. Every list setter below follows
     * the same null rule.
     */
    public void setNews(ArrayList<HomeMenu.News> news){
        if(news == null) return;
        mNewsList.clear();
        mNewsList.addAll(news);
    }

    public void setTopNews(ArrayList<TopNews> topNews){
        if(topNews == null) return;
        mTopNews.clear();
        mTopNews.addAll(topNews);
    }

    public void setAskList(ArrayList<HomeAsk> ask){
        if(ask == null) return;
        mAskList.clear();
        mAskList.addAll(ask);
    }

    /**
     * Shown by rows keyed plus.
     */
    public void setPlusNewsList(ArrayList<HomePhotoItem> plus){
        if(plus == null) return;
        mPlusNewsList.clear();
        mPlusNewsList.addAll(plus);
    }

    /**
     * Shown by rows keyed blog, which getViewType maps to the TTalk view type.
     */
    public void setTtalkList(ArrayList<HomePhotoItem> list){
        if(list == null) return;
        mTtalkList.clear();
        mTtalkList.addAll(list);
    }

    /**
     * Shown by rows keyed market.
     */
    public void setMarketList(ArrayList<HomeMarketSale> list){
        if(list == null) return;
        mMarketSaleList.clear();
        mMarketSaleList.addAll(list);
    }

    /**
     * Shown by rows keyed hotdeal.
     */
    public void setHotDealList(ArrayList<HomePhotoItem> list){
        if(list == null) return;
        mHotDealList.clear();
        mHotDealList.addAll(list);
    }

    /**
     * Shown by rows keyed cardnews.
     */
    public void setCardNewsList(ArrayList<HomePhotoItem> list){
        if(list == null) return;
        mCardNewsList.clear();
        mCardNewsList.addAll(list);
    }

    /**
     * Stored in mKtwonList and shown by rows keyed helloktown.
     */
    public void setKtownList(ArrayList<HomeHelloKtown> list){
        if(list == null) return;
        mKtwonList.clear();
        mKtwonList.addAll(list);
    }

    /**
     * The link and ad setters store the reference as given, null included. A link or ad is only
     * read when a row keyed for it is bound.
     */
    public void setHomeLink1(HomeLink homeLink1){
        this.homeLink1 = homeLink1;
    }

    public void setHomeLink2(HomeLink homeLink2){
        this.homeLink2 = homeLink2;
    }

    public void setHomeLink3(HomeLink homeLink3){
        this.homeLink3 = homeLink3;
    }

    /**
     * Whatever is set here must be non-null by the time a row keyed ad1 binds, because
     * bindDataAndViewHolder calls getUnitId on it directly. The same holds for ad2 to ad4 below.
     */
    public void setHomeAd1(HomeAd homeAd1){
        this.homeAd1 = homeAd1;
    }

    public void setHomeAd2(HomeAd homeAd2){
        this.homeAd2 = homeAd2;
    }

    public void setHomeAd3(HomeAd homeAd3){
        this.homeAd3 = homeAd3;
    }

    public void setHomeAd4(HomeAd homeAd4){
        this.homeAd4 = homeAd4;
    }


    /**
     * Example: five sequence keys and three news items give 6 rows, and the same keys with no news
     * give 5. A key still counts as a row when its section list is empty.
     */
    @Override
    public int getItemCount() {
        // One row per sequence key, plus one only while mNewsList has items. getViewType maps
        // position 0 to news only then.
        int count = mSequence.size();
        if(mNewsList.size() > 0){
            count++;
        }
        return count;
    }

    /**
     * Resets the base class state first, then this adapter's own data. clearAll follows the same
     * order after super.clearAll.
     */
    @Override
    public void clear() {
        super.clear();
        clearData();
    }

    @Override
    public void clearAll() {
        super.clearAll();
        clearData();
    }

    /**
     * Shared by clear and clearAll. mSequence is emptied too, so no row is counted for an ad or
     * link that is gone until setMenuSequence is called again.
     */
    private void clearData(){
        mSequence.clear();
        mNewsList.clear();
        mTopNews.clear();
        mAskList.clear();
        mPlusNewsList.clear();
        mTtalkList.clear();
        mMarketSaleList.clear();
        mCardNewsList.clear();
        mHotDealList.clear();
        mKtwonList.clear();
        homeLink1 = null;
        homeLink2 = null;
        homeLink3 = null;
        homeAd1 = null;
        homeAd2 = null;
        homeAd3 = null;
        homeAd4 = null;
    }

    /**
     * Asks getViewType for the type again instead of checking the holder's class, then casts the
     * holder. The cast holds because getViewHolder built that holder for the same type. Each
     * section list is handed over whole on every bind, and a -1 type matches no case, so nothing
     * is bound for it.
     */
    @Override
    protected void bindDataAndViewHolder(ViewHolderBase holder, int pos) {
        int viewType = getViewType(pos);
        switch (viewType){
            case VIEW_TYPE_NEWS:
                NewsViewHolder newsHolder = (NewsViewHolder) holder;
                newsHolder.mAdapter.setItems(mNewsList);
                break;
            case VIEW_TYPE_TOP_NEWS:
                TopNewsViewHolder topNewsHolder = (TopNewsViewHolder) holder;
                topNewsHolder.setSubList(mTopNews);
                break;
            case VIEW_TYPE_ASK:
                AskViewHolder askViewHolder = (AskViewHolder) holder;
                askViewHolder.setSubList(mAskList);
                break;
            case VIEW_TYPE_PLUS_NEWS:
                PlusNewsHolder plusNewsHolder = (PlusNewsHolder) holder;
                plusNewsHolder.setSubList(mPlusNewsList);
                break;
            case VIEW_TYPE_TTALK:
                TTalkViewHolder ttalkViewHolder = (TTalkViewHolder) holder;
                ttalkViewHolder.setSubList(mTtalkList);
                break;
            case VIEW_TYPE_MARKET_SALE:
                MarketSaleViewHolder marketSaleViewHolder = (MarketSaleViewHolder) holder;
                marketSaleViewHolder.setSubList(mMarketSaleList);
                break;
            case VIEW_TYPE_LINK:
                // Same offset as getViewType, the news pager row when there is one.
                // getViewType returns VIEW_TYPE_LINK only for link1 to link3, so exactly one of
                // these branches runs.
                int idx = pos - (getItemCount() - mSequence.size());
                LinkViewHolder linkViewHolder = (LinkViewHolder) holder;
                // Keys are compared one at a time. Example: with news present and sequence [top,
                // link2], position 2 gives idx 2 - (3 - 2) = 1 and binds homeLink2.
                if(mSequence.get(idx).equals("link1")){
                    linkViewHolder.setData(homeLink1);
                } else if(mSequence.get(idx).equals("link2")){
                    linkViewHolder.setData(homeLink2);
                } else if(mSequence.get(idx).equals("link3")){
                    linkViewHolder.setData(homeLink3);
                }
                break;
            case VIEW_TYPE_HOT_DEAL:
                HotDealViewHolder hotDealViewHolder = (HotDealViewHolder) holder;
                hotDealViewHolder.setSubList(mHotDealList);
                break;
            case VIEW_TYPE_CARD_NEWS:
                CardNewsViewHolder cardNewsViewHolder = (CardNewsViewHolder) holder;
                cardNewsViewHolder.setSubList(mCardNewsList);
                break;
            case VIEW_TYPE_HELLO_KTOWN:
                HelloKTownViewHolder ktownViewHolder = (HelloKTownViewHolder) holder;
                ktownViewHolder.setSubList(mKtwonList);
                break;
            // All four ad rows load a LARGE_BANNER; they differ only in which HomeAd supplies the
            // unit id.
            case VIEW_TYPE_AD1:
                ((ViewHolderAd) holder).loadAd(AdSize.LARGE_BANNER, homeAd1.getUnitId());
                break;
            case VIEW_TYPE_AD2:
                ((ViewHolderAd) holder).loadAd(AdSize.LARGE_BANNER, homeAd2.getUnitId());
                break;
            case VIEW_TYPE_AD3:
                ((ViewHolderAd) holder).loadAd(AdSize.LARGE_BANNER, homeAd3.getUnitId());
                break;
            case VIEW_TYPE_AD4:
                ((ViewHolderAd) holder).loadAd(AdSize.LARGE_BANNER, homeAd4.getUnitId());
                break;
        }
    }

    @Override
    protected int getViewType(int pos) {
        // Position 0 is the news pager while there is news, else entry 0. Every later position p
        // shows mSequence entry p - 1, so with the sequence ["top", "ad1"] positions 1 and 2 are
        // top news and the first ad.
        if(pos == 0 && mNewsList.size() > 0){
            return VIEW_TYPE_NEWS;
        }else{
            String key = mSequence.get(pos - (getItemCount() - mSequence.size()));
            // Keys are tested in order with equals. The first match wins, and blog is the key for
            // the TTalk type.
            if(key.equals("top")){
                return VIEW_TYPE_TOP_NEWS;
            }else if(key.equals("blog")){
                return VIEW_TYPE_TTALK;
            }else if(key.equals("ask")){
                return VIEW_TYPE_ASK;
            }else if(key.equals("plus")){
                return VIEW_TYPE_PLUS_NEWS;
            }else if(key.equals("market")){
                return VIEW_TYPE_MARKET_SALE;
            }else if(key.equals("cardnews")){
                return VIEW_TYPE_CARD_NEWS;
            }else if(key.equals("hotdeal")){
                return VIEW_TYPE_HOT_DEAL;
            }else if(key.equals("helloktown")){
                return VIEW_TYPE_HELLO_KTOWN;
            }else if(key.equals("link1") || key.equals("link2") || key.equals("link3")){
                return VIEW_TYPE_LINK;
            } else if(key.equals("ad1")){
                return VIEW_TYPE_AD1;
            } else if(key.equals("ad2")){
                return VIEW_TYPE_AD2;
            } else if(key.equals("ad3")){
                return VIEW_TYPE_AD3;
            } else if(key.equals("ad4")){
                return VIEW_TYPE_AD4;
            }
        }
        // An unknown key lands here. For -1, getViewLayout also returns -1 and getViewHolder
        // returns null.
        return -1;
    }

    /**
     * Section titles are read from string resources once, when the holder is created, so a holder
     * reused for the same type keeps its title. The four ad types share one ViewHolderAd class,
     * and the unit id that sets them apart is applied only at bind time.
     */
    @Override
    protected ViewHolderBase getViewHolder(ViewGroup parent, int viewType, View view) {
        switch (viewType){
            case VIEW_TYPE_NEWS:
                return new NewsViewHolder(this, view);
            case VIEW_TYPE_TOP_NEWS:
                return new TopNewsViewHolder(this, view, getContext().getString(R.string.home_subtitle_popular_news));
            case VIEW_TYPE_ASK:
                return new AskViewHolder(this, view, getContext().getString(R.string.home_subtitle_ask));
            case VIEW_TYPE_PLUS_NEWS:
                return new PlusNewsHolder(this, view, getContext().getString(R.string.home_subtitle_plus_news));
            case VIEW_TYPE_TTALK:
                return new TTalkViewHolder(this, view, getContext().getString(R.string.home_subtitle_ttalk));
            case VIEW_TYPE_MARKET_SALE:
                return new MarketSaleViewHolder(this, view, getContext().getString(R.string.home_subtitle_market_sale));
            case VIEW_TYPE_LINK:
                return new LinkViewHolder(this, view);
            case VIEW_TYPE_HOT_DEAL:
                return new HotDealViewHolder(this, view, getContext().getString(R.string.home_subtitle_hotdeal));
            case VIEW_TYPE_CARD_NEWS:
                return new CardNewsViewHolder(this, view, getContext().getString(R.string.home_subtitle_card_news));
            case VIEW_TYPE_HELLO_KTOWN:
                return new HelloKTownViewHolder(this, view, getContext().getString(R.string.home_subtitle_helloktown));
            case VIEW_TYPE_AD1:
            case VIEW_TYPE_AD2:
            case VIEW_TYPE_AD3:
            case VIEW_TYPE_AD4:
                return new ViewHolderAd(this, view);
            default:
                return null;
        }
    }

    /**
     * Gives the same 16dp gap below every row, whatever its position or type, turned into pixels
     * by UIUtil.
     */
    @Override
    public Integer getItemBottomSpace(Integer position, Integer viewType) {
        return UIUtil.getPixelSizeFromDP(16.0F);
    }

    /**
     * Six section types share list_item_home_sublist, hot deal alone uses the paging variant, and
     * all four ad types use list_item_ad. An unknown type gets -1.
     */
    @Override
    protected int getViewLayout(int viewType) {
        switch (viewType){
            case VIEW_TYPE_NEWS:
                return R.layout.list_item_home_news;
            case VIEW_TYPE_TOP_NEWS:
            case VIEW_TYPE_ASK:
            case VIEW_TYPE_PLUS_NEWS:
            case VIEW_TYPE_TTALK:
            case VIEW_TYPE_MARKET_SALE:
                return R.layout.list_item_home_sublist;
            case VIEW_TYPE_HOT_DEAL:
                return R.layout.list_item_home_sublist_paging;
            case VIEW_TYPE_CARD_NEWS:
                return R.layout.list_item_home_sublist;
            case VIEW_TYPE_LINK:
                return R.layout.list_item_home_link;
            case VIEW_TYPE_HELLO_KTOWN:
                return R.layout.list_item_home_helloktown;
            case VIEW_TYPE_AD1:
            case VIEW_TYPE_AD2:
            case VIEW_TYPE_AD3:
            case VIEW_TYPE_AD4:
                return R.layout.list_item_ad;
            default:
                return -1;
        }
    }

    /**
     * 주요뉴스
     */
    private class NewsViewHolder extends ViewHolderBase{

        /**
         * Holds a ViewPager of news pages with back and forward arrows, plus two buttons that open
         * the news and top news screens. bindDataAndViewHolder refills the pager through
         * mAdapter.setItems.
         */
        ViewPager viewPager;
        HomeNewsViewPagerAdapter mAdapter;
        AppCompatButton btnMore;
        AppCompatButton btnTopNews;
        AppCompatImageButton btnBack, btnForward;

        public NewsViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            btnMore = itemView.findViewById(R.id.btnMore);
            btnTopNews = itemView.findViewById(R.id.btnTopNews);
            btnBack = itemView.findViewById(R.id.arrowBack);
            btnForward = itemView.findViewById(R.id.arrowNext);

            // Each holder creates its own pager adapter here, so each news row's pager has its own
            // adapter instance.
            mAdapter = new HomeNewsViewPagerAdapter(HomeAdapter.this.getContext());
            viewPager.setAdapter(mAdapter);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first page the tap is ignored instead of asking for index -1.
                    if(viewPager.getCurrentItem() > 0){
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                }
            });
            btnForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound is getCount, not getCount - 1, so a tap on the last page still
                    // asks for the next index. ViewPager limits that request to its last page.
                    if(viewPager.getCurrentItem() < mAdapter.getCount()){
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            });

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the tap first, then opens the news list; the top news button below
                    // keeps the same order.
                    GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/news/more", "click", "");
                    NaviUtil.showNews(HomeAdapter.this.getContext());
                }
            });

            btnTopNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/news/topNews", "click", "");
                    NaviUtil.showTopNews(HomeAdapter.this.getContext());
                }
            });
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * 옐로우페이지
     */
    private class YPViewHolder extends ViewHolderBase{

        /**
         * Shows a grid of yellow page categories under a title, with a search button and three
         * menu buttons that open the yellow page home with an index from 1 to 3.
         */
        RecyclerView mRecyclerView;
        TextView mTitleView;
        Button mBtnSearch, mBtnMenu1, mBtnMenu2, mBtnMenu3;
        HomeYPCategoryAdapter mAdapter;

        public YPViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
            super(adapter, itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            mTitleView = (TextView) itemView.findViewById(R.id.tvTitle);
            mBtnSearch = (Button) itemView.findViewById(R.id.btnSearch);
            mBtnMenu1 = (Button) itemView.findViewById(R.id.btnMenu1);
            mBtnMenu2 = (Button) itemView.findViewById(R.id.btnMenu2);
            mBtnMenu3 = (Button) itemView.findViewById(R.id.btnMenu3);

            mTitleView.setText(title);

            mBtnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to HomeActivity, so a tap needs the adapter to have been
                    // built with a HomeActivity context; any other context throws
                    // ClassCastException here.
                    NaviUtil.showSearchFilter((HomeActivity) HomeAdapter.this.getContext(), null);
                    GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/yp/search", "click", "");
                }
            });
            mBtnMenu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The indices 1, 2 and 3 go with the analytics labels allCategory, favorite
                    // and recent.
                    NaviUtil.showYPHome(HomeAdapter.this.getContext(), 1);
                    GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/yp/allCategory", "click", "");
                }
            });
            mBtnMenu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviUtil.showYPHome(HomeAdapter.this.getContext(), 2);
                    GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/yp/favorite", "click", "");
                }
            });
            mBtnMenu3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviUtil.showYPHome(HomeAdapter.this.getContext(), 3);
                    GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/yp/recent", "click", "");
                }
            });

            // The inner grid takes no part in nested scrolling, so scroll gestures are handled by
            // the outer home list.
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setHasFixedSize(true);
            mAdapter = new HomeYPCategoryAdapter(HomeAdapter.this.getContext());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(true);
        }

        /**
         * Gives 4 columns in landscape and 3 in portrait. It reads the orientation on each call,
         * not once per holder.
         */
        private int getGridSpanCnt(){
            if(UIUtil.isScreenLandscape()){
                return 4;
            }else{
                return 3;
            }
        }

        /**
         * Replaces the grid items, then builds a fresh GridLayoutManager, so the column count
         * follows the orientation at the time of each call.
         */
        public void setSubList(ArrayList<YPHomeCategory> list) {
            mAdapter.clear();
            mAdapter.addAll(list, true);
            setGrid();
        }

        private void setGrid(){
            mRecyclerView.setLayoutManager(new GridLayoutManager(HomeAdapter.this.getContext(), getGridSpanCnt()));
        }

        @Override
        protected boolean isItemClickable() {
            return false;
        }

        @Override
        protected boolean isItemLongClickable() {
            return false;
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * 중요/인기뉴스
     */
    private class TopNewsViewHolder extends SubListViewHolder<TopNews>{

        /**
         * Titled list of TopNews whose inner adapter comes from onCreateAdapter. Its more button
         * opens the same top news screen as the news row's top news button.
         */
        public TopNewsViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
            super(adapter, itemView, title);
        }

        @Override
        protected RecyclerViewAdapterBase onCreateAdapter() {
            return new HomeTopNewsListAdapter(HomeAdapter.this.getContext());
        }

        @Override
        protected void onMoreClick() {
            GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/topNews/more", "click", "");
            NaviUtil.showTopNews(HomeAdapter.this.getContext());
        }
    }

    /**
     * 묻고답하기
     */
    private class AskViewHolder extends SubListViewHolder<HomeAsk>{

        /**
         * Its more button opens a URL screen titled with the ask subtitle and loads url_ask_home.
         * The analytics event is sent after navigation here, the opposite of the top news holder.
         */
        public AskViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
            super(adapter, itemView, title);
        }

        @Override
        protected RecyclerViewAdapterBase onCreateAdapter() {
            return new HomeAskListAdapter(HomeAdapter.this.getContext());
        }

        @Override
        protected void onMoreClick() {
            NaviUtil.showUrl(HomeAdapter.this.getContext(), HomeAdapter.this.getContext().getString(R.string.home_subtitle_ask), HomeAdapter.this.getContext().getString(R.string.url_ask_home));
            GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/ask/more", "click", "");
        }
    }

    /**
     * 플러스 뉴스
     */
    private class PlusNewsHolder extends SubListViewHolder{

        /**
         * Same pattern as the ask holder, using the plus news title and url_plus_news_home.
         */
        public PlusNewsHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
            super(adapter, itemView, title);
        }

        @Override
        protected RecyclerViewAdapterBase onCreateAdapter() {
            return new HomePlusNewsListAdapter(HomeAdapter.this.getContext());
        }

        @Override
        protected void onMoreClick() {
            NaviUtil.showUrl(HomeAdapter.this.getContext(), HomeAdapter.this.getContext().getString(R.string.home_subtitle_plus_news), HomeAdapter.this.getContext().getString(R.string.url_plus_news_home));
            GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/plusNews/more", "click", "");
        }
    }

    /**
     * 토론톡
     */
    private class TTalkViewHolder extends GridLayoutSubListViewHolder<HomePhotoItem>{

        /**
         * Built on GridLayoutSubListViewHolder rather than the plain sublist base. Rows keyed blog
         * use it, and its more button opens url_ttalk_home.
         */
        public TTalkViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
            super(adapter, itemView, title);
        }

        @Override
        protected RecyclerViewAdapterBase onCreateAdapter() {
            return new HomeTtalkListAdapter(HomeAdapter.this.getContext());
        }

        @Override
        protected void onMoreClick() {
            NaviUtil.showUrl(HomeAdapter.this.getContext(), HomeAdapter.this.getContext().getString(R.string.home_subtitle_ttalk), HomeAdapter.this.getContext().getString(R.string.url_ttalk_home));
            GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/ttalk/more", "click", "");
        }
    }

    /**
     * 카드뉴스
     */
    private class CardNewsViewHolder extends SubListViewHolder<HomePhotoItem>{

        /**
         * Hides its more button through isMoreButtonVisible, and its onMoreClick does nothing.
         */
        public CardNewsViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
            super(adapter, itemView, title);
        }

        @Override
        protected RecyclerViewAdapterBase onCreateAdapter() {
            return new HomeCardNewsAdapter(HomeAdapter.this.getContext());
        }

        @Override
        protected boolean isMoreButtonVisible() {
            return false;
        }

        @Override
        protected void onMoreClick() {
        }
    }

    /**
     * 가로 스크롤 사진 목록
     */
    private abstract class PhotoItemViewHolder extends SubListViewHolder<HomePhotoItem>{

        /**
         * Abstract base for horizontally scrolling photo lists. setLayoutManager installs a
         * horizontal LinearLayoutManager, and setSubList follows the base call with
         * notifyDataSetChanged so the inner adapter redraws.
         */
        public PhotoItemViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
            super(adapter, itemView, title);
        }

        @Override
        public void setSubList(ArrayList<HomePhotoItem> subList) {
            super.setSubList(subList);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void setLayoutManager() {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(HomeAdapter.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * One tappable row showing a HomeLink's icon and name. setData keeps the link so that onClick
     * can open it later.
     */
    private class LinkViewHolder extends ViewHolderBase{

        ImageView iconView;
        TextView titleView;
        HomeLink homeLink;

        public LinkViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);
            iconView = itemView.findViewById(R.id.imgView);
            titleView = itemView.findViewById(R.id.tvTitle);
        }

        /**
         * homeLink must be non-null, since its icon and name are read before it is stored.
         */
        public void setData(HomeLink homeLink){
            ImageLoadController.load(HomeAdapter.this.getContext(), homeLink.getIcon(), iconView);
            titleView.setText(homeLink.getName());
            this.homeLink = homeLink;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Opens the stored link with its name as the screen title. This depends on setData
            // having run, which bindDataAndViewHolder does for every row keyed link1, link2 or
            // link3.
            NaviUtil.showUrl(HomeAdapter.this.getContext(), homeLink.getName(), homeLink.getLink());
        }

        @Override
        protected boolean isItemClickable() {
            return true;
        }

        @Override
        protected boolean isItemLongClickable() {
            return false;
        }

        @Override
        protected boolean useDefaultBackground() {
            return true;
        }
    }

}
