/*
 * Defines a one-method callback: execute takes no arguments and returns nothing.
 */
package com.garritia.dwqw.utils;

public interface Action {
    void execute();
}
