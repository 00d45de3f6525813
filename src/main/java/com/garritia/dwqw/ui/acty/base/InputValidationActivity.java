package com.garritia.dwqw.ui.acty.base;

/**
 * 带输入校验的基础 Activity:与本包的 BaseActivity 是同一个类的另一个名字
 */
public class InputValidationActivity extends BaseActivity {
}
