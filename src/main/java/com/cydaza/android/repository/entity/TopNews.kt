/*
 * Maps one news feed item; photo comes from JSON key cmsThumbnailImg and may be null.
 */
package com.cydaza.android.repository.entity

import com.google.gson.annotations.SerializedName

data class TopNews (val articleId: String,
                    val title: String,
                    val link: String,
                    @SerializedName("cmsThumbnailImg") val photo: String?)
