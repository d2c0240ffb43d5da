package app.whistle.empty;

import app.database.HistoryCallback;

/**
 * 一个空的实现
 */
public class NoOpCache implements HistoryCallback {
}
