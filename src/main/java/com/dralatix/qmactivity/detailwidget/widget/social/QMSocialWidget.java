/*
 * Shows a like button and a like count for the social status object that the widget interface
 * supplies, and lets the user toggle the like. setupView takes the button and label out of the
 * ViewHolder built by createWidgetViewHolder, and bindView then copies the like flag and count
 * into fields. On a click while online, bindView flips those fields, writes them back to the
 * status object and updates the icon and label at once. It then sends a Like or UnLike request
 * through the gallery likes component, whose callback asks the interface to refresh only when the
 * request succeeds.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.commvault16.R;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.conference.gallerylikes.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class QMSocialWidget extends QMWidget {
	
	private QMSocialWidgetInterface widgetInterface;
	
	private ImageView mLikeBtn;
	private TextView mLikeLabel;

	private QMGalleryLikesComponent qmGalleryLikesComponent;
	/**
	 * Taken, like likeCount, from the interface's social status object when bindView runs.
	 */
	private Boolean isLiked;
	/**
	 * A count of 0 or below hides the label.
	 */
	private int likeCount;
	
    public QMSocialWidget(
    		Context context,
			QMContext qmContext, 
			QMStyleSheet styleSheet, 
			QMGalleryLikesComponent mGalleryLikesComponent, 
			QMSocialWidgetInterface qmSocialWidgetInterface,
			String contentDescription) {
        super(context, qmContext, styleSheet, contentDescription);
        qmGalleryLikesComponent = mGalleryLikesComponent;
        widgetInterface = qmSocialWidgetInterface;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_social_widget;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// These two ids are the ones setupView reads back with viewHolder.get, so the ids must
		// match in both places.
		viewHolder.putViewFromParent(getView(), R.id.likeButton);
		viewHolder.putViewFromParent(getView(), R.id.likeCountLabel);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		// bindView and updateLikeLabel use mLikeBtn and mLikeLabel, so createWidgetViewHolder must
		// have filled the holder stored in the view's tag before this runs.
		ViewHolder viewHolder = (ViewHolder)thisView.getTag();
		if(viewHolder == null) {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		} else {
			mLikeBtn = (ImageView) viewHolder.get(R.id.likeButton);
			mLikeLabel = (TextView) viewHolder.get(R.id.likeCountLabel);
		}
	}

	@Override
	public void styleView() {
		super.styleView();
	}	

	@Override
	public void bindView(View v) {
		// These copies are the widget's working state; the click handler edits them and writes
		// each change back to the status object so the two stay equal.
		isLiked = widgetInterface.getSocialStatusObject().getLikeStatus();
		likeCount = widgetInterface.getSocialStatusObject().getLikeCount();
		updateLikeLabel();
		
		mLikeBtn.setImageResource(isLiked ? R.drawable.icon_tabbar_like_active : R.drawable.icon_tabbar_like);
		mLikeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, a click changes nothing and sends no request.
				if(ActivityUtility.isOnlineForAction(mContext)) {
					// Each click toggles: a liked item with 3 likes becomes not liked with 2, and
					// a second click brings it back to liked with 3.
					if(isLiked) {
						isLiked = false;
						
						likeCount--;
						widgetInterface.getSocialStatusObject().setLikeCount(likeCount);
						widgetInterface.getSocialStatusObject().setLikeStatus(isLiked);
						
						mLikeBtn.setImageResource(R.drawable.icon_tabbar_like);
					} else {
						isLiked = true;
						
						likeCount++;
						widgetInterface.getSocialStatusObject().setLikeCount(likeCount);
						widgetInterface.getSocialStatusObject().setLikeStatus(isLiked);
						
						mLikeBtn.setImageResource(R.drawable.icon_tabbar_like_active);
					}

					// The action is read from the like status just written above, so a click that
					// ends in the liked state sends Like and the other sends UnLike.
					qmGalleryLikesComponent.whatDoYouThinkOfThisResource(
							widgetInterface.getTargetComponentName(),
							widgetInterface.getSocialStatusObject().getObjectId(), 
							widgetInterface.getSocialStatusObject(), 
							widgetInterface.getSocialStatusObject().getLikeStatus() ? QMSocialNetworkHelper.SocialAction.Like : QMSocialNetworkHelper.SocialAction.UnLike, 
							widgetInterface.getExtendedData(),
							getQMCallback()
					);

					// The label shows the new count at once, before the request's answer arrives.
					updateLikeLabel();
				}
			}
		});
	}
	
	/**
	 * Exactly 1 uses the singular LABEL_LIKE text and any larger count uses LABEL_LIKES, with the
	 * count filled in; for example 1 gives the singular text and 5 the plural.
	 */
	private void updateLikeLabel() {
		if(likeCount > 0) {
			mLikeLabel.setVisibility(View.VISIBLE);
			mLikeLabel.setText(
					  (likeCount == 1) ? L.format(L.getString(L.LABEL_LIKE, String.valueOf(likeCount))) 
							  				   : L.format(L.getString(L.LABEL_LIKES, String.valueOf(likeCount)))
		    );
		} else {
			mLikeLabel.setVisibility(View.GONE);
		}

	}
	
	private QMCallback<Boolean> getQMCallback() {
		return new QMCallback<Boolean>() {
			
			@Override
			public void done(Boolean isSuccess, Exception networkException) {
				// A false result does not call updateView, and the locally toggled flag and count
				// stay as they are.
				if(isSuccess) {
					widgetInterface.updateView();
				}
			}
		};
	}
}
