package com.tordabex.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.OpenCart.MobileAssistant.R;

/**
 * Base of the app's screens. Subclasses inflate their layout into rootView (or view, the same
 * thing) and may set toolbar before calling super.onCreateView; without one of its own, a screen
 * uses the activity's toolbar. A screen with a presenter keeps it in basePresenter, whose tasks are
 * cancelled when the screen is destroyed.
 */
public abstract class AssistantBaseFragment extends Fragment implements PresenterView {
    public View rootView;
    protected View view;
    protected TextView emptyView;
    protected Toolbar toolbar;
    protected Context context;
    protected Activity hostActivity;
    public BasePresenter basePresenter;

    private View progressView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.hostActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
        }
        view = rootView;
        if (rootView == null) {
            return null;
        }

        if (emptyView == null) {
            emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        }
        progressView = rootView.findViewById(R.id.progress_bar);
        if (toolbar == null) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.cancelTasks();
        }
    }

    /**
     * Hands the screen the product (or product object) it shows.
     */
    public void setProductModel(Object object) {
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Back to the state of a screen with nothing loaded: the empty view shows.
     */
    @Override
    public void resetView() {
        hideProgress();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
