/*
 * Typed envelope whose payload deserializes into a Session.
 */
package com.cydaza.android.model;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class LoginResponse extends AbsBaseHttpResponse<Session> {
}
