/*
 * Empty interface that DaggerAppComponent implements; it declares no members.
 */
package app.bootstrap;

public interface AppComponent {

}
