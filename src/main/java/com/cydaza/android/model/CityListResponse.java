/*
 * Binds the paged list envelope to City items, giving a list plus hasMore.
 */
package com.cydaza.android.model;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class CityListResponse extends AbsBaseHttpListResponse<City> {
}
