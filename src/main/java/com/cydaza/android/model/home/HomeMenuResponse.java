/*
 * Typed envelope whose payload deserializes into a HomeMenu.
 */
package com.cydaza.android.model.home;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class HomeMenuResponse extends AbsBaseHttpResponse<HomeMenu> {
}
