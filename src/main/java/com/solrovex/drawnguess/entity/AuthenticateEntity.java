/*
 * Holds the version fields read from an authentication JSON response: the current version, the
 * in-review version and a flag for whether an update is forced.
 */
package com.solrovex.drawnguess.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateEntity {
	/** int */
	private int mCurrentVersion;
	/** boolean */
	private boolean mForceUpdate = false;
	/** int */
	private int mInReviewVersion;

	public AuthenticateEntity() {
	}

	public AuthenticateEntity(int currentVersion, boolean forceUpdate, int inReviewVersion) {
		mCurrentVersion = currentVersion;
	        mForceUpdate = forceUpdate;
	        mInReviewVersion = inReviewVersion;
	}

	public int getCurrentVersion() {
		return mCurrentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		mCurrentVersion = currentVersion;
	}

	public boolean isForceUpdate() {
		return mForceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		mForceUpdate = forceUpdate;
	}

	public int getInReviewVersion() {
		return mInReviewVersion;
	}

	public void setInReviewVersion(int inReviewVersion) {
		mInReviewVersion = inReviewVersion;
	}

	/**
	 * Create AuthenticateEntity object from Json object
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	public static AuthenticateEntity fromJson(JSONObject obj) throws JSONException {
		// Every key is required: a missing or non-numeric value makes getInt throw JSONException,
		// and no partly filled object is returned.
		AuthenticateEntity authenticate = new AuthenticateEntity();
		authenticate.setCurrentVersion(obj.getInt("current_version"));
		authenticate.setInReviewVersion(obj.getInt("in_review_version"));
		// The flag is true only for exactly 1; 0, 2 or -1 all give false.
		authenticate.setForceUpdate(obj.getInt("force_update_required") == 1 ? true : false);

		return authenticate;
	}
}
