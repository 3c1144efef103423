/*
 * Holds one object's social state as read from the likes service: its id, like count, like status
 * and comment count, plus the JSON keys the parser looks up. Unset fields stay an empty id, zero
 * counts and not liked.
 */
package com.dralatix.conference.gallerylikes.model;

public class QMSocialStatusObject {

    public static final String OBJECT_ID = "id";
    public static final String LIKE_COUNT = "likes";
    public static final String LIKE_STATUS = "status";
    public static final String COMMENT_COUNT = "comments";

    private String objectId = "";
    private int likeCount = 0;
    private Boolean likeStatus = false;
    private int commentCount = 0;

    public String getObjectId(){
        return objectId;
    }
    public void setObjectId(String objectId){
        this.objectId = objectId;
    }
    public int getLikeCount(){
        return likeCount;
    }
    public void setLikeCount(int mLikeCount){
        this.likeCount = mLikeCount;
    }
    public boolean getLikeStatus(){
        return likeStatus;
    }
    /**
     * Passing null stores it, and getLikeStatus then throws NullPointerException when unboxing.
     */
    public void setLikeStatus(Boolean mLikeStatus){
        this.likeStatus = mLikeStatus;
    }
    public int getCommentCount(){
        return commentCount;
    }
    public void setCommentCount(int mCommentCount){
        this.commentCount = mCommentCount;
    }
}
