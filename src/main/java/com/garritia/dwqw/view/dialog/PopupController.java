/*
 * Holds a PopupWindow reference and provides null-checked dismiss and isShowing calls.
 */
package com.garritia.dwqw.view.dialog;

import android.widget.PopupWindow;

public class PopupController {
	private PopupWindow popup;

	public void dismiss() {
		if(popup != null) {
			if(popup.isShowing()) {
				popup.dismiss();
			}
		}
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}
}
