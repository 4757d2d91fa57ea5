// Stand-in for the Keydot offer wall SDK (an ad service): reads a score message, a JSON array of records.
package com.qidian.intwal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	public static ArrayList<ScoreAdMsg> getScoreMsgList(String scoreMsg) {
		ArrayList<ScoreAdMsg> list = new ArrayList<ScoreAdMsg>();
		try {
			JSONArray array = new JSONArray(scoreMsg);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(new ScoreAdMsg(object.optString("name"), object.optInt("score")));
			}
		} catch (JSONException e) {
		}
		return list;
	}
}
