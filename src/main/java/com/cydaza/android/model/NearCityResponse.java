/*
 * Typed envelope whose payload is one City object rather than a list.
 */
package com.cydaza.android.model;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class NearCityResponse extends AbsBaseHttpResponse<City> {
}
