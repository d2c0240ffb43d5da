package app.browser.bridge;

import app.storage.MiscUtilsKt;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.sdk.BrowserProxy;

import org.json.JSONObject;

/**
 * One call of a page's JavaScript API, made by BrowserProxy for the command name the page asked
 * for. Its result goes back to the page under the call's callback id, with errMsg set to
 * "name:ok", "name:fail" or "name:cancel".
 */
public abstract class BrowserCommand {

    public final BrowserProxy proxy;
    public final WhistleApplication application;
    /** The page's id for this call, echoed with the result. */
    public final String cbId;
    /** The command name the page called, e.g. "startScan". */
    public final String cmd;

    public BrowserCommand(BrowserProxy proxy, String cbId, String cmd) {
        this.proxy = proxy;
        // Read from the static instance, so commands must be made after the application has set
        // it.
        this.application = WhistleApplication.instance;
        this.cbId = cbId;
        this.cmd = cmd;
    }

    /**
     * Runs the command with the parameters the page passed (an empty object when it passed none).
     */
    public abstract void execute(JSONObject data);

    public void sendSucceedResult(JSONObject data) {
        // errMsg is written into the caller's own object, changing it; null data sends only
        // errMsg.
        JSONObject result = data != null ? data : new JSONObject();
        MiscUtilsKt.putString(result, "errMsg", cmd + ":ok");
        proxy.sendResult(cbId, result);
    }

    /**
     * A failure carries errMsg "cmd:fail" plus the message as given.
     */
    public void sendFailedResult(String message) {
        JSONObject result = new JSONObject();
        MiscUtilsKt.putString(result, "errMsg", cmd + ":fail");
        MiscUtilsKt.putString(result, "message", message);
        proxy.sendResult(cbId, result);
    }

    public void sendCancelResult() {
        JSONObject result = new JSONObject();
        MiscUtilsKt.putString(result, "errMsg", cmd + ":cancel");
        proxy.sendResult(cbId, result);
    }
}
