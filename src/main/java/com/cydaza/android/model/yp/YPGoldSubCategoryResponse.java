/*
 * Specializes the shared list HTTP response to carry gold subcategories.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class YPGoldSubCategoryResponse extends AbsBaseHttpListResponse<YPGoldSubCategory> {
}
