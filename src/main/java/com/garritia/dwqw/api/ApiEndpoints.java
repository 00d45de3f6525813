/*
 * Builds the full URL of each backend endpoint, web page and share link the client uses, as public
 * static strings fixed when the class initializes. Three base strings come first from static
 * selector methods, and most fields are one of those bases joined to a fixed path, so the bases
 * must be initialized before any field that reads them. Each selector method switches on the
 * literal 3000, so it always takes its production branch, where the API host can be overridden by
 * the system property dwqw.api.host. Strings with %s are templates for String.format, and strings
 * ending in a slash expect an id to be appended.
 */
package com.garritia.dwqw.api;

/**
 * All members are static, so callers read the URLs through the class name without creating an
 * instance.
 */
public class ApiEndpoints {



  /**
   * Holds the result of apiV1Base() and is read by nearly every endpoint field below. Static field
   * initializers run in textual order, and Java rejects reading a static field by simple name in
   * an initializer above its declaration, so this line must stay ahead of its users. The property
   * is read when the class initializes; setting it later changes what apiV1Base() returns but not
   * this field or any string built from it.
   */
  private static final String apiV1Base = apiV1Base();

  /**
   * Host without the /v1 suffix, used for web pages rather than API routes. It reads the same
   * property and default as the API base, so in the production branch it equals apiV1Base without
   * its trailing /v1.
   */
  private static final String hostBase = hostBase();

  /**
   * Base for the file endpoints. In the production branch it is built exactly like apiV1Base, so
   * both point at the same host; the two differ only in the development branch, where this one has
   * no port.
   */
  private static final String altApiV1Base = altApiV1Base();

  /**
   * Each share link ends with an open query parameter such as liveId=, so the caller appends the
   * id directly: shareLiveUrl + "123" ends in dwqw.html?liveId=123. The production host of the
   * share links is a fixed literal, not the dwqw.api.host property, so overriding the API host
   * does not move them.
   */
  public static final String shareLiveUrl = shareLiveBase();
  public static final String sharePrevueUrl = sharePrevueBase();
  public static final String shareVideoUrl = shareVideoBase();
  /**
   * These four call hostBase() again instead of reading the hostBase field. Both read the same
   * property, so the results match unless the property changes while the class is initializing.
   */
  public static final String userAgreementUrl = hostBase() + "/user-agreement";
  public static final String userAgreementPageUrl = hostBase() + "/app-download/User_dwqw_ex.html";
  public static final String liveRulesUrl = hostBase() + "/userCenter/live_rules.html";
  public static final String standardAgreementUrl = hostBase() + "/app-download/standard_dwqw_ex.html";
  /**
   * Upload base ending in /file/. The three typed variants below append a query string to it, so
   * no further path segment can be added after them.
   */
  public static final String fileUrl = altApiV1Base + "/file/";
  /**
   * Resolves to altApiV1Base + "/file/?fileType=image"; the audio and video variants follow the
   * same pattern with only the type value changed.
   */
  public static final String fileImageUrl = fileUrl + "?fileType=image";
  public static final String fileAudioUrl = fileUrl + "?fileType=audio";
  public static final String fileVideoUrl = fileUrl+ "?fileType=video";
  public static final String verificationCodeUrl = apiV1Base + "/public/vericode";
  public static final String signupUrl = apiV1Base + "/public/signup";
  public static final String resetPasswordUrl = apiV1Base + "/public/resetpassword";
  /**
   * Template with one %s: String.format(updatePasswordUrl, "42") yields apiV1Base +
   * "/user/42/updatePassWord". String.format inserts the argument as it is, with no URL encoding,
   * so the value must already be URL-safe.
   */
  public static final String updatePasswordUrl = apiV1Base + "/user/%s/updatePassWord";
  public static final String signinUrl = apiV1Base + "/public/signin";
  /**
   * userUrl, userPathUrl, userRootUrl, userPrefixUrl, userBaseUrl and userEntryUrl all hold the
   * same string. They are separate fields, so changing the path in one leaves the others as they
   * were.
   */
  public static final String userUrl = apiV1Base + "/user/";
  public static final String updateAuthUrl = apiV1Base + "/user/updateAuth/%s";
  /**
   * String.format fills the two placeholders in argument order. Swapped arguments still give a
   * well-formed but different path, and passing too few throws MissingFormatArgumentException.
   */
  public static final String consultUrl = apiV1Base + "/consult/%s/%s";
  public static final String userPathUrl = apiV1Base + "/user/";
  public static final String accountUrl = apiV1Base + "/user/account/";
  public static final String userRootUrl = apiV1Base + "/user/";
  public static final String userPrefixUrl = apiV1Base + "/user/";
  public static final String userBaseUrl = apiV1Base + "/user/";
  public static final String signinInfoUrl = apiV1Base + "/user/signin-info";
  public static final String userSigninInfoUrl = apiV1Base + "/user/%s/signin-info";
  public static final String liveAllUrl = apiV1Base + "/live/all";
  public static final String bannerAllUrl = apiV1Base + "/banner/all";
  public static final String bannerListUrl = apiV1Base + "/banner/bannerList";
  public static final String followIsFollowedUrl = apiV1Base + "/follow/isfollowed";
  public static final String followUrl = apiV1Base + "/follow/";
  public static final String guestsUrl = apiV1Base + "/guests/";
  public static final String guestsApplyUrl = apiV1Base + "/guests/apply";
  public static final String realNameAuthUrl = apiV1Base + "/real-name-auth/";
  public static final String audiovisualUrl = apiV1Base + "/audiovisual/";
  public static final String userTagAllUrl = apiV1Base + "/user-tag/all";
  public static final String feedbackUrl = apiV1Base + "/feedback/";
  public static final String audiovisualAllUrl = apiV1Base + "/audiovisual/all";
  public static final String audiovisualPathUrl = apiV1Base + "/audiovisual/";
  public static final String thirdPartSigninUrl = apiV1Base + "/public/third-part-signin";
  public static final String anonymousSigninUrl = apiV1Base + "/public/anonymous-signin";
  public static final String anonymousSignoutUrl = apiV1Base + "/public/anonymous-signout";

  /**
   * From here many fields are public static but not final, so any code can reassign them at
   * runtime and every later reader sees the new value; the final fields cannot change after class
   * initialization. commentUrl, commentRootUrl and commentBaseUrl hold the same string.
   */
  public static String commentUrl = apiV1Base + "/comment/";
  public static String commentRootUrl = apiV1Base + "/comment/";
  public static String commentBaseUrl = apiV1Base + "/comment/";
  public static String liveRoomUrl = apiV1Base + "/live/room";
  public static String liveUrl = apiV1Base + "/live";
  public static String waitConsultantsUrl = apiV1Base + "/live/wait-and-noti-consultants";
  public static String notiLawyerOpenLiveUrl = apiV1Base + "/live/noti-lawyer-open-live";
  /**
   * liveDetailUrl and liveInfoUrl expand to the same /live/%s template.
   */
  public static String liveDetailUrl = apiV1Base + "/live/%s";
  public static String liveSearchUrl = apiV1Base + "/live/search";
  public static String liveMembersUrl = apiV1Base + "/live/%s/members";
  public static String liveInfoUrl = apiV1Base + "/live/%s";
  public static String userSearchUrl = apiV1Base + "/user/search";
  public static String userEntryUrl = apiV1Base + "/user/";
  public static String giftAllUrl = apiV1Base + "/gift/all";
  public static String giftSendUrl = apiV1Base + "/gift/send";
  public static String giftDetailUrl = apiV1Base + "/gift/%s/%s";
  public static String giftTodayUrl = apiV1Base + "/gift/%s/today-gifts";
  public static String countWatchPeopleUrl = apiV1Base + "/live/count-watch-people-num";
  public static String watchPeopleNumUrl = apiV1Base + "/live/watch-people-num";
  public static String appConfigUrl = apiV1Base + "/public/app-config";
  public static String liveBaseUrl = apiV1Base + "/live/";
  public static String consultDetailUrl = apiV1Base + "/consult/consult-detail/";
  public static String consultDetail4Url = apiV1Base + "/consult/consult-detail-4/";
  /**
   * messageUrl and messageItemUrl both expand to /message/%s, and messageUnreadNumUrl and
   * messageUnreadUrl are likewise identical.
   */
  public static String messageUrl = apiV1Base + "/message/%s";
  public static String messageUnreadNumUrl = apiV1Base + "/message/%s/unread-num";
  public static String messageUnreadUrl = apiV1Base + "/message/%s/unread-num";
  public static String issueUnreadNumUrl = apiV1Base + "/issue/%s/unread-num";
  public static String issueUrl = apiV1Base + "/issue/%s";
  public static String consultListUrl4 = apiV1Base + "/consult/consultList-4/%s";
  public static String consultAskedUrl = apiV1Base + "/consult/consult-asked/%s";
  public static String consultAnswerUrl = apiV1Base + "/consult/consult-answer/%s";
  public static String consultAnswer4Url = apiV1Base + "/consult/consult-answer-4/%s";
  /**
   * Unlike the other fields, this one is not derived from any selector method, so it stays the
   * same whichever branch is chosen.
   */
  public static String appDownloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.garritia.dwqw";
  public static String exchangeRateUrl = apiV1Base + "/exchange-rate/";
  public static String rechargeAmountAllUrl = apiV1Base + "/recharge-amount/all";
  public static String orderPayUrl = apiV1Base + "/order-pay/";
  /**
   * Needs two arguments where messageUrl needs one; formatting it with a single argument throws
   * instead of producing /message/x.
   */
  public static String messagePairUrl = apiV1Base + "/message/%s/%s";
  public static String messageItemUrl = apiV1Base + "/message/%s";
  /**
   * The two ids fill the segments after /delete/ in the order they are passed to String.format.
   */
  public static String consultDeleteUrl = apiV1Base + "/consult/delete/%s/%s";
  public static String consultBaseUrl = apiV1Base + "/consult/";
  public static String reportUrl = apiV1Base + "/report/";
  public static String reportUserStatusUrl = apiV1Base + "/report/user-status";
  public static String appFlowCutUrl = apiV1Base + "/live/appFlowCut";
  public static String liveStatisticsUrl = apiV1Base + "/live/%s/statistics";

  /**
   * A run of final fields starts again here, so these values are fixed once the class has loaded.
   */
  public static final String anchorRecommendUrl = apiV1Base + "/anchor/recommend";
  public static final String livingFollowingsUrl = apiV1Base + "/user/%s/living-followinges";
  /**
   * The trailing slash lets callers append an id directly, as with the other fields that end in a
   * slash.
   */
  public static final String likeUrl = apiV1Base + "/like/";
  public static final String audiovisualPlayUrl = apiV1Base + "/audiovisual/play";
  public static final String followBatchUrl = apiV1Base + "/follow/batch";
  public static final String followLivingsUrl = apiV1Base + "/live/follow-livinges";
  public static final String reservationUrl = apiV1Base + "/reservation/";
  /**
   * reservationUrl and reservationBaseUrl hold the same string.
   */
  public static final String reservationBaseUrl = apiV1Base + "/reservation/";
  public static final String reservationAcceptUrl = apiV1Base + "/reservation/accept";
  public static final String audiovisualLiveReplUrl = apiV1Base + "/audiovisual/%s/live-repl";
  public static final String consultRootUrl = apiV1Base + "/consult/";
  public static final String consultOriginateUrl = apiV1Base + "/consult/originate";
  public static final String consultRepublishUrl = apiV1Base + "/consult/republish/";
  public static final String consultAcceptUrl = apiV1Base + "/consult/accept";
  public static final String consultBatchAcceptUrl = apiV1Base + "/consult/batch-accept";
  public static final String consultBatchAccept4Url = apiV1Base + "/consult/batch-accept-4";
  public static final String consultFindLawyersUrl = apiV1Base + "/consult/findLawyers";
  public static final String liveHomePageUrl = apiV1Base + "/live/home-page";
  public static final String audiovisualHomePageUrl = apiV1Base + "/audiovisual/home-page";
  public static final String helpListUrl = apiV1Base + "/help/helpList";
  /**
   * Built from the hostBase field rather than apiV1Base, so it points at a page path on the host,
   * not at a /v1 route.
   */
  public static final String helpCenterUrl = hostBase + "/userCenter/help/";
  /**
   * Calls getColumnId() during initialization; in the production branch that returns "21", giving
   * hostBase + "/userCenter/help/#/account?columnId=21". The query string comes after the # and so
   * belongs to the URL fragment, which browsers keep on the client and do not send in the HTTP
   * request.
   */
  public static final String helpAccountUrl = hostBase + "/userCenter/help/#/account" + "?columnId="
          + getColumnId();
  public static final String helpDetailUrl = apiV1Base + "/help/detail/%s";
  public static final String chatMessageUrl = apiV1Base + "/chat/chatMessage/%s";
  public static final String appVersionUrl = apiV1Base + "/public/version/%s";
  public static final String sharingSlogansUrl = apiV1Base + "/sharing-slogans/content-with-type";
  public static final String prevueUrl = apiV1Base + "/prevue";
  /**
   * prevueListItemUrl, prevueItemUrl and prevueDetailUrl are identical two-placeholder templates.
   */
  public static final String prevueListItemUrl = apiV1Base + "/prevue/%s/prevue-list/%s";
  public static final String prevueListUrl = apiV1Base + "/prevue/%s/prevue-list";
  public static final String prevueItemUrl = apiV1Base + "/prevue/%s/prevue-list/%s";
  public static final String lawyerPrevueUrl = apiV1Base + "/prevue/%s/lawyer-prevue";
  public static final String searchUrl = apiV1Base + "/search/";
  public static final String searchUsersUrl = apiV1Base + "/search/users";
  public static final String searchAvsUrl = apiV1Base + "/search/avs";
  public static final String prevueDetailUrl = apiV1Base + "/prevue/%s/prevue-list/%s";
  public static final String prevuePublishCheckUrl = apiV1Base + "/prevue/%s/publishCheck";

  /**
   * The first argument fills the segment after /consult/ and the second the one after
   * /consult-for-live/; the visitor variant below takes its arguments in the same positions.
   */
  public static final String consultForLiveUrl = apiV1Base + "/consult/%s/consult-for-live/%s";
  public static final String consultForVisitorUrl = apiV1Base + "/consult/%s/consult-for-visitor/%s";
  public static final String audiovisualDetailUrl = apiV1Base + "/audiovisual/%s";
  public static final String liveViewersUrl = apiV1Base + "/live/%s/viewers";
  public static final String answerConsultUrl = apiV1Base + "/consult/%s/answer-consult";
  public static final String consultCheckUrl = apiV1Base + "/consult/%s/consult-check";
  public static final String consultAssessUrl = apiV1Base + "/consult/%s/consult-assess";
  public static final String consultCloseUrl = apiV1Base + "/consult/%s/consult-close";
  /**
   * Extends liveViewersUrl with a second placeholder, so it needs two arguments where
   * liveViewersUrl needs one.
   */
  public static final String liveViewerUrl = apiV1Base + "/live/%s/viewers/%s";


  public static final String phoneNumberUrl = apiV1Base + "/public/phoneNumber";
  public static final String updatePhoneNumberUrl = apiV1Base + "/user/%s/updatePhoneNumber";
  public static final String lawTagAllUrl = apiV1Base + "/law-tag/all";
  public static final String lawTagShowListUrl = apiV1Base + "/law-tag/tag/showlist";
  public static final String lawTagShowAllListUrl = apiV1Base + "/law-tag/tag/showAllList";
  public static final String messageNewsFeedUrl = apiV1Base + "/message/news-feed";
  public static final String issueListUrl = apiV1Base + "/issue/list";
  public static final String prevueOrderUrl = apiV1Base + "/prevue/%s/order-prevue/%s";
  public static final String prevueCancelUrl = apiV1Base + "/prevue/%s/cancel-prevue/%s";
  public static final String audiovisualHomePage4Url = apiV1Base + "/audiovisual/home-page-4";
  public static final String lawyerListUrl = apiV1Base + "/user/lawyerList";
  public static final String issuePostConsultationsUrl = apiV1Base + "/issue/postConsultations";
  public static final String issueAnswerListUrl = apiV1Base + "/issue/%s/answer-list";
  public static final String issueListByIdUrl = apiV1Base + "/issue/%s/list";
  /**
   * The slash after the placeholder lets callers format and then append a segment:
   * String.format(issueBaseUrl, "7") + "x" ends in /issue/7/x.
   */
  public static final String issueBaseUrl = apiV1Base + "/issue/%s/";

  public static final String audioTagUrl = apiV1Base + "/audiovisual/audio-tag";
  public static final String audioContentUrl = apiV1Base + "/audiovisual/audio-content";
  public static final String audiovisualLiveRepl4Url = apiV1Base + "/audiovisual/%s/live-repl-4";
  /**
   * Here the placeholder is the last segment, while in billListByIdUrl below it sits between
   * /bill/ and /billList, so the two are not interchangeable.
   */
  public static final String billListUrl = apiV1Base + "/bill/billList/%s";
  public static final String billListByIdUrl = apiV1Base + "/bill/%s/billList";
  public static final String billGradeUrl = apiV1Base + "/bill/grade/%s";
  public static final String lawyerDetailUrl = apiV1Base + "/user/lawyerDetail/%s";
  public static final String billChargingUrl = apiV1Base + "/bill/charging";
  public static final String structuredConfigListUrl = apiV1Base + "/public/parentStructuredConfig/list";
  public static final String structuredConfigListAllUrl = apiV1Base + "/public/getStructuredConfigList";
  public static final String issueRedPacketNumberUrl = apiV1Base + "/issue/getIssueRedPacketNumber";
  public static final String sysConfigUrl = apiV1Base + "/public/sys-config/";
  public static final String systemConfigByDescriptionUrl = apiV1Base + "/systemConfig/getSystemConfigAllByDescription";
  public static final String lawTagLawyerAllUrl = apiV1Base + "/law-tag/lawyer/all";
  public static final String realNameAuthNewUrl = apiV1Base + "/real-name-auth/new";
  public static final String notifyLawyerInteractionUrl = apiV1Base + "/live/notify-lawyer-interaction";
  public static final String bugsUrl = apiV1Base + "/bugs/";
  public static final String privateMsgConfigUrl = apiV1Base + "/private-msg/privatemsg-config-all";
  public static final String followingsUrl = apiV1Base + "/user/%s/followinges-4";
  public static final String userAccountRecordUrl = apiV1Base + "/user-account/%s/accountRecord";
  public static final String favoriteUrl = apiV1Base + "/favorite/%s";
  public static final String favoriteBaseUrl = apiV1Base + "/favorite/%s/";
  /**
   * favoriteUrl takes one id, favoriteBaseUrl takes one id and expects a further segment after its
   * slash, and this one takes two ids.
   */
  public static final String favoriteItemUrl = apiV1Base + "/favorite/%s/%s";
  public static final String setOnlineStateUrl = apiV1Base + "/user/%s/setOnlineState";
  /**
   * onlineSetUrl and onlineSetBaseUrl hold the same string, as do onlineSetItemUrl and
   * onlineSetDetailUrl.
   */
  public static final String onlineSetUrl = apiV1Base + "/user/%s/onlineSet";
  public static final String onlineSetBaseUrl = apiV1Base + "/user/%s/onlineSet";
  public static final String onlineSetItemUrl = apiV1Base + "/user/%s/onlineSet/%s";
  public static final String onlineSetDetailUrl = apiV1Base + "/user/%s/onlineSet/%s";
  public static final String unConnectUserInfoUrl = apiV1Base + "/bill/%s/unConnectUserInfo";
  public static final String unConnectUrl = apiV1Base + "/bill/%s/unConnect";
  public static final String userDetailUrl = apiV1Base + "/user/%s/detail";
  public static final String couponListUrl = apiV1Base + "/coupon/%s/coupon-list";
  public static final String officialIssueListUrl = apiV1Base + "/issue/officialIssueList";
  public static final String sameQuestionUrl = apiV1Base + "/issue/sameQuestion";
  public static final String issueCommentUrl = apiV1Base + "/issue/comment";
  public static final String issueRootUrl = apiV1Base + "/issue/";
  /**
   * Both placeholders come before the fixed deleteComment suffix and are filled in argument order.
   */
  public static final String deleteIssueCommentUrl = apiV1Base + "/issue/%s/%s/deleteComment";
  public static final String createCashOrderUrl = apiV1Base + "/cashOrder/%s/createCashOrder";
  public static final String lawyerUsersUrl = apiV1Base + "/lawyer-users/%s";
  public static final String unConnectBillListUrl = apiV1Base + "/bill/%s/unConnectBillList";
  public static final String commentTagListUrl = apiV1Base + "/lawyer-comment-tag/comment-tag-list";
  public static final String lawyerCommentTagListUrl = apiV1Base + "/lawyer-comment-tag/%s/lawyer-comment-tag-list";
  public static final String aliPayUrl = apiV1Base + "/order-pay/aliPay";
  public static final String alipayCallbackUrl = apiV1Base + "/pay-callback/alipay/appCallBack";
  public static final String updateBillStartTimeUrl = apiV1Base + "/bill/updateLawyerBillStartTime";
  public static final String createBillUrl = apiV1Base + "/bill/createBill";
  public static final String deleteBillUrl = apiV1Base + "/bill/deleteBill";
  /**
   * Takes two arguments, filled in order between /bill/ and /userCloseConnect.
   */
  public static final String userCloseConnectUrl = apiV1Base + "/bill/%s/%s/userCloseConnect";
  public static final String deleteUnconnectBillRecordUrl = apiV1Base + "/bill/%s/deleteUnconnectBillRecord";
  public static final String updateUnconnectBillRecordUrl = apiV1Base + "/bill/%s/updateUnconnectBillRecord";
  public static final String calcBillMaxTimeUrl = apiV1Base + "/bill/calcBillMaxTime";
  public static final String billInfoUrl = apiV1Base + "/bill/billInfo";
  public static final String ordermsgConfigUrl = apiV1Base + "/private-msg/ordermsg-config-all";
  public static final String updateAppDurationUrl = apiV1Base + "/bill/updateAPPDuration";
  public static final String defaultRechargeAmountUrl = apiV1Base + "/order-pay/defaultRechargeAmount";
  public static final String getInteractiveLiveUserUrl = apiV1Base + "/live/getInteractiveLiveUser";
  public static final String addInteractiveLiveUserUrl = apiV1Base + "/live/addInteractiveLiveUser";
  public static final String deleteInteractiveLiveUserUrl = apiV1Base + "/live/deleteInteractiveLiveUser";
  public static final String liveBillUrl = apiV1Base + "/live/liveBill";
  public static final String liveSummaryUrl = apiV1Base + "/live/summary";
  public static final String lawyerListByColumnNameUrl = apiV1Base + "/lawyer-users/getLawyerListByCloumnName";
  /**
   * Not final, unlike its neighbours, so it alone in this group can be reassigned at runtime.
   */
  public static String updatePushSwitchUrl = apiV1Base + "/user/updatePushNotificationSwitch";
  public static final String issueListForLawyerUrl = apiV1Base + "/issue/getIssueListForLawyer";
  public static final String issueListForUserUrl = apiV1Base + "/issue/getListForUser";
  public static final String commonMessageUrl = apiV1Base + "/message/getCommonMessage/%s";
  public static final String lawyerCommonMessageUrl = apiV1Base + "/message/getLawyerCommonMessage/%s";
  public static final String addGroupMessageUrl = apiV1Base + "/message/addNewGroupForOneToOne";
  public static final String commonMessageDetailUrl = apiV1Base + "/message/getCommonMessageDetailList/%s";
  public static final String pushMessageToGroupUrl = apiV1Base + "/message/pushMessageToGroup";
  public static final String updateCommonMessageUnreadUrl = apiV1Base + "/message/updateCommonMessageUnReadNum";
  public static final String updateFreeIssueToPayUrl = apiV1Base + "/message/updateFreeIssueToPayIssue";
  public static final String commonMessageUnreadTotalUrl = apiV1Base + "/message/getCommonMessageUnReadTotalNum/%s";
  public static final String userDeleteMessageUrl = apiV1Base + "/message/userDeleteMessage";
  public static final String myIssueListUrl = apiV1Base + "/issue/%s/getNewMyIssueList";
  public static final String myAnswerListUrl = apiV1Base + "/issue/%s/getNewMyAnswerList";
  public static final String searchNewQueryUrl = apiV1Base + "/search/getNewQuery";
  public static final String searchNewQueryPagingUrl = apiV1Base + "/search/getNewQueryByPaging";
  public static final String lawyerFreedomMessageUrl = apiV1Base + "/message/getLawyerFreedomCommonMessage/%s";
  public static final String lawyerListByColumnIdUrl = apiV1Base + "/lawyer-users/getLawyerListByCloumnId";
  public static final String updateCommonAllUnreadUrl = apiV1Base + "/message/updateCommonMessageAllUnReadNum";
  public static final String consultNewsFeedUrl = apiV1Base + "/message/consult-news-feed";
  public static final String updateFreeCommonAllUnreadUrl = apiV1Base + "/message/updateFreeCommonMessageAllUnReadNum";
  public static final String liveIsOnUrl = apiV1Base + "/live/checkLiveIsOn";
  public static final String issueDetailUrl = apiV1Base + "/issue/issueDetail";
  public static final String answerIssueUrl = apiV1Base + "/issue/answerIssue";
  public static final String issueUserListUrl = apiV1Base + "/issue/getIssueListForUser";
  public static final String issueListForExpertUrl = apiV1Base + "/issue/getIssueListForExpert";
  public static final String expertIssueListUrl = apiV1Base + "/issue/expertIssueList";
  public static final String userIssueListUrl = apiV1Base + "/issue/userIssueList";
  public static final String ignoreIssueUrl = apiV1Base + "/issue/ignoreIssue";
  public static String myIssueUnreadNumUrl = apiV1Base + "/issue/myIssueUnreadNum";
  public static String lawProfessionListUrl = apiV1Base + "/law-tag/profession/showList";
  /**
   * Holds the same string as the final audiovisualPlayUrl, but this copy can be reassigned.
   */
  public static String audiovisualPlaybackUrl = apiV1Base + "/audiovisual/play";
  public static String checkCanAnswerUrl = apiV1Base + "/issue/checkCanAnswer";
  public static String latestIssueByExpertUrl = apiV1Base + "/issue/getLatestIssueByExpert";
  public static String structuredConfigByConditionUrl = apiV1Base + "/public/getStructuredConfigListByCondition";
  public static String realNameAuthByUidUrl = apiV1Base + "/real-name-auth/getRealNameAuthByUId";
  public static String updateIssueShowUrl = apiV1Base + "/issue/updateIssueIsShow";
  public static String distributorListUrl = apiV1Base + "/distribute/getDistributorList";
  public static String distributorDetailUrl = apiV1Base + "/distribute/distributorDetail";
  public static final String createDistributorCashOrderUrl = apiV1Base + "/distribute/createDistributorCashOrder";
  /**
   * Same string as structuredConfigListUrl.
   */
  public static final String parentStructuredConfigListUrl = apiV1Base + "/public/parentStructuredConfig/list";
  public static String distributorListByTimeUrl = apiV1Base + "/distribute/getDistributorListGroupByTime";
  /**
   * One placeholder, filled before the fixed fxAccountRecordGroupByTime suffix.
   */
  public static String fxAccountRecordByTimeUrl = apiV1Base + "/distribute/%s/fxAccountRecordGroupByTime";
  public static String earnestMoneyMessageUrl = apiV1Base + "/issue/checkEarnestMoneyIssueMessage";
  public static String addPersonalShowUrl = apiV1Base + "/user/addPersonalShow";
  public static String personalShowListUrl = apiV1Base + "/user/getPersonalShowList";
  public static String deletePersonalShowUrl = apiV1Base + "/user/deletePersonalShow";
  public static final String createBillOrderUrl = apiV1Base + "/billOrder/createBillOrder";
  public static final String billOrderListUrl = apiV1Base + "/billOrder/getBillOrderListForApp";
  public static final String billOrderByUserExpertUrl = apiV1Base + "/billOrder/getBillOrderByUserAndExpert";
  public static final String billOrderByIdUrl = apiV1Base + "/billOrder/getBillOrderByOrderId";
  public static final String handleBillOrderUrl = apiV1Base + "/billOrder/handleBillOrder";
  public static final String customerServiceListUrl = apiV1Base + "/user/getCustomerServiceList";
  public static final String userRoleUrl = apiV1Base + "/user/%s/role";
  public static final String commentListUrl = apiV1Base + "/comment/getCommentList";
  public static final String updateBillWhenStartUrl = apiV1Base + "/bill/updateBillWhenStart";
  public static final String coverTemplateListUrl = apiV1Base + "/law-tag/getCoverTemplateList";
  public static final String payBillOrderUrl = apiV1Base + "/billOrder/payBillOrder";




  // Environment selector: 1000 = development, 2000 = test, 3000 = production.
  public static String apiV1Base() {
    String apiV1Base = "";
    // The literal 3000 is written separately in each selector method, so choosing another
    // environment means editing every switch; a method left at 3000 keeps returning its production
    // value. Because the fields call these methods during class initialization, the choice is
    // fixed once the class has loaded.
    switch (3000) {
      case 1000:
        apiV1Base = "http://192.168.100.58:8081/v1";
        break;
      case 2000:
        apiV1Base = "http://staging.example/v1";
        break;
      case 3000:
        apiV1Base = System.getProperty("dwqw.api.host", "https://backend.example") + "/v1";
        break;
    }
    return apiV1Base;
  }

  /**
   * Same switch as apiV1Base() without the /v1 suffix; the fields that call it directly reread the
   * property on each call.
   */
  public static String hostBase() {
    String hostBase = "";
    switch (3000) {
      case 1000:
        hostBase = "http://192.168.100.58:8081";
        break;
      case 2000:
        hostBase = "http://staging.example";
        break;
      case 3000:
        hostBase = System.getProperty("dwqw.api.host", "https://backend.example");
        break;
    }
    return hostBase;
  }

  /**
   * The production and test branches return a full page URL rather than a host. No field stores
   * the result, so it is evaluated on each call, and its production value is a literal that
   * dwqw.api.host does not affect.
   */
  public static String certificationUrl() {
    String hostBase = "";
    switch (3000) {
      case 1000:
        hostBase = "http://192.168.100.58:8081";
        break;
      case 2000:
        hostBase = "http://staging.example/userCenter/certification_android.html";
        break;
      case 3000:
        hostBase = "http://site.example/userCenter/certification_android.html";
        break;
    }
    return hostBase;
  }

  /**
   * Source of the altApiV1Base field, which the file upload URLs are built from.
   */
  public static String altApiV1Base() {
    String altApiV1Base = "";
    switch (3000) {
      case 1000:
        altApiV1Base = "http://192.168.100.58/v1";
        break;
      case 2000:
        altApiV1Base = "http://staging.example/v1";
        break;
      case 3000:
        // Identical to the production branch of apiV1Base(), so the file endpoints follow the same
        // property override.
        altApiV1Base = System.getProperty("dwqw.api.host", "https://backend.example") + "/v1";
        break;
    }
    return altApiV1Base;
  }

  /**
   * Feeds the shareLiveUrl field; the string ends with liveId= so that only the id remains to be
   * appended.
   */
  public static String shareLiveBase() {
    String shareLiveUrl = "";
    switch (3000) {
      case 1000:
        shareLiveUrl = "http://192.168.100.58:8082/share-live/dwqw.html?liveId=";
        break;
      case 2000:
        shareLiveUrl = "http://staging.example/share-live/dwqw.html?liveId=";
        break;
      case 3000:
        shareLiveUrl = "https://backend.example/share-live/dwqw.html?liveId=";
        break;
    }
    return shareLiveUrl;
  }

  /**
   * Feeds the sharePrevueUrl field with the same pattern, ending in prevueId=.
   */
  public static String sharePrevueBase() {
    String sharePrevueUrl = "";
    switch (3000) {
      case 1000:
        sharePrevueUrl = "http://192.168.100.58:8082/share/prevue-detail.html?prevueId=";
        break;
      case 2000:
        sharePrevueUrl = "http://staging.example/share/prevue-detail.html?prevueId=";
        break;
      case 3000:
        sharePrevueUrl = "https://backend.example/share/prevue-detail.html?prevueId=";
        break;
    }
    return sharePrevueUrl;
  }

  /**
   * Returns the column id as a string because it is joined straight into helpAccountUrl. The
   * production and default branches both give "21", and the development and test branches give
   * "23".
   */
  public static String getColumnId() {
    String columnId = "";
    switch (3000) {
      case 1000:
        columnId = "23";
        break;
      case 2000:
        columnId = "23";
        break;
      case 3000:
        columnId = "21";
        break;
      default:
        columnId = "21";
        break;
    }
    return columnId;
  }


  /**
   * Feeds the shareVideoUrl field with the same pattern, ending in avId=.
   */
  public static String shareVideoBase() {
    String shareVideoUrl = "";
    switch (3000) {
      case 1000:
        shareVideoUrl = "http://192.168.100.58:8081/share/video-detail-dwqw.html?avId=";
        break;
      case 2000:
        shareVideoUrl = "http://staging.example/share/video-detail-dwqw.html?avId=";
        break;
      case 3000:
        shareVideoUrl = "https://backend.example/share/video-detail-dwqw.html?avId=";
        break;
    }
    return shareVideoUrl;
  }

  /**
   * The result is not stored in a field, so each call returns the selected host. In the production
   * branch it is a literal that ignores dwqw.api.host, and it has no trailing slash, so paths
   * appended to it should start with a slash.
   */
  public static String websiteHost() {
    String host = "";
    switch (3000) {
      case 1000:
        host = "http://staging.example";
        break;
      case 2000:
        host = "http://staging.example";
        break;
      case 3000:
        host = "http://site.example";
        break;
      default:
        host = "http://staging.example";
        break;
    }
    return host;
  }

  /**
   * Follows the same pattern as websiteHost(): the development and test branches return the same
   * host as websiteHost(), and only the production branch differs.
   */
  public static String askaskHost() {
    String host = "";
    switch (3000) {
      case 1000:
        host = "http://staging.example";
        break;
      case 2000:
        host = "http://staging.example";
        break;
      case 3000:
        host = "http://portal.example";
        break;
      default:
        host = "http://staging.example";
        break;
    }
    return host;
  }

}
