/*
 * Binds the paged list envelope to Placard items.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class PlacardListResponse extends AbsBaseHttpListResponse<Placard> {
}
