package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.AbsBaseHttpListResponse;

public class NotificationListResponse extends AbsBaseHttpListResponse<NotificationListItem> {
}
