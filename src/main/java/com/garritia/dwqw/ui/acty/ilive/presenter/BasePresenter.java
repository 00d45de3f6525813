/*
 * Empty abstract base that the live presenters, such as the summary presenter, extend.
 */
package com.garritia.dwqw.ui.acty.ilive.presenter;

public abstract class BasePresenter {
}
