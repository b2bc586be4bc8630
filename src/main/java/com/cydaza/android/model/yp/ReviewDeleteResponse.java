/*
 * Specializes the shared single-item HTTP response for ReviewDelete payloads.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class ReviewDeleteResponse extends AbsBaseHttpResponse<ReviewDelete> {
}
