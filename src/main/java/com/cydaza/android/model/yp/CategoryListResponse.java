/*
 * Binds the paged list envelope to Category items.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class CategoryListResponse extends AbsBaseHttpListResponse<Category> {
}
