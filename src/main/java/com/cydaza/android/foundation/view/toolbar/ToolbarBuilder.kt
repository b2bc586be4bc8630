/*
 * Configures an androidx Toolbar found by id in a fragment's view or in an activity. Builder
 * collects the id, title, menu, navigation icon and back flag, with -1 meaning unset, and build
 * turns them into an immutable ToolbarBuilder. init looks up the toolbar, applies the title and
 * icon, and wires the navigation click to a back handler chosen by host type. It also inflates the
 * menu and routes item clicks to the host's onOptionsItemSelected. For a fragment, init must run
 * after its view exists, because the lookup goes through Fragment.view.
 */
package com.cydaza.android.foundation.view.toolbar

import android.app.Activity
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.cydaza.android.R
import com.cydaza.android.foundation.view.fragment.NBaseDialogFragment
import com.cydaza.android.foundation.view.fragment.NBaseFragment

class ToolbarBuilder private constructor(
    private val resId: Int,
    private val title: Int,
    private val menuId: Int,
    private val navigationIcon: Int,
    private val enableNavigationBack: Boolean,
) {

    class Builder {
        /**
         * Defaults to R.id.toolbar, so withId is only needed when the layout uses another id.
         */
        private var resId: Int = R.id.toolbar
        /**
         * -1 marks an unset resource: init then skips the title, skips the menu, or uses the
         * default back arrow as the icon.
         */
        private var menuId:Int = -1
        private var title: Int = -1
        private var navigationIcon: Int = -1
        private var enableNavigationBack: Boolean = true

        fun withId(resId: Int): Builder {
            this.resId = resId
            return this
        }

        fun withTitle(title: Int): Builder {
            this.title = title
            return this
        }

        fun withMenu(menuId: Int): Builder {
            this.menuId = menuId
            return this
        }

        fun withNavigationIcon(icon: Int): Builder {
            this.navigationIcon = icon
            return this
        }

        fun enableNavigationBack(enable: Boolean): Builder {
            this.enableNavigationBack = enable
            return this
        }

        fun build(): ToolbarBuilder {
            return ToolbarBuilder(
                resId,
                title,
                menuId,
                navigationIcon,
                enableNavigationBack
            )
        }
    }

    /**
     * Anything other than a Fragment or AppCompatActivity, including null, finds no toolbar, and
     * the call does nothing.
     */
    fun init(fragmentOrActivity: Any?) {
        val toolbar: Toolbar? = if (fragmentOrActivity is Fragment)
            fragmentOrActivity.view?.findViewById(resId)
        else if (fragmentOrActivity is AppCompatActivity)
            fragmentOrActivity.findViewById(resId)
        else null

        toolbar?.also {
            if (title != -1) {
                it.setTitle(title)
            }

            if (enableNavigationBack) {
                if (navigationIcon != -1) {
                    it.setNavigationIcon(navigationIcon)
                } else {
                    it.setNavigationIcon(R.drawable.ic_arrow_back_24px)
                }

                // The two base fragment types are checked first so their onNavigationBackPressed
                // is used. Any other fragment falls back to its activity's onBackPressed, which
                // does nothing while the fragment is detached.
                if (fragmentOrActivity is NBaseDialogFragment) {
                    it.setNavigationOnClickListener {
                        fragmentOrActivity.onNavigationBackPressed()
                    }
                } else if (fragmentOrActivity is NBaseFragment) {
                    it.setNavigationOnClickListener {
                        fragmentOrActivity.onNavigationBackPressed()
                    }
                } else if (fragmentOrActivity is Fragment) {
                    it.setNavigationOnClickListener {
                        fragmentOrActivity.activity?.onBackPressed()
                    }
                } else if (fragmentOrActivity is Activity) {
                    it.setNavigationOnClickListener {
                        fragmentOrActivity.onBackPressed()
                    }
                }
            }

            // Clearing first means that a repeated init replaces the menu items rather than adding
            // them again.
            if (menuId >= 0) {
                it.menu.clear()
                it.inflateMenu(menuId)

                it.setOnMenuItemClickListener { menuItem: MenuItem ->
                    if (fragmentOrActivity is Fragment) {
                        fragmentOrActivity.onOptionsItemSelected(menuItem)
                    } else if (fragmentOrActivity is AppCompatActivity) {
                        fragmentOrActivity.onOptionsItemSelected(menuItem)
                    } else {
                        // Returning false reports the item as not handled.
                        false
                    }
                }
            }
        }
    }
}
