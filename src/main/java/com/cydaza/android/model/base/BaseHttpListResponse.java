/*
 * Envelope whose payload is itself a list envelope, so success and payload appear at two levels.
 */
package com.cydaza.android.model.base;

public class BaseHttpListResponse extends AbsBaseHttpResponse<AbsBaseHttpListResponse> {
}
