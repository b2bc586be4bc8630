/*
 * Specializes the shared single-item HTTP response to carry one YPHomeCategory.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class YPPageHomeResponse extends AbsBaseHttpResponse<YPHomeCategory> {
}
