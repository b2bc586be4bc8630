package com.cydaza.android.model.base;

// Common base type for items shown in recycler view adapters.
public class BaseRecyclerViewItemModel {

}
