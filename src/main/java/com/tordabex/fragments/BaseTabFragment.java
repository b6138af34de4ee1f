package com.tordabex.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.OpenCart.MobileAssistant.R;

/**
 * A tab of the order details screen. The parent loads the order and hands the answer to every tab
 * through showOrder.
 */
public abstract class BaseTabFragment extends Fragment {

    public Context context;
    protected Activity activity;
    protected View rootView;
    protected TextView emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    /** Called with the parent's answer to the order load, on the UI thread. */
    protected abstract void onOrderLoaded(Object result);

    public void showOrder(Object result) {
        onOrderLoaded(result);
    }

    /** The empty view takes the list's place while there is nothing to show. */
    protected void setEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        View list = rootView.findViewById(R.id.recycler_view);
        if (list != null) {
            list.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    public void showMessage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
