/*
 * Fragment base that wraps a content view supplied by a subclass in a layout that also holds a
 * loading view, and switches between the two. onCreateView builds this hierarchy once, and the
 * show methods depend on the views it stores.
 */
package app.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.widget.AnanLoadingView;

public abstract class LoadingFragment<V extends FragmentView,T extends Presenter<V>> extends BaseFragment<V,T> {

    public View rootView = null;
    public View contentView = null;
    public FrameLayout contentContainer = null;
    public AnanLoadingView loadingView = null;


    public Activity activity = null;
    public WhistleApplication application = null;

    /**
     * Needs onCreateView to have run first; before that, loadingView and contentView are null.
     */
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }
    /**
     * Unlike showContent and showLoading, the two state setters return quietly when the loading
     * view has not been built yet.
     */
    public void showLoadingText(int textRes) {
        if (null == loadingView)
            return;
        loadingView.setState(textRes, null,null, false);
    }
    public void showLoadingError(int textRes, boolean isLandscape, int iconRes, int iconDescRes) {
        if (null == loadingView)
            return;
        loadingView.setStateWithImage(textRes, iconRes, iconDescRes);
    }
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.application = (WhistleApplication) activity.getApplication();
    }
    /**
     * Inflation happens only while rootView is null, so later calls return the same tree and
     * createContentView and onViewReady each run once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_base, null);
            this.contentContainer = (FrameLayout) this.rootView.findViewById(R.id.loading_view);
            this.loadingView = (AnanLoadingView) this.rootView.findViewById(R.id.anan_loading);
            contentView = createContentView(inflater, container, savedInstanceState);
            ViewGroup contentContain = (ViewGroup) contentContainer.findViewById(R.id.content_container);
            contentContain.addView(this.contentView);
            onViewReady();
        }
        return rootView;
    }

    /**
     * Hook for subclasses, called right after the content view is added to its container.
     */
    public void onViewReady() {

    }

    /**
     * Returning null makes BaseFragment.onCreate skip binding a presenter to this view.
     */
    @Override
    public T createPresenter() {
        return null;
    }


    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
