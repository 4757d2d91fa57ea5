package com.cy.cy.libs.adsbase.js.base.bridge;

/** A page's call to an action, as the page's bridge hands it in. */
public interface JsRequest {
}
