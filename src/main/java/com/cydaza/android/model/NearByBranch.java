/*
 * Declares a type with no fields or methods, so it carries no data.
 */
package com.cydaza.android.model;

public class NearByBranch {

}
