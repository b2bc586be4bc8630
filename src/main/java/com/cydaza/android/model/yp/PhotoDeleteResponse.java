/*
 * Typed envelope whose payload deserializes into a PhotoDelete.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class PhotoDeleteResponse extends AbsBaseHttpResponse<PhotoDelete> {
}
