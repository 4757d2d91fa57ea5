// Stand-in for the Youmi offer wall SDK (an ad service): told when the wall closes.
package com.cy.cy.listener;

import android.content.Context;

public interface Interface_ActivityListener {
	void onActivityDestroy(Context context);
}
