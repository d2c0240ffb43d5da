/*
 * Fragment base that places a title bar above a content view supplied by a subclass. onCreateView
 * inflates the layout once, lets subclasses add optional left and right views to the title bar,
 * and puts the content into the content container. The title helpers assume this view tree already
 * exists. A hidden flag follows the onHidden and onShown calls.
 */
package app.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.IphoneTitleBar;

/**
 * It extends the raw BaseFragment type, so its presenter field and createPresenter work with the
 * untyped Presenter rather than T.
 */
public abstract class TitleBarFragment<V extends FragmentView, T extends ViewPresenter<V>> extends BaseFragment {
    public IphoneTitleBar titleBar;

    public View rootView = null;
    public View contentView = null;
    public FrameLayout contentContainer = null;
    public AnanLoadingView loadingView = null;

    public Activity activity = null;

    public WhistleApplication application = null;
    public WhistleApplication appContext = null;

    public boolean hidden = false;

    public void onHidden() {
        this.hidden = true;
    }

    public void onShown() {
        this.hidden = false;
    }

    /**
     * Uses the divider id as spelled in the layout, titie_divider, and needs rootView from
     * onCreateView.
     */
    public void hideTitleDivider() {
        rootView.findViewById(R.id.titie_divider).setVisibility(View.GONE);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Resolves the string resource through the title bar's context and writes it into its
     * titleName view.
     */
    public void setTitle(int titleId) {
        String title = titleBar.getContext().getString(titleId);
        titleBar.titleName.setText(title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.appContext = (WhistleApplication) activity.getApplication();
        this.application = appContext;
    }

    /**
     * Always returns false here; subclasses can override it.
     */
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call; later calls reuse rootView along with its title views and
        // content.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_tab, null);
            this.titleBar = (IphoneTitleBar) this.rootView.findViewById(R.id.title_bar);
            this.contentContainer = (FrameLayout) this.rootView.findViewById(R.id.content_panel);
            this.loadingView = (AnanLoadingView) this.rootView.findViewById(R.id.anan_loading);
            View leftView = createLeftView();
            if (leftView != null) {
                titleBar.leftView = leftView;
                // The left view fills the bar's height and is pinned to the left edge, centered
                // vertically.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                titleBar.commonTitleLayout.addView(titleBar.leftView, params);
            }
            View rightView = createRightView();
            if (rightView != null) {
                titleBar.rightView = rightView;
                if (rightView instanceof ImageView) {
                    // A right-side ImageView gets a left padding of 16 dp converted to pixels, and
                    // its other paddings are kept.
                    rightView.setPadding(ViewUtils.dpToPx(16.0F, titleBar.context), titleBar.rightView.getPaddingTop(), titleBar.rightView.getPaddingRight(), titleBar.rightView.getPaddingBottom());
                }
                // Existing layout params are reused and must then be RelativeLayout params or the
                // cast fails; without any, wrap-width and full-height params are created.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleBar.commonTitleLayout.addView(titleBar.rightView, layoutParams);
            }
            contentView = createContentView(inflater, container, savedInstanceState);
            // The content is made to fill its container, whatever params createContentView gave
            // it.
            contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ViewGroup contentContain = (ViewGroup) contentContainer.findViewById(R.id.content_container);
            contentContain.addView(this.contentView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public View createLeftView() {
        return null;
    }

    public View createRightView() {
        return null;
    }

    /**
     * Returning null makes BaseFragment.onCreate skip presenter binding.
     */
    @Override
    public Presenter createPresenter() {
        return null;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
