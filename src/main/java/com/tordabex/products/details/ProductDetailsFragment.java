/*
 * Shows one product's details: a name and id header, a collapsible list of info rows, a pager of
 * images and HTML description cards. ProductDetailsPresenter drives it through the ProductsView
 * methods, which LoadProductTask and LoadDescriptionTask call before and after each request. The
 * product comes from setProductModel or, after recreation, from the saved state. The presenter is
 * built in onViewCreated, where loading starts. The edit button is wired through
 * CheckoutClickListener. The billing methods here set up a purchase, show a SKU chooser and open
 * the editor after a successful purchase.
 */
package com.tordabex.products.details;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.FeatureFlags;
import com.tordabex.InfoItem;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TwoPaneActivity;
import com.tordabex.ui.base.AssistantBaseFragment;
import com.tordabex.util.BillingUtils;
import com.tordabex.products.ProductModel;
import com.tordabex.products.edit.presta.ProductEditFragmentPresta;
import com.tordabex.products.edit.product.ProductEditFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsFragment extends AssistantBaseFragment implements ProductsView {
    private TextView nameView;
    private TextView itemIdView;

    private LinearLayout descriptionContainer;
    private FloatingActionButton editButton;

    /**
     * The item to buy. queryPurchases does nothing while it is null, and startPurchase reads its
     * SKU and item type.
     */
    com.tordabex.in_app_billing.BillingItem billing;
    private com.tordabex.in_app_billing.BillingClient billingHelper;

    private ProductModel product;

    private ViewPager imagePager;
    private CirclePageIndicator pageIndicator;
    private ImagePagerAdapter imageAdapter;

    private View generalCard;

    LinearLayout infoContainer;
    private ImageView expandCollapseIcon;

    private View imagesLayout;

    ProductDetailsPresenter presenter;

    /**
     * Created with the fragment and passed to every purchase flow that startPurchase launches.
     */
    private com.tordabex.in_app_billing.BillingClient.BillingListener purchaseListener = new PurchaseListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the product that onSaveInstanceState stored under the same "item" key. On a
        // fresh start the product is set only through setProductModel.
        if (savedInstanceState != null) {
            this.product = savedInstanceState.getParcelable("item");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Menu actionBarMenu = toolbar.getMenu();
        // Cleared first so that repeated calls do not stack a second copy of the menu items.
        actionBarMenu.clear();

        inflater.inflate(R.menu.details_menu, actionBarMenu);

        toolbar.setOnMenuItemClickListener(new RefreshMenuListener(ProductDetailsFragment.this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is stored in the inherited view field before super.onCreateView runs, so the
        // base method already sees it.
        view = inflater.inflate(R.layout.fragment_product_details, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        this.expandCollapseIcon = (ImageView) view.findViewById(R.id.expand_collapse_icon);
        this.descriptionContainer = (LinearLayout) view.findViewById(R.id.description_container);
        this.generalCard = view.findViewById(R.id.generalCard);

        billingHelper = new com.tordabex.in_app_billing.BillingClient(getActivity().getApplicationContext());

        nameView = (TextView) view.findViewById(R.id.product_name);
        itemIdView = (TextView) view.findViewById(R.id.item_id);
        editButton = (FloatingActionButton) view.findViewById(R.id.action_edit);

        imagePager = (ViewPager) view.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        this.infoContainer = (LinearLayout) view.findViewById(R.id.container);
        this.imagesLayout = view.findViewById(R.id.product_images_layout);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {

            AppCompatActivity activity = (AppCompatActivity)getActivity();
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any item that reaches this method is treated as back navigation; the item itself is
        // never inspected.
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("item", product);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is stored in the inherited basePresenter field before super.onViewCreated
        // runs. Because a new presenter has no previous product, setProduct here starts the first
        // load.
        basePresenter = presenter = new ProductDetailsPresenter(this);
        presenter.setProduct(product);

        super.onViewCreated(view, savedInstanceState);

        // Without a product, no image adapter is attached and the rest of the setup is skipped.
        if (product == null) {
            return;
        }

        editButton.setOnClickListener(new CheckoutClickListener(this));
        editButton.setVisibility(View.VISIBLE);

        // The adapter receives the presenter's own image list, which LoadProductTask clears and
        // loadImages refills in place before calling refreshImages.
        imageAdapter = new ImagePagerAdapter(this, presenter.getProductImages());
        imagePager.setAdapter(imageAdapter);
        pageIndicator.setViewPager(imagePager);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The task that setProduct started above is still unfinished here, so this call returns
        // without sending a second request.
        presenter.loadProductInfo();

        expandCollapseIcon.setOnClickListener(new ToggleClickListener(this));
    }

    @Override
    public void showTitle(String title) {
        itemIdView.setText(title);
    }

    @Override
    public void hideGeneralCard() {
        // Called by LoadProductTask before the request. The card becomes visible again through
        // showGeneralCard, and only after a successful response with data.
        generalCard.setVisibility(View.GONE);
    }

    @Override
    public void hideImages() {
        imagesLayout.setVisibility(View.GONE);
    }

    @Override
    public void showImages() {
        imagesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearDescriptions() {
        descriptionContainer.removeAllViews();
    }

    @Override
    public void setProductModel(Object object) {
        product = (ProductModel) object;
        if (presenter != null) {
            presenter.setProduct(product);
        }
    }

    @Override
    public void showInfoRows(List<InfoItem> variations) {
        // Rows are appended without clearing. LoadProductTask clears infoContainer through
        // clearInfoRows before each load, so rows do not double up.
        int size = variations.size();

        for (int i = 0; i < size; ++i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.info_card_item, null);

            ((TextView) view.findViewById(R.id.title)).setText(variations.get(i).getTitle());
            ((TextView) view.findViewById(R.id.value)).setText(variations.get(i).getValue());

            // Only values exactly equal to the localized published or unpublished string are
            // coloured as success or failure. Any other status label keeps the layout's colour.
            if (variations.get(i).getValue().equals(getResources().getString(R.string.published))) {
                ((TextView) view.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.succes));
            }

            if (variations.get(i).getValue().equals(getResources().getString(R.string.unpublished))) {
                ((TextView) view.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.fail));
            }

            infoContainer.addView(view);
        }
    }

    @Override
    public void showDescription(String baseUrl, String data, String mimeType, String encoding, String history) {
        WebView view = new WebView(getActivity());

        view.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

        final View card = LayoutInflater.from(getActivity()).inflate(R.layout.info_card, null);
        // The description card. Cards are removed again by clearDescriptions before the next description
        // load.
        fillInfoCard(card, view, getActivity().getResources().getString(R.string.str_description), R.drawable.ic_action_description);

    }

    @Override
    public void showShortDescription(String baseUrl, String data, String mimeType, String encoding, String history) {
        WebView view = new WebView(getActivity());

        view.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

        final View card = LayoutInflater.from(getActivity()).inflate(R.layout.info_card, null);
        // The presenter calls this before showDescription, so the short-description card sits
        // above the full one.
        fillInfoCard(card, view, getActivity().getResources().getString(R.string.str_short_description), R.drawable.ic_action_description);

    }

    @Override
    public void showImageAt(final int position) {
        // A null preview URL opens no dialog.
        String imageUrl = imageAdapter.getItem(position).getPreviewUrl();
        if (imageUrl == null) {
            return;
        }

        // The dialog is full-screen and translucent, and it closes on back or on a touch outside.
        // ImageDialogShowListener receives the dialog and the URL once the dialog is shown.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.image_preview);
        dialog.setOnShowListener(new ImageDialogShowListener(ProductDetailsFragment.this, dialog, imageUrl));
        dialog.show();
    }

    @Override
    public void showName(String name) {
        nameView.setText(name);
    }

    @Override
    public void showGeneralCard() {
        generalCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearInfoRows() {
        infoContainer.removeAllViews();
    }

    void openEditor() {
        // When flag 5009 is off, FeatureFlags is asked to request it and the editor does not open.
        if (!FeatureFlags.getInstance().isEnabled(5009)) {
            FeatureFlags.getInstance().requestFeature(getActivity(), getContext(), 5009);
            return;
        }

        // One-pane layouts push an editor fragment under a fixed tag. Two-pane layouts pass the
        // product to the activity's EDIT_PRODUCT pane.
        if (!MainApp.getInstance().isTwoPane()) {
            // PrestaShop shops get their own editor fragment; every other shop type uses
            // ProductEditFragment.
            AssistantBaseFragment fragment = MainApp.getInstance().getCurrentShop().isPrestaShop()
                    ? new ProductEditFragmentPresta() : new ProductEditFragment();
            fragment.setProductModel(product);

            String fragmentTag = "productEditFragment";
            ((OnePaneActivity) getActivity()).showFragment(fragmentTag, fragment);
        } else {
            ((TwoPaneActivity) getActivity()).showDetailFragment(TwoPaneActivity.EDIT_PRODUCT, product);
        }

    }

    void startPurchase() {
        // A BillingException is only logged, so a failed launch shows the user no message.
        try {
            billingHelper.launchPurchaseFlow(getActivity(),
                    billing.getSku(),
                    billing.getItemType(),
                    1008,
                    purchaseListener,
                    ""
            );
        } catch (com.tordabex.in_app_billing.BillingClient.BillingException e) {
            com.tordabex.utils.Logger.error(e);
        }
    }

    void showPurchaseError(String message) {
        // The dialog needs an attached activity; while detached, the error is dropped.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.msg_purchase_failed)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    void onPurchaseSuccess() {
        // The toast needs an attached activity, but openEditor is called in either case.
        if (getActivity() != null) {
            showToast(getActivity().getResources().getString(R.string.msg_thank_you_for_purchase));

        }

        this.openEditor();
    }

    void showSkuChooser() {
        // Without a loaded inventory, no chooser appears.
        final com.tordabex.in_app_billing.Inventory inventory = MainApp.getInstance().getInventory();
        if (inventory == null) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_item);

        // The primary SKU is listed first, then the secondary. Either one is skipped when the
        // inventory lacks it, so the list holds zero to two items and the dialog opens even when
        // it is empty.
        final List<com.tordabex.in_app_billing.BillingItem> skus = new ArrayList<>();
        com.tordabex.in_app_billing.BillingItem proSku = inventory.getBillingItem(com.tordabex.in_app_billing.BillingClient.getPrimarySku());
        if (proSku != null) {
            BillingUtils.prepareSku(context, proSku);
            skus.add(proSku);
        }

        com.tordabex.in_app_billing.BillingItem manageSku = inventory.getBillingItem(com.tordabex.in_app_billing.BillingClient.getSecondarySku());
        if (manageSku != null) {
            BillingUtils.prepareSku(context, manageSku);
            skus.add(manageSku);
        }

        SkuAdapter adapter = new SkuAdapter(ProductDetailsFragment.this, skus);
        // The click listener gets the same list as the adapter, so a row position maps to the same
        // BillingItem.
        builder.setAdapter(adapter, new ProductChoiceListener(ProductDetailsFragment.this, skus));
        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }

    public void collapseInfo() {
        // Hiding infoContainer keeps its rows, so expandInfo shows them again without a reload.
        infoContainer.setVisibility(View.GONE);
        expandCollapseIcon.setImageResource(R.drawable.ic_action_expand);
    }

    public void expandInfo() {
        infoContainer.setVisibility(View.VISIBLE);
        expandCollapseIcon.setImageResource(R.drawable.ic_action_collapse);
    }

    public void queryPurchases() {
        if (billing == null) {
            return;
        }

        try {
            // BillingSetupListener receives the setup result. If startSetup throws
            // IllegalStateException, the purchase starts directly below.
            billingHelper.startSetup(new BillingSetupListener(ProductDetailsFragment.this));
        } catch (IllegalStateException e) {
            // Setup already done: go straight to the purchase
            com.tordabex.utils.Logger.error(e);
            startPurchase();
        }
    }

    public void refreshImages() {
        // Called by loadImages after it refills the shared image list.
        imageAdapter.notifyDataSetChanged();
    }

    public void addDescriptionCard(View card, LinearLayout.LayoutParams params) {
        // Cards are appended, so they appear in call order; clearDescriptions removes them again.
        descriptionContainer.addView(card, params);
    }

    private void fillInfoCard(View card, View content, String title, int iconResId) {
        // With a null title, the card's title area keeps the visibility set in its layout. An icon
        // is set only for a positive resource id.
        if (title != null) {
            TextView titleView = (TextView) card.findViewById(R.id.card_title);
            titleView.setText(title);
            card.findViewById(R.id.title_divider).setVisibility(View.VISIBLE);
            card.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            if (iconResId > 0) {
                ImageView iconView = (ImageView) card.findViewById(R.id.card_icon);
                iconView.setImageResource(iconResId);
                iconView.setVisibility(View.VISIBLE);
            }

        }

        LinearLayout contentView = (LinearLayout) card.findViewById(R.id.card_layout);
        contentView.removeAllViews();

        // A view can have only one parent, so the content is detached by clearing its current
        // parent before it is added here.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeAllViews();
        }
        contentView.addView(content);

        LinearLayout.LayoutParams  llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // These margins are in pixels, not dp: 4 on the left, top and right, and 6 at the bottom.
        llp.setMargins(4, 4, 4, 6);
        addDescriptionCard(card, llp);

    }

    public com.tordabex.in_app_billing.BillingClient getBillingHelper() {
        return billingHelper;
    }
}
