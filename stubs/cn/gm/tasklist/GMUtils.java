// Stand-in for the Guomob offer wall SDK (an ad service): reads a score result, a JSON array of records.
package cn.gm.tasklist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMUtils {
	public static ArrayList<ReturnAdMsg> GetAdList(String result) {
		ArrayList<ReturnAdMsg> list = new ArrayList<ReturnAdMsg>();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ReturnAdMsg msg = new ReturnAdMsg();
				msg.title = object.optString("title");
				msg.score = object.optString("score");
				msg.order = object.optString("order");
				list.add(msg);
			}
		} catch (JSONException e) {
		}
		return list;
	}
}
