/*
 * Feeds the photo details pager. Each page is a GalleryDetailsFragment built from the photo at
 * that position and its entry in the likes map. A page defaults to not liked and zero likes while
 * the map is unset or lacks that photo. getItemPosition always answers POSITION_NONE, so
 * notifyDataSetChanged drops every page and getItem rebuilds them with the current likes.
 * Whichever page becomes primary is handed to the hosting activity.
 */
package com.dralatix.conference.gallery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.pattern.observer.QMObservableContainer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page per photo, with the photo's like status and count from the likes map. After
 * setPhotoLikes, notifyDataSetChanged builds the pages anew.
 */
public class GalleryDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The page count is taken as given. getItem reads mPhotos at every position below it, so the
	 * list must hold at least that many photos.
	 */
	private final int mCount;
	private final ArrayList<QMPhoto> mPhotos;
	private HashMap<String, QMSocialStatusObject> mPhotoLikes;

	public GalleryDetailsFragmentPagerAdapter(FragmentManager fm, int count, ArrayList<QMPhoto> photos) {
		super(fm);
		mCount = count;
		mPhotos = photos;
	}

	public HashMap<String, QMSocialStatusObject> getQmPhotoLikeHashMap() {
		return mPhotoLikes;
	}

	public void setPhotoLikes(HashMap<String, QMSocialStatusObject> photoLikes) {
		mPhotoLikes = photoLikes;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Fragment getItem(int position) {
		String photoId = mPhotos.get(position).getPhotoId();
		QMSocialStatusObject likes = mPhotoLikes == null ? null : mPhotoLikes.get(photoId);
		return GalleryDetailsFragment.newInstance(photoId, likes != null && likes.getLikeStatus(), likes == null ? 0 : likes.getLikeCount());
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * The page shown takes the menu's save and share, also when notifyDataSetChanged made it anew.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryDetailsFragmentActivity) container.getContext()).setCurrentPhotoContainer((QMObservableContainer) object);
	}
}
