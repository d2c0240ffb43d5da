package app.recycler;

import app.ui.headerfooter.HeaderFooterAdapter;

/**
 * Called on every span lookup, so the lookup always measures the current wrapper.
 */
public interface HeaderAdapterHolder {
    /** The header/footer adapter whose rows are measured. */
    HeaderFooterAdapter<?> getWrapper();
}
