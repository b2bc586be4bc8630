/*
 * Specializes the shared list HTTP response to carry a list of Review items.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class ReviewListResponse extends AbsBaseHttpListResponse<Review> {
}
