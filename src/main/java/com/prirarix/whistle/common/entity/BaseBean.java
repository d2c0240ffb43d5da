package com.prirarix.whistle.common.entity;

/**
 * Common base of everything that can be picked as a notice receiver (custom group, label, adhoc
 * group, organisation, user), so mixed receiver lists can be shown and compared by id and type.
 */
public abstract class BaseBean {

    /**
     * An id alone does not identify a receiver; compare it together with getReceiverType.
     */
    public abstract String getId();

    public abstract String getName();

    /**
     * Receiver kind: 0 custom group, 1 organisation, 2 user, 3 adhoc group, 4 label.
     */
    public abstract int getReceiverType();
}
