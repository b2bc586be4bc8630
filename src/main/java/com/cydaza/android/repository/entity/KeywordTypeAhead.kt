/*
 * Maps one keyword type-ahead result: a numeric id, a name and a branch.
 */
package com.cydaza.android.repository.entity

data class KeywordTypeAhead(
    val id:Long,
    val name:String,
    val branch:String
)
