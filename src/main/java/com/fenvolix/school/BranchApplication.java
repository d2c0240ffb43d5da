/*
 * Supplies the app's helper object: this WhistleApplication subclass returns a new WhistleConfig
 * each time createAppHelper is called.
 */
package com.fenvolix.school;

import app.feedback.FeedbackHelper;
import app.whistle.WhistleConfig;

import com.prirarix.whistle.common.app.WhistleApplication;

public class BranchApplication extends WhistleApplication {
    @Override
    public FeedbackHelper createAppHelper() {
        return new WhistleConfig();
    }
}
