/*
 * Stand-in for the animation-end listener of the open-source pull-to-refresh layout
 * TwinklingRefreshLayout (served by no Maven registry), under the package and short names the
 * app's code uses. See com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package b.h.a;

public interface c_2 {
    /** The header view's finishing animation has ended. */
    void a();
}
