/*
 * Shows the top news ranking in a screen made of a toolbar and a list, fed by a view model through
 * a sectioned adapter. Once the content view exists it observes the view model's list resource,
 * then starts a load. Loading shows the progress bar, error hides it, and success hides it and
 * hands the data to the adapter. The toolbar, layout and list are supplied through overridden
 * builder hooks. Item taps look up the tapped news by index path, open its link and send an
 * analytics event, and the adapter is detached when the view is destroyed.
 */
package com.cydaza.android.feature.topnews

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.android.R
import com.cydaza.android.deprecated.base.fragment.BaseFragment
import com.cydaza.android.foundation.extension.setVisible
import com.cydaza.android.foundation.livedata.Resource
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.foundation.view.recyclerView.HasRecyclerView
import com.cydaza.android.foundation.view.recyclerView.RecyclerViewBuilder
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.view.toolbar.HasToolbar
import com.cydaza.android.foundation.view.toolbar.ToolbarBuilder
import com.cydaza.android.repository.NetworkApiProvider
import com.cydaza.android.repository.news.TopNewsRepository

class TopNewsFragment : BaseFragment(),
    HasToolbar,
    HasRecyclerView {

    /**
     * The factory injects a repository built on the shared network API, and viewModels scopes the
     * instance to this fragment so it outlives configuration changes.
     */
    private val viewModel by viewModels<TopNewsViewModel> { TopNewsViewModel.Factory(TopNewsRepository(NetworkApiProvider.shared.api)) }

    override fun onContentViewCreated() {
        super.onContentViewCreated()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // requireView calls in the branches below run only while a view exists.
        viewModel.list.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.progressView)
                        .setVisible(true)
                }
                is Resource.Error -> {
                    // The error message carried by the resource is not shown; only the progress
                    // bar is hidden.
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.progressView)
                        .setVisible(false)
                }
                is Resource.Success -> {
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.progressView)
                        .setVisible(false)
                    requireView()
                        .findViewById<RecyclerView>(R.id.recyclerView)
                        .adapter
                        .let { adapter ->
                            adapter as TopNewsFragmentAdapter
                            // Assigning the list makes the adapter regroup it into sections and
                            // redraw.
                            adapter.list = it.data
                        }
                }
            }
        }
        // Every time the content view is recreated, for example on return from the back stack, a
        // fresh fetch is started.
        viewModel.load()
    }

    override fun onBecomeActive() {
        super.onBecomeActive()

        // Sending this page view on activation rather than on creation counts each return to the
        // screen.
        GoogleAnalyticsUtil.sendPageView(requireActivity(), "/news/topNews")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching the adapter drops the RecyclerView's reference to it when the view goes away.
        requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = null
    }

    override fun onCreateToolbar(): ToolbarBuilder {
        return ToolbarBuilder.Builder()
            .withTitle(R.string.title_top_news_list)
            .build()
    }

    override fun onGetContentLayout(): Int {
        return R.layout.view_appbar_recyclerview
    }

    override fun onCreateRecyclerView(): RecyclerViewBuilder? {
        return RecyclerViewBuilder.Builder(requireContext())
            .withItemDecoration(
                NBaseDividerItemDecoration(requireContext())
            )
            .withAdapter(
                TopNewsFragmentAdapter { _, indexPath ->
                    val adapter = requireView()
                        .findViewById<RecyclerView>(R.id.recyclerView)
                        .adapter as TopNewsFragmentAdapter

                    // The adapter is read back from the view because this lambda is a constructor
                    // argument of that same adapter and cannot refer to it directly.
                    val news = adapter.getNews(indexPath)

                    NaviUtil.showNews(requireContext(), news.link)

                    // Uses the same path as the page view, with the tapped news title as the event
                    // label.
                    GoogleAnalyticsUtil.sendEvent(
                        "/news/topNews",
                        "click",
                        news.title
                    )
                }
            )
            .build()
    }
}
