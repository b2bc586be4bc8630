/*
 * Typed envelope whose payload deserializes into a Version.
 */
package com.cydaza.android.model;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class VersionResponse extends AbsBaseHttpResponse<Version> {
}
