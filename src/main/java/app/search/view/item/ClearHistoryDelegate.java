/*
 * Debounced handler for the history block's clear button. It opens a centered confirm dialog and
 * passes in a ClearHistoryClickListener, which wipes the stored history when it is triggered.
 */
package app.search.view.item;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.recycler.CommonViewHolder;
import app.search.ClearHistoryClickListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.search.SearchActivity;

public class ClearHistoryDelegate extends DebouncedClickListener {
    public final CommonViewHolder holder;

    public ClearHistoryDelegate(HistoryItemDelegate historyItemDelegate, int i, CommonViewHolder commonViewHolder) {
        // The int goes to the debounce superclass; HistoryItemDelegate passes 365.
        super(i);
        this.holder = commonViewHolder;
    }

    @Override
    public void onClickAction(View v) {
        // The holder's context must be a SearchActivity, or this cast throws ClassCastException.
        SearchActivity activity = (SearchActivity) this.holder.context;
        WhistleUtils.createCenterDialogByResWithBold(
                activity,
                R.string.tips,
                R.string.core_search_delete_history_confirm,
                R.string.cancel,
                R.string.confirm,
                false,
                null,
                new ClearHistoryClickListener(activity),
                0
        );
    }
}
