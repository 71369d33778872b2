/*
 * Connects a RecyclerView's scrolling to a paging source. attach adds a scroll listener that calls
 * onLoadMore when the user scrolls down while the last laid-out child is the adapter's last item.
 * isLoading should stay true until the page arrives; otherwise every further downward scroll calls
 * onLoadMore again.
 */
package com.fh.dodo.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Asks the subject for the next page when the list is scrolled down to its last item.
 */
public class LoadMoreDelegate {

    private final LoadMoreSubject subject;

    public LoadMoreDelegate(LoadMoreSubject subject) {
        this.subject = subject;
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The last row is laid out at the end of the list, even when it is 0 px high (no
                // likes or comments), while findLastVisibleItemPosition skips such rows.
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // dy > 0 limits this to downward scrolls. For example, with 20 items, a last child
                // at position 19 meets 19 >= 19 and triggers a load.
                if (dy > 0 && !subject.isLoading()
                        && manager.getPosition(manager.getChildAt(manager.getChildCount() - 1)) >= manager.getItemCount() - 1) {
                    subject.onLoadMore();
                }
            }
        });
    }

    public interface LoadMoreSubject {
        boolean isLoading();

        void onLoadMore();
    }
}
