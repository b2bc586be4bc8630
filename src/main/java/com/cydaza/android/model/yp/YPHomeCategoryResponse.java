/*
 * Specializes the shared list HTTP response to carry home categories.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class YPHomeCategoryResponse extends AbsBaseHttpListResponse<YPHomeCategory> {

}
