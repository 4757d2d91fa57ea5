// Stand-in for the H5 runtime (io.dcloud), the host program that loads the plug-ins: a plug-in's entry points.
package io.dcloud.common.DHInterface;

public interface IFeature {
	void init(AbsMgr featureMgr, String featureName);

	void dispose(String appId);

	String execute(IWebview pWebview, String action, String[] pArgs);
}
