/*
 * Implemented by screens that return a ToolbarBuilder describing their toolbar.
 */
package com.cydaza.android.foundation.view.toolbar

interface HasToolbar {
    fun onCreateToolbar(): ToolbarBuilder
}
