/*
 * Marker interface for fragment views, extending BaseView with no added methods.
 */
package app.common.base;

public interface FragmentView extends BaseView{

}
