/*
 * Lazily creates one shared AppSingleton, using double-checked locking on the class and a volatile
 * field so threads see the finished object.
 */
package app.core;

public class AppSingleton {

    public static volatile AppSingleton instance;

    public static AppSingleton getInstance() {
        if (instance == null) {
            synchronized (AppSingleton.class) {
                if (instance == null) instance = new AppSingleton();
            }
        }
        return instance;
    }
}
