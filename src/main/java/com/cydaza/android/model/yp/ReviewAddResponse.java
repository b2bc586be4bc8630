/*
 * Specializes the shared single-item HTTP response for ReviewAdd payloads.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class ReviewAddResponse extends AbsBaseHttpResponse<ReviewAdd> {
}
