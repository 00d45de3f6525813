package com.garritia.baseframe.view.bannerview.holder;

/**
 * Makes a new page holder (a {@link Holder}) for each banner page.
 */
public interface CBViewHolderCreator<T> {

    T createHolder();
}
