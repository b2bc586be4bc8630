/*
 * Typed envelope whose payload deserializes into a ListingDetail.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class ListingDetailResponse extends AbsBaseHttpResponse<ListingDetail> {
}
