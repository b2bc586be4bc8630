/*
 * Binds the paged list envelope to TopNews items.
 */
package com.cydaza.android.model.news;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class TopNewsListResponse extends AbsBaseHttpListResponse<TopNews> {
}
