/*
 * Wires a paged list screen to its presenter. onCreateView only finds the toolbar, list, count
 * panel, empty view and progress bar in a rootView the subclass has already inflated.
 * onViewCreated routes toolbar clicks into the options-menu path and adds a scroll listener that
 * asks the presenter for the next page. onCreateOptionsMenu attaches the search field, which sets
 * presenter.searchQuery and reloads from the first page. The ListCallback methods toggle the
 * progress bar, empty view and list. The presenter must exist before the first scroll or search
 * event, because every listener reads it.
 */
package com.tordabex.base.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.OpenCart.MobileAssistant.R;

/**
 * A list screen: its own toolbar with the menu, a RecyclerView that loads the next page when
 * scrolled to its end, a search field, a progress bar and an empty view. The subclass inflates
 * rootView and sets layoutManager before calling onCreateView here, and makes the presenter in
 * onViewCreated before calling it here.
 */
public abstract class BaseFragment extends Fragment implements ListCallback {

    /**
     * Inflated by the subclass before it calls onCreateView here; every lookup in onCreateView
     * searches it.
     */
    protected View rootView;
    protected TextView connectionNameView;
    /**
     * Set by the subclass. It must be the manager attached to recyclerView, because the scroll
     * listener reads its item count and last visible position.
     */
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Read by the scroll listener, the search listener and clearList; none of them checks it for
     * null.
     */
    public BasePresenter presenter;
    protected Toolbar toolbar;
    protected MenuItem filterItem;
    protected View countPanel;
    /** The screen's name for analytics. */
    protected String screenTag = getClass().getSimpleName();

    private TextView emptyView;
    private View progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu would not be called, and the search listener would
        // never be attached.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        toolbar = (Toolbar) rootView.findViewById(R.id.list_toolbar);
        countPanel = rootView.findViewById(R.id.count_panel);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        progressView = rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar item clicks are sent to onOptionsItemSelected, so subclasses handle toolbar
        // items and menu items in one place.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // At the last row, the next page is asked for while the shop has more rows.
                int count = layoutManager.getItemCount();
                // Example: 20 rows are shown, totalCount is 45, and the last visible position is
                // 19, which is at least 20 - 1, so loadData runs. While that load is running,
                // further scrolls ask for nothing. Once the count reaches 45, no more pages are
                // requested.
                if (!presenter.isLoading() && count < presenter.totalCount
                        && layoutManager.findLastVisibleItemPosition() >= count - 1) {
                    presenter.loadData();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A menu without a search action, or with one that is not a SearchView, gets no listener.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null && searchItem.getActionView() instanceof SearchView) {
            ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The trimmed text replaces the old query. refresh cancels a load that is
                    // still running and starts again at page 0.
                    presenter.searchQuery = query.trim();
                    presenter.refresh();
                    // Returning true marks the submit as handled, so the SearchView performs no
                    // default action of its own.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    // Clearing the field shows the whole list again.
                    if (text.isEmpty() && presenter.searchQuery != null && !presenter.searchQuery.isEmpty()) {
                        presenter.searchQuery = "";
                        presenter.refresh();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void clearList() {
        // The rows belong to the presenter, so clearing the list means resetting its data.
        presenter.resetData();
    }

    @Override
    public void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        emptyView.setText(R.string.list_empty);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWarning(String message) {
        // The default empty text is set first and then overwritten, so this order must stay.
        showEmptyView();
        emptyView.setText(message);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActive() {
        // Returns false after onDestroyView even while the fragment is still attached, so answers
        // that arrive late touch no views.
        return isAdded() && getView() != null;
    }
}
