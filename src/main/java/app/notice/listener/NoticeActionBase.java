/*
 * Abstract LoadingFragment subclass that requires subclasses to implement performAction.
 */
package app.notice.listener;

import app.common.base.LoadingFragment;

public abstract class NoticeActionBase extends LoadingFragment {


	abstract public void performAction();
}
