/*
 * Binds the shared success-and-payload envelope to a single Badge payload.
 */
package com.cydaza.android.model;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class BadgeResponse extends AbsBaseHttpResponse<Badge> {
}
