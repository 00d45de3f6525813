/*
 * Callbacks from PersonalShowPresenter: a loaded page with its pageTime and refresh flag, or the
 * position of a deleted show.
 */
package com.garritia.dwqw.ui.acty.userinfo.personalshow;

import com.garritia.dwqw.bean.personal.PersonalShow;

import java.util.List;

public interface PersonalShowView {

    void onShowsLoaded(long pageTime, List<PersonalShow> list, boolean refresh);
    void onDeleteSuccess(int position);

}
