/*
 * Holds one game's state read from JSON: the game id, status, word, difficulty, current length,
 * the token and noise string lists, and the image as raw JSON text. fromJson reads every key with
 * a throwing getter except image_data, which is optional. Keeping the image as a String leaves
 * every field Serializable, and getImageJson turns it back into a JSONObject when it is needed.
 */
package com.solrovex.drawnguess.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEntity implements Serializable {
	private int mCurrentLength;
	private int mGameId;
	private int mStatus;
	private String mWord;
	private int mDifficulty;
	private ArrayList<String> mNoise;
	private ArrayList<String> mTokens;
	private String mImageData;

	public GameEntity() {
		// Both lists start empty rather than null, so getNoise and getTokens can be used before
		// any setter or fromJson runs.
		mNoise = new ArrayList<String>();
		mTokens = new ArrayList<String>();
	}

	public int getCurrentLength() {
		return mCurrentLength;
	}

	public void setCurrentLength(int currentLength) {
		mCurrentLength = currentLength;
	}

	public int getGameId() {
		return mGameId;
	}

	public void setGameId(int gameId) {
		mGameId = gameId;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getWord() {
		return mWord;
	}

	public void setWord(String word) {
		mWord = word;
	}

	public int getDifficulty() {
		return mDifficulty;
	}

	public void setDifficulty(int difficulty) {
		mDifficulty = difficulty;
	}

	public ArrayList<String> getNoise() {
		return mNoise;
	}

	public void setNoise(ArrayList<String> noise) {
		mNoise = noise;
	}

	public ArrayList<String> getTokens() {
		return mTokens;
	}

	public void setTokens(ArrayList<String> tokens) {
		mTokens = tokens;
	}

	public String getImageData() {
		return mImageData;
	}

	public void setImageData(String imageData) {
		mImageData = imageData;
	}

	/**
	 * Parses the stored image string again on each call; returns null when the game has no image
	 * data, and prints the stack trace and returns null when the text is not valid JSON.
	 */
	public JSONObject getImageJson() {
		if (mImageData == null) {
			return null;
		}
		try {
			return new JSONObject(mImageData);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static GameEntity fromJson(JSONObject input) throws JSONException {
		GameEntity entity = new GameEntity();
		entity.setGameId(input.getInt("game_id"));
		entity.setStatus(input.getInt("status"));
		entity.setWord(input.getString("word"));
		entity.setDifficulty(input.getInt("difficulty"));
		entity.setCurrentLength(input.getInt("current_length"));

		// A missing tokens or noise key, or a value that is not an array, throws JSONException and
		// aborts the whole parse.
		entity.setTokens(getArray(input.getJSONArray("tokens")));
		entity.setNoise(getArray(input.getJSONArray("noise")));

		// optJSONObject returns null when image_data is absent or is not an object; mImageData
		// then stays null, and getImageJson later returns null.
		JSONObject imageData = input.optJSONObject("image_data");
		if (imageData != null) {
			entity.setImageData(imageData.toString());
		}

		return entity;
	}

	/**
	 * Copies the elements in order into a new list, so an empty JSON array gives an empty list
	 * rather than null.
	 */
	private static ArrayList<String> getArray(JSONArray inputArray) throws JSONException {
		ArrayList<String> array = new ArrayList<String>();

		int count = inputArray.length();
		for (int index = 0; index < count; index++) {
			array.add(inputArray.getString(index));
		}

		return array;
	}
}
