package com.dralatix.conference.gallerylikes.event;

/*
/  This is used to notify the UI layer the change in the data (likeStatus/likeCount) in the social
   component managed helper class. The subscribers are good to go with a notifyDataSetChanged()
 */
public class QMGalleryLikesUpdateEvent {}
