// Stand-in for the Youmi offer wall SDK (an ad service): the wall's look.
package com.cy.cy.os;

public class OffersBrowserConfig {
	static String title;
	static boolean pointsVisible = true;
	static int titleColor;

	public static void setBrowserTitleText(String text) {
		title = text;
	}

	public static void setPointsLayoutVisibility(boolean visible) {
		pointsVisible = visible;
	}

	public static void setBrowserTitleBackgroundColor(int color) {
		titleColor = color;
	}
}
