/*
 * Dagger factory held as a single enum instance whose get builds a new EmptyStaticHolder on every
 * call.
 */
package com.prirarix.whistle.common.manager;

import app.data.store.EmptyStaticHolder;

import dagger.internal.Factory;

public enum HomePageManager_Factory implements Factory<EmptyStaticHolder> {
    INSTANCE;

    public static Factory<EmptyStaticHolder> create() {
        return INSTANCE;
    }

    @Override
    public EmptyStaticHolder get() {
        return new EmptyStaticHolder();
    }
}
