/*
 * Holds a word to be drawn, with its id and difficulty, read from JSON. The tokens list can be set
 * through its setter, but fromJson does not fill it.
 */
package com.solrovex.drawnguess.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WordEntity implements Serializable {
    
    /** int */
    private int mGameWordId;
    
    /** int */
    private int mDifficulty;
    
    /** String */
    private String mWord;
    
    /** ArrayList<String> */
    private ArrayList<String> mTokens;
    
    /**
     * mTokens starts as null, unlike the lists in GameEntity, so getTokens returns null until
     * setTokens is called.
     */
    public WordEntity() {
    }

    public int getDifficulty() {
        return mDifficulty;
    }
    
    public void setDifficulty(int mDifficulty) {
        this.mDifficulty = mDifficulty;
    }
    
    public int getGameWordId() {
        return mGameWordId;
    }
    
    public void setGameWordId(int mGameWordId) {
        this.mGameWordId = mGameWordId;
    }
    
    public ArrayList<String> getTokens() {
        return mTokens;
    }
    
    public void setTokens(ArrayList<String> mTokens) {
        this.mTokens = mTokens;
    }
    
    public String getWord() {
        return mWord;
    }
    
    public void setWord(String mWord) {
        this.mWord = mWord;
    }
    
    public static WordEntity fromJson(JSONObject obj) throws JSONException {
        WordEntity word = new WordEntity();
        // The id comes from the key word_id; each getter throws JSONException if its key is
        // missing.
        word.setGameWordId(obj.getInt("word_id"));
        word.setDifficulty(obj.getInt("difficulty"));
        word.setWord(obj.getString("word"));
        
        return word;
    }

}
