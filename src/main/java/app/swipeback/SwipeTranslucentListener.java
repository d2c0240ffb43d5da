/*
 * Swipe listener whose only action is turning the holder's activity translucent through reflection
 * when makeTranslucent is called; scroll updates and idle events are ignored.
 */
package app.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;

import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistleui.swipeback.SwipeBackLayout;

import java.lang.reflect.Method;

/**
 * 滑动时通过反射将宿主Activity转换为透明
 */
public class SwipeTranslucentListener implements SwipeBackLayout.SwipeListener {

    public final SwipeBackHolder holder;

    public SwipeTranslucentListener(SwipeBackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrollStateUpdate(int state, float scrollPercent) {
    }

    @Override
    public void makeTranslucent(int state) {
        SwipeBackActivity activity = holder.activity;
        try {
            // Scans Activity's nested classes for the listener type by simple-name match; if none
            // matches, the type stays null and the method lookup below throws.
            Class[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Activity.class.getDeclaredMethods();
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            // The platform method is not public, so access must be enabled before invoke; both
            // arguments are passed as null, and any failure is only printed.
            method.setAccessible(true);
            // 不方便传的参数可以传null
            method.invoke(activity, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onScrollIdle() {
    }
}
