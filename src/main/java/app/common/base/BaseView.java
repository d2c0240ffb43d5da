/*
 * Empty marker interface at the root of the view-layer types.
 */
package app.common.base;

public interface BaseView {
}
