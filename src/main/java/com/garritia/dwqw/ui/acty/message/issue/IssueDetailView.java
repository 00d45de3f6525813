/*
 * Callbacks through which IssueDetailPresenter hands request results, failures and dialog choices
 * to the screen. onVideoDelete and onEarnestAmountSelected come from dialog selections rather than
 * the network, and amounts arrive as the user entered them, before the presenter's scaling.
 */
package com.garritia.dwqw.ui.acty.message.issue;

import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.StructuredConfig;

import java.util.List;

public interface IssueDetailView {
    void onConsultLoaded(Issue issue);

    void onMediaViewed(Media media);

    void onDescriptionLoaded(String description);

    void onDocumentsLoaded(String documents, int issueId);

    void onStructuredConfigLoaded(List<StructuredConfig> list);

    void onEarnestChecked(int amount, CheckEarnestInfo checkEarnestInfo);

    void onEarnestCheckFailed(int amount);

    void onPayFailed();

    void onEarnestPaid();

    void onAnswerSent();

    void onVideoDelete(int issueId, int videoId);

    void onEarnestAmountSelected(int amount);

    void onIssueAnswerable(int issueCanAnswer, Issue issue);
}
