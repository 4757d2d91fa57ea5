package com.cy.cy.libs.adsbase.js.base.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/** An action a page can call: answers with a result object. */
public abstract class JsAction {
	protected abstract JSONObject handle(JsContext jsContext, JsRequest jsRequest, JSONObject params);

	/** A result with its code: 0 success, other codes the action's errors. */
	protected JSONObject createResult(int code) {
		try {
			// An int under a fixed key does not make put fail, so the checked exception is only
			// rethrown unchecked.
			return new JSONObject().put("code", code);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
