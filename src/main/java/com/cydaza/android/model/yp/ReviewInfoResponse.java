/*
 * Specializes the shared single-item HTTP response to carry one Review.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class ReviewInfoResponse extends AbsBaseHttpResponse<Review> {
}
