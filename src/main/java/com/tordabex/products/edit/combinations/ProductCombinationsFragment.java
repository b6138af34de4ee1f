/*
 * Shows a product's combinations in a swipeable list and acts as the CombinationsView for a
 * CombinationsPresenter. The product arrives through setProductObject or the saved state.
 * onCreateView builds a fresh presenter, and onViewCreated gives it the product, wires up the
 * adapter, and then either loads the combinations or, when the product has none, opens the
 * generator at once. The presenter reports back through the notify, count, refresh and save-enable
 * methods, while row taps and the save menu item are passed on to the presenter.
 */
package com.tordabex.products.edit.combinations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TwoPaneActivity;
import com.tordabex.base.list.AssistantBaseFragment;
import com.tordabex.products.edit.combinations.CombinationClickListener;
import com.tordabex.products.edit.combinations.generate.GenerateProductCombinationsFragment;
import com.tordabex.products.edit.combination.model.CombinationPresenterParcelableObject;
import com.tordabex.products.edit.presta.model.ProductObjectForCombinations;
import com.tordabex.ui.views.helpers.ViewDecorator;
import com.daimajia.swipe.util.Attributes;

public class ProductCombinationsFragment extends AssistantBaseFragment implements CombinationsView{
    /**
     * The product whose combinations are edited. It must be set by setProductObject or restored in
     * onCreate before onViewCreated runs, because that method calls getProduct() on it.
     */
    private ProductObjectForCombinations productObject;

    private FloatingActionButton fab;
    private TextView combinationsCountView;
    /**
     * Built in onViewCreated over the presenter; the presenter callbacks below report list changes
     * to it by position.
     */
    private CombinationsAdapter adapter;
    /**
     * Kept so setSaveEnabled can toggle it later; it stays null until onCreateOptionsMenu finds an
     * action_save item.
     */
    private MenuItem saveMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here, before the view is rebuilt, lets onViewCreated hand the same product to
        // the new presenter after a configuration change or process restore.
        if (savedInstanceState != null) {
            this.productObject = savedInstanceState.getParcelable("productObjectForCombinations");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items go into the toolbar's own menu, not the menu argument, and the menu is cleared
        // first so repeated calls do not stack duplicate items.
        toolbar.getMenu().clear();
        inflater.inflate(R.menu.top_menu, toolbar.getMenu());

        // The shared top menu is trimmed: search, filter, sorting and refresh are hidden, and save
        // is made visible.
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        if (searchItem != null)
            searchItem.setVisible(false);

        MenuItem filterItem = toolbar.getMenu().findItem(R.id.action_filter);
        if (searchItem != null)
            filterItem.setVisible(false);

        MenuItem sorting = toolbar.getMenu().findItem(R.id.action_sorting);
        if (searchItem != null)
            sorting.setVisible(false);

        MenuItem refresh = toolbar.getMenu().findItem(R.id.action_refresh);
        if (refresh != null)
            refresh.setVisible(false);

        saveMenuItem = toolbar.getMenu().findItem(R.id.action_save);
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(true);
            // Save is handed to the presenter; returning true marks the click as consumed.
            saveMenuItem.setOnMenuItemClickListener(item -> {
                presenter.save();
                return true;
            });
            // Save starts enabled only when the presenter already holds unsaved changes; later
            // changes arrive through setSaveEnabled.
            saveMenuItem.setEnabled(presenter.modified);
        }

        super.onCreateOptionsMenu(toolbar.getMenu(), inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_presta_product_combination, container, false);
        fab = ((FloatingActionButton) rootView.findViewById(R.id.floatingBtnCreateProductCombination));
        combinationsCountView = (TextView) rootView.findViewById(R.id.combinationsCount);

        // A new presenter is made with every view.
        presenter = new CombinationsPresenter(this);
        super.onCreateView(inflater, container, savedInstanceState);
        ViewDecorator.decorate(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, it takes the toolbar back as the action bar and loads
        // only if the presenter has not loaded yet.
        if (!hidden) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            if (!presenter.isLoaded()) {
                presenter.load();
            }
            // Without a current shop, the one-pane title and drawer setup below is skipped.
            if (MainApp.getInstance().getCurrentShop() == null)
                return;
            if (!MainApp.getInstance().isTwoPane()) {
                ((AppCompatActivity) activity).getSupportActionBar()
                        .setTitle(activity.getApplicationContext().getResources().getString(R.string.product_combinations));
                ((OnePaneActivity) activity).drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as onCreate; renaming one without the other loses the product on
        // restore.
        outState.putParcelable("productObjectForCombinations", productObject);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        // The list starts with the empty view hidden and the add button visible; prepareEmptyState
        // may change this below when there are no combinations.
        emptyView.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);

        // The presenter receives the product before the adapter is built around it, so the adapter
        // starts over a presenter that already holds the product.
        presenter.setProduct(productObject);
        adapter = new CombinationsAdapter(presenter, activity, combinationClickListener);
        recyclerView.setAdapter(adapter);

        // Single mode lets only one row's swipe layout stay open at a time.
        adapter.setMode(Attributes.Mode.Single);
        super.onViewCreated(view, savedInstanceState);

        // One-pane mode sets the title on the activity's action bar; two-pane mode shows it in the
        // list pane's own title TextView instead.
        if (!MainApp.getInstance().isTwoPane()) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar()
                    .setTitle(activity.getApplicationContext().getResources().getString(R.string.product_combinations));
            ((OnePaneActivity) activity).drawerToggle.setDrawerIndicatorEnabled(false);
        } else {
            TextView title = (TextView) rootView.findViewById(R.id.title_list_fragment_sw600);
            title.setText(R.string.product_combinations);
            title.setVisibility(View.VISIBLE);
        }

        fab.setOnClickListener(clickedView -> openCombinationGenerator());

        // A product without combinations skips loading: the count is set to 0 and the generator
        // opens straight away. Otherwise the presenter fetches the existing combinations.
        if (!productObject.getProduct().isHasCombination()) {
            prepareEmptyState();
            setCombinationsCount("0");
            openCombinationGenerator();
        } else {
            presenter.loadCombinations();
        }
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void setCombinationsCount(String count) {
        // The count is inserted into the combinations_count format string, so passing "0" shows
        // that string with 0 in place.
        combinationsCountView.setText(context.getString(R.string.combinations_count, count));
    }

    @Override
    public CombinationsAdapter getCombinationAdapter() {
        return adapter;
    }

    /**
     * The argument is cast here, so anything other than a ProductObjectForCombinations throws
     * ClassCastException at once; null passes the cast.
     */
    public void setProductObject(Object productObject) {
        this.productObject = (ProductObjectForCombinations) productObject;
    }

    /**
     * In two-pane mode the activity gets the presenter under COMBINATIONS_GENERATOR. In one-pane mode a new
     * generator fragment gets it and is shown by tag.
     */
    public void openCombinationGenerator() {
        if (MainApp.getInstance().isTwoPane()) {
            ((TwoPaneActivity) activity).showDetailFragment(TwoPaneActivity.COMBINATIONS_GENERATOR,
                    new CombinationPresenterParcelableObject(presenter));
        } else {
            GenerateProductCombinationsFragment combinationFragment = new GenerateProductCombinationsFragment();
            combinationFragment.setPresenterObject(new CombinationPresenterParcelableObject(presenter));

            ((OnePaneActivity) activity).showFragment(
                    "GenerateNewProductCombinationsFragment", combinationFragment);
        }
    }

    @Override
    public void onReady() {}

    /**
     * Row clicks are routed by the id of the tapped child view. The default and delete areas act
     * on the combination at that adapter position, the container hands the click to the adapter,
     * and any other id is ignored.
     */
    private final CombinationClickListener combinationClickListener = (view, position) -> {
        switch (view.getId()) {
            case R.id.defaultCombinationLayout:
                presenter.makeDefault(position);
                break;
            case R.id.deleteCombinationLayout:
                presenter.deleteCombination(position);
                break;
            case R.id.itemCombinationContainer:
                adapter.onItemClick(position);
                break;
        }
    };

    @Override
    public void onItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemInserted() {
        // The presenter must already hold the new combination at the end of its list; with 4
        // combinations after the insert, position 3 is notified.
        adapter.notifyItemInserted(presenter.getCombinations().size() - 1);
    }

    @Override
    public void onItemRemoved() {
        adapter.notifyItemRemoved(presenter.getCombinations().size() - 1);
    }

    @Override
    public void removeItemAt(int position) {
        // Reports exactly the position passed in, unlike onItemRemoved.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showRefreshDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.refresh_without_save)
                .setMessage(R.string.msg_refresh_without_save_for_combinations)
                .setPositiveButton(R.string.btn_refresh, (dialogInterface, i) -> {
                    // Confirming clears the presenter's modified flag before reloading, so the
                    // unsaved edits are given up; cancel only closes the dialog.
                    presenter.modified = false;
                    presenter.reload();
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                .setOnCancelListener(DialogInterface::cancel)
                .create()
                .show();
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Needs onCreateOptionsMenu to have found the save item first; until then saveMenuItem is
        // null.
        saveMenuItem.setEnabled(enabled);
    }
}
