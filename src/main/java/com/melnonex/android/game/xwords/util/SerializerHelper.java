/*
 * Saves and restores one GameState by Java serialization in a single app-private file. A failed
 * save is logged and dropped; a failed load gives null.
 */
package com.melnonex.android.game.xwords.util;

import android.content.Context;
import android.util.Log;

import com.melnonex.android.game.xwords.model.GameState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializerHelper {
	private static final String FILE_NAME = "game_state.ser";

	public static void saveGameState(Context context, GameState gameState) {
		// MODE_PRIVATE overwrites any earlier file, so only the latest saved state survives.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeObject(gameState);
		} catch (IOException e) {
			Log.e(SerializerHelper.class.getSimpleName(), "cannot save the game state", e);
		}
	}

	/**
	 * Null when nothing was saved yet or the saved state can't be read.
	 */
	public static GameState loadGameState(Context context) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
			// A class that has changed incompatibly since the save fails with
			// InvalidClassException, an IOException, and so loads as null.
			return (GameState) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}
}
