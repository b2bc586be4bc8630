/*
 * Specializes the shared list HTTP response to carry typed-ahead address suggestions.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class TypeAheadAddressListResponse extends AbsBaseHttpListResponse<TypeAheadAddress> {
}
