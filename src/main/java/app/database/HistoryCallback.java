/*
 * Empty interface; MessageDatabase needs a non-null instance of it when built.
 */
package app.database;

public interface HistoryCallback {

}
