/*
 * Enumerates two modes, IGNORE and REPLACE, with no behaviour attached.
 */
package com.prirarix.whistle.common.base;

public enum RunnableController$MODE {
        IGNORE, REPLACE
    }
