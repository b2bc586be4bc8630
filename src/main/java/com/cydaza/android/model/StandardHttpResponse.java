/*
 * Untyped envelope with nothing beyond the shared success flag and payload.
 */
package com.cydaza.android.model;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class StandardHttpResponse extends AbsBaseHttpResponse {
}
