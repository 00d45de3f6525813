/*
 * Callback contract the tag presenter uses to deliver either tags or an error message.
 */
package com.garritia.dwqw.ui.acty.taglist;

import com.garritia.dwqw.bean.LawyerTag;

import java.util.List;

public interface TagListView {
    void showError(String error);

    void showTags(List<LawyerTag> lawyerTags);
}
