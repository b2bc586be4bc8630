/*
 * Defines the envelope for paged list responses: a success flag read from the success key and a
 * payload holding the item list plus a hasMore flag for further pages. Subclasses fix T so Gson
 * can build the typed items.
 */
package com.cydaza.android.model.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class AbsBaseHttpListResponse<T> {

    @SerializedName("success")
    private boolean isSuccess;
    private Payload<T> payload;

    public Payload getPayload() {
        return payload;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public class Payload<T> {
        boolean hasMore;
        List<T> list;

        public boolean hasMore() {
            return hasMore;
        }

        public List<T> getList() {
            return list;
        }
    }
}
