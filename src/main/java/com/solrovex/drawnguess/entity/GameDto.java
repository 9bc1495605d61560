/*
 * Bundles a game, a user and an optional game result into one Serializable object. It does no
 * parsing or checking, so any of the three may be null.
 */
package com.solrovex.drawnguess.entity;

import java.io.Serializable;

public class GameDto implements Serializable {

	/**
	 * GameEntity and UserEntity also implement Serializable, so default Java serialization works
	 * with all three fields set.
	 */
	private GameEntity mGameEntity;
    
    private UserEntity mUserEntity;
    
    /**
     * GameResultEntity implements Serializable too, so a GameDto with a result can be serialized.
     */
    private GameResultEntity mResultEntity;
    
    public GameDto() {
    }
    
    public GameDto(GameEntity gameEntity, UserEntity userEntity, GameResultEntity resultEntity) {
        mGameEntity = gameEntity;
        mUserEntity = userEntity;
        mResultEntity = resultEntity;
    }

    public GameEntity getGameEntity() {
        return mGameEntity;
    }
    
    public void setGameEntity(GameEntity mGameEntity) {
        this.mGameEntity = mGameEntity;
    }
    
    public UserEntity getUserEntity() {
        return mUserEntity;
    }
    
    public void setUserEntity(UserEntity mUserEntity) {
        this.mUserEntity = mUserEntity;
    }
    
    public GameResultEntity getResultEntity() {
        return mResultEntity;
    }
    
    public void setResultEntity(GameResultEntity mResultEntity) {
        this.mResultEntity = mResultEntity;
    }

}
