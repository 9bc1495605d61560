/*
 * Holds the outcome of one game (a success flag, bonus point and bomb counts, both scores and the
 * opponent's id) read from a flat JSON object.
 */
package com.solrovex.drawnguess.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a finished game parsed from JSON; Serializable, as GameDto travels in an Intent.
 */
public class GameResultEntity implements Serializable {
	/** boolean */
	private boolean mSuccess;
	/** int */
	private int mBonusPoint;
	/** int */
	private int mBonusBomb;
	/** int */
	private int mUserScore;
	/** int */
	private int mOpponentScore;
	/** String */
	private String mOpponentId;

	public int getBonusBomb() {
		return mBonusBomb;
	}

	public void setBonusBomb(int bonusBomb) {
		mBonusBomb = bonusBomb;
	}

	public int getBonusPoint() {
		return mBonusPoint;
	}

	public void setBonusPoint(int bonusPoint) {
		mBonusPoint = bonusPoint;
	}

	public int getOpponentScore() {
		return mOpponentScore;
	}

	public void setOpponentScore(int opponentScore) {
		mOpponentScore = opponentScore;
	}

	public String getOpponentId() {
		return mOpponentId;
	}

	public void setOpponentId(String opponentId) {
		mOpponentId = opponentId;
	}

	public boolean getSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	public int getUserScore() {
		return mUserScore;
	}

	public void setUserScore(int userScore) {
		mUserScore = userScore;
	}

	/**
	 * Create GameResultEntity object from Json object
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	public static GameResultEntity fromJson(JSONObject obj) throws JSONException {
		// Null input gives a null result instead of an exception; GameDto stores a null result
		// without complaint.
		if (obj == null) {
			return null;
		}

		GameResultEntity result = new GameResultEntity();
		// success counts as true only for exactly 1, so 0, 2 and -1 all give false. Any missing
		// key throws JSONException before the object is returned.
		result.setSuccess(obj.getInt("success") == 1 ? true : false);
		result.setBonusPoint(obj.getInt("bonus_point"));
		result.setBonusBomb(obj.getInt("bonus_bomb"));
		result.setUserScore(obj.getInt("user_score"));
		result.setOpponentScore(obj.getInt("opponent_score"));
		result.setOpponentId(obj.getString("opponent_id"));

		return result;
	}
}
