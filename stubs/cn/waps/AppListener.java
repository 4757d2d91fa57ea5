// Stand-in for the Waps offer wall SDK (an ad service): the wall's close listener.
package cn.waps;

public interface AppListener {
	void onOffersClose();
}
