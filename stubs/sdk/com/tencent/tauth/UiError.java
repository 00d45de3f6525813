// Stand-in for the QQ connect SDK (com.tencent.tauth): the error of a failed QQ request (here only a profile request without a session).
package com.tencent.tauth;

public class UiError {
}
