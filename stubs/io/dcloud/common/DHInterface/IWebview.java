// Stand-in for the H5 runtime (io.dcloud): the page that calls a plug-in.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
	Activity getActivity();

	Context getContext();
}
