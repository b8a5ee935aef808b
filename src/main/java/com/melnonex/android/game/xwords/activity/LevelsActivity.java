/*
 * Lists playable levels in a grid with each level's completion percentage, and opens GameActivity
 * for a tapped level. Level numbers come from the names of the JSON files in the assets levels
 * folder and are kept only when the file parses; they are read once in onCreate. Percentages come
 * from the saved GameState and are rebuilt on each resume, so they show progress that GameActivity
 * saved when it paused. The adapter shows the win image for a level at exactly 100 percent and the
 * game image otherwise.
 */
package com.melnonex.android.game.xwords.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnonex.android.game.xwords.R;
import com.melnonex.android.game.xwords.model.GameState;
import com.melnonex.android.game.xwords.model.Level;
import com.melnonex.android.game.xwords.model.LevelInfo;
import com.melnonex.android.game.xwords.model.LevelState;
import com.melnonex.android.game.xwords.util.AssetHelper;
import com.melnonex.android.game.xwords.util.Constant;
import com.melnonex.android.game.xwords.util.JSONHelper;
import com.melnonex.android.game.xwords.util.SerializerHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Level picker grid. Tapping cell n opens the level listed at position n.
 */
public class LevelsActivity extends BaseActivity{

	private GridView gridview;
	/**
	 * Both images are decoded once in onCreate and shared by every grid cell.
	 */
	private Bitmap game, win;
	/**
	 * Level numbers in asset listing order; grid position n shows and opens entry n.
	 */
	private List<String> names;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_list);
		gridview = (GridView) findViewById(R.id.gridview);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				Intent i = new Intent(getApplicationContext(), GameActivity.class);
				// Opens the level listed at this position, the one whose progress the cell shows.
				i.putExtra(Constant.EXTRA_LEVEL_NUMBER, names.get(position));
				startActivity(i);
			}

		});
		game = BitmapFactory.decodeResource(getResources(), R.drawable.game);
		win = BitmapFactory.decodeResource(getResources(), R.drawable.kubok);
		names = loadLevelNames();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter is built on each resume so the percentages reflect progress saved since
		// the grid was last shown.
		List<LevelInfo> levelInfos = new ArrayList<LevelInfo>();
		HashMap<String, LevelState> percents = loadLevelStates();
		for (String name : names) {
			LevelState levelState = percents.get(name);
			// A level with no saved state shows 0 percent.
			LevelInfo info = new LevelInfo(name, levelState == null ? 0 : levelState.getPercent());
			levelInfos.add(info);
		}
		gridview.setAdapter(new LevelListAdapter(this, android.R.layout.activity_list_item, levelInfos));
	}

	private HashMap<String, LevelState> loadLevelStates() {
		// Both a missing GameState and a missing map fall back to empty, so every level then shows
		// 0 percent.
		GameState gameState = SerializerHelper.loadGameState(getBaseContext());
		if (gameState == null) {
			gameState = new GameState();
		}
		HashMap<String, LevelState> levelStates = gameState.getLevelStates();
		if (levelStates == null) {
			levelStates = new HashMap<String, LevelState>();
		}
		return levelStates;
	}

	public List<String> loadLevelNames() {
		List<String> strList = new ArrayList<String>();
		String[] list;
		try {
			list = getAssets().list("levels");
			for (String item : list) {
				// The first three characters of the file name become the level number, so
				// "001.json" gives "001".
				String val = item.substring(0, 3);
				Level levelData = getLevelData(val);
				// Files whose JSON does not load are left out of the grid.
				if (levelData.isLoaded()) {
					strList.add(val);
				}
			}
		} catch (IOException e) {
		}
		// An IOException ends the listing, and the names gathered so far are returned, possibly
		// none.
		return strList;
	}

	private Level getLevelData(String levelNumber) {
		return JSONHelper.getLevelData(AssetHelper.readFile(getAssets(), "levels/" + levelNumber + ".json"));
	}

	/**
	 * Caches a row's child views in its tag so that findViewById runs only when the row is first
	 * inflated.
	 */
	static class RecordHolder {
		TextView txtNumber;
		TextView txtTitle;
		ImageView imageItem;
	}

	public class LevelListAdapter extends ArrayAdapter<LevelInfo> {

		private Context context;
		private int layoutResourceId;
		private List<LevelInfo> levelInfos;

		public LevelListAdapter(Context context, int layoutResourceId, List<LevelInfo> data) {
			super(context, layoutResourceId, data);
			this.context = context;
			this.levelInfos = data;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			View row = view;
			RecordHolder holder;

			// A null view means no recycled row is available, so a new one is inflated; otherwise
			// the holder stored in the row's tag is reused.
			if (row == null) {

				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(R.layout.levels_item, null);
				holder = new RecordHolder();
				holder.txtNumber = (TextView) row.findViewById(R.id.item_num);
				holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
				holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
				row.setTag(holder);

			} else {
				holder = (RecordHolder) row.getTag();
			}
			LevelInfo item = levelInfos.get(position);
			int percent = item.getPercent();
			holder.imageItem.setImageBitmap(percent != 100 ? game : win);
			// Shows the position counted from 1 and the percentage, so position 0 at 40 percent
			// reads "1 - 40%".
			holder.txtTitle.setText(String.valueOf(position + 1) + " - " + percent + "%");
			return row;
		}

	}
}
