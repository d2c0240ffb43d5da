package app.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment that binds a presenter to its view (MVP).
 *
 * @param <V> view layer
 * @param <T> presenter layer
 */


public abstract class BaseFragment<V extends FragmentView, T extends Presenter<V>> extends Fragment {


    /**
     * Null when createPresenter returns null; code using it must check.
     */
    public T presenter;
    public Context context;
    public boolean viewCreated = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         *  Create the presenter and bind this view to it
         */
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = (V) this;
        }
    }

    /**
     * The presenter should extend {@link Presenter}; may return null
     *
     * @return presenter
     */
    public abstract T createPresenter();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view link lets the fragment be collected if the presenter outlives it.
        if (presenter != null) {
            presenter.view = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set on the first onViewCreated and never reset here, so it stays true after later view
        // recreation.
        if (!viewCreated) {
            viewCreated = true;
        }
    }


}
