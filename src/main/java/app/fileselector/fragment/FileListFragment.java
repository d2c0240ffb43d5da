/*
 * Inflates the file list layout and binds its list view to the adapter held by the parent
 * TypeSelectFragment, so both fragments read and change one adapter instance. The view fields are
 * public and filled in onCreateView, and subclasses call it first and then reuse these fields
 * instead of looking the views up again. The fragment must be nested inside a TypeSelectFragment.
 */
package app.fileselector.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirarix.fileselector.R;
import com.prirarix.fileselector.ui.TypeSelectFragment;

import app.fileselector.adapter.FileListAdapter;

public class FileListFragment extends Fragment {
    public Activity activity;

    public View rootView;
    public TypeSelectFragment typeFragment;

    public ListView listView;
    public View backView;
    public View pathScrollView;
    public TextView titleView;
    public View emptyView;

    public FileListAdapter fileAdapter;

    public FileListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_selector_file, null);
        // The cast throws ClassCastException under any other parent type, and getParentFragment
        // returns null when the fragment is not nested, which makes the next line fail.
        typeFragment = (TypeSelectFragment) getParentFragment();
        fileAdapter = typeFragment.selectionManager;
        //typefragment中的那个fileadapter指向这个实例！！！
        listView = (ListView) rootView.findViewById(R.id.lv);
        backView = rootView.findViewById(R.id.iv_back);
        pathScrollView = rootView.findViewById(R.id.hsv_path);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        emptyView = rootView.findViewById(R.id.empty_view);
        listView.setAdapter(fileAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
