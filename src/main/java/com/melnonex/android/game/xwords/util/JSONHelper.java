/*
 * Turns level text in JSON into a Level and its words, mapping each word object's seven fields
 * onto Word's constructor in order.
 */
package com.melnonex.android.game.xwords.util;

import com.melnonex.android.game.xwords.model.Level;
import com.melnonex.android.game.xwords.model.Word;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONHelper {

	/**
	 * Never null: text that is missing or holds no level gives a Level that is not loaded.
	 */
	public static Level getLevelData(String json) {
		if (json == null) {
			return new Level();
		}
		try {
			JSONObject level = new JSONObject(json);
			JSONArray items = level.getJSONArray("words");
			List<Word> words = new ArrayList<Word>();
			// Words keep the order of the JSON array.
			for (int i = 0; i < items.length(); i++) {
				JSONObject w = items.getJSONObject(i);
				words.add(new Word(w.getString("num"), w.getString("title"), w.getString("text"), w.getString("description"),
						w.getInt("row"), w.getInt("col"), w.getBoolean("horizontal")));
			}
			// A missing or mistyped key, at the top level or inside any word, raises JSONException
			// and the whole level falls back to unloaded; no partial word list is kept.
			return new Level(level.getString("number"), level.getInt("cols"), level.getInt("rows"), words);
		} catch (JSONException e) {
			return new Level();
		}
	}
}
