/*
 * Declares an activity that adds nothing to InputValidationActivity and only inherits its
 * behaviour.
 */
package com.garritia.dwqw.ui.acty;

import com.garritia.dwqw.ui.acty.base.InputValidationActivity;

public class AuthenticationActy extends InputValidationActivity {
}
