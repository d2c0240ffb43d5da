package com.prirarix.whistle.module.notice.view;

import server.NoticeStore;
import server.StandInRule;

/** Test support of the notice screens: the shared stand-in rule and the stand-in's notices. */
public class NoticeStandInRule extends StandInRule {

    public NoticeStore notices() {
        return NoticeStore.of(server.store());
    }
}
