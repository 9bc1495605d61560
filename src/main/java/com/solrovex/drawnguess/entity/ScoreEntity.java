/*
 * Holds one score pairing between the user and an opponent, read from one flat JSON object: ids,
 * first and last names and scores for both sides, plus an opponent-installed flag. The full-name
 * getters join the stored name parts for display.
 */
package com.solrovex.drawnguess.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreEntity {
	/** String */
	private String mUserId;
	/** String */
	private String mUserFirstName;
	/** String */
	private String mUserLastName;
	/** int */
	private int mUserScore;
	/** String */
	private String mOpponentId;
	/** String */
	private String mOpponentFirstName;
	/** String */
	private String mOpponentLastName;
	/** int */
	private int mOpponentScore;
	/** boolean */
	private boolean mOpponentInstalled;

	public String getOpponentId() {
		return mOpponentId;
	}

	public void setOpponentId(String opponentId) {
		mOpponentId = opponentId;
	}

	public String getOpponentFirstName() {
		return mOpponentFirstName;
	}

	public void setOpponentFirstName(String opponentFirstName) {
		mOpponentFirstName = opponentFirstName;
	}

	public boolean isOpponentInstalled() {
		return mOpponentInstalled;
	}

	public void setOpponentInstalled(boolean opponentInstalled) {
		mOpponentInstalled = opponentInstalled;
	}

	public String getOpponentLastName() {
		return mOpponentLastName;
	}

	public void setOpponentLastName(String opponentLastName) {
		mOpponentLastName = opponentLastName;
	}

	public int getOpponentScore() {
		return mOpponentScore;
	}

	public void setOpponentScore(int opponentScore) {
		mOpponentScore = opponentScore;
	}

	public String getUserFirstName() {
		return mUserFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		mUserFirstName = userFirstName;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getUserLastName() {
		return mUserLastName;
	}

	public void setUserLastName(String userLastName) {
		mUserLastName = userLastName;
	}

	public int getUserScore() {
		return mUserScore;
	}

	public void setUserScore(int userScore) {
		mUserScore = userScore;
	}

	/**
	 * Joins the parts with a single space and no trimming; a null part shows up as the text null,
	 * so first "A" with a null last name gives "A null".
	 */
	public String getUserFullName() {
		return mUserFirstName + " " + mUserLastName;
	}

	public String getOpponentFullName() {
		return mOpponentFirstName + " " + mOpponentLastName;
	}

	/**
	 * Create ScoreEntity object from Json object
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	public static ScoreEntity fromJson(JSONObject obj) throws JSONException {
		// Every key is required: a missing name, id or score throws JSONException, and the partly
		// built object is discarded.
		ScoreEntity user = new ScoreEntity();
		user.setUserId(obj.getString("user_id"));
		user.setUserFirstName(obj.getString("user_first_name"));
		user.setUserLastName(obj.getString("user_last_name"));
		user.setUserScore(obj.getInt("user_score"));

		user.setOpponentId(obj.getString("opponent_id"));
		user.setOpponentFirstName(obj.getString("opponent_first_name"));
		user.setOpponentLastName(obj.getString("opponent_last_name"));
		user.setOpponentScore(obj.getInt("opponent_score"));

		// opponent_installed is true only for exactly 1; any other integer gives false.
		user.setOpponentInstalled(obj.getInt("opponent_installed") == 1 ? true : false);

		return user;
	}
}
