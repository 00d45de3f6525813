// Stand-in for the QQ connect SDK (com.tencent.tauth): the error of a failed QQ request (never made here: see Tencent).
package com.tencent.tauth;

public class UiError {
}
