/*
 * Holds a user's id together with bomb and point counts, built either from JSON by fromJson or
 * directly through the three-argument constructor.
 */
package com.solrovex.drawnguess.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity implements Serializable {
    
    /** String */
    private String mId;
    
    /** int */
    private int mBombNumber;
    
    /** int */
    private int mPointNumber;
    
    public UserEntity() {
    }
    
    /**
     * The arguments come in the order bomb count, id, point count, which differs from the field
     * order; swapping the two ints still compiles.
     */
    public UserEntity(int bombNumber, String id, int pointNumber) {
        mBombNumber = bombNumber;
        mId = id;
        mPointNumber = pointNumber;
    }

    public int getBombNumber() {
        return mBombNumber;
    }
    
    public void setBombNumber(int mBombNumber) {
        this.mBombNumber = mBombNumber;
    }
    
    public String getId() {
        return mId;
    }
    
    public void setId(String mId) {
        this.mId = mId;
    }
    
    public int getPointNumber() {
        return mPointNumber;
    }
    
    public void setPointNumber(int mPointNumber) {
        this.mPointNumber = mPointNumber;
    }
    
    /**
     * Create UserEntity object from Json object
     * 
     * @param obj
     * @return
     * @throws JSONException
     */
    public static UserEntity fromJson(JSONObject obj) throws JSONException {
        // All three keys are required: a missing key, or a count that is not numeric, throws
        // JSONException.
        UserEntity user = new UserEntity();
        user.setId(obj.getString("id"));
        user.setBombNumber(obj.getInt("bomb_number"));
        user.setPointNumber(obj.getInt("point_number"));
        
        return user;
    }

}
