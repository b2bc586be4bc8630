package com.cydaza.android.model.home;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

/**
 * A question of the ask section, with its answer and comment counts.
 */
public class HomeAsk extends BaseRecyclerViewItemModel {

    int answerCnt;
    int commentCnt;
    String title;
    String link;

    public int getAnswerCnt() {
        return answerCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
