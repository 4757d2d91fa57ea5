/*
 * A score callback that KeydotPGPlugin registers with its wall. On success it logs the raw score
 * message at error level and parses it into a list of score entries.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.content.Context;
import android.util.Log;

import com.qidian.intwal.QDScoreCallBack;
import com.qidian.intwal.ScoreAdMsg;
import com.qidian.intwal.Utils;

import java.util.ArrayList;

public class InterfaceGetScore implements QDScoreCallBack {
	@Override
	public void onSuccess(Context context, String scoreMsg) {
		Log.e("interface.result", "scoremsg=" + scoreMsg);
		
		ArrayList<ScoreAdMsg> scoreMsgs  = Utils.getScoreMsgList(scoreMsg);
		for(int i=0;i<scoreMsgs.size();i++){
		}

	}
}
