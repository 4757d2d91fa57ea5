package com.cy.cy.libs.adsbase.js.base.bridge;

import android.content.Context;

/** The page an action runs for, as the page's bridge hands it in. */
public interface JsContext {
	/**
	 * The context an action works in; in the example it is the activity.
	 */
	Context getContext();
}
