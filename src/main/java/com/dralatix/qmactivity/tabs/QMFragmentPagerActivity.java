/*
 * Hosts one main fragment in R.id.content. onCreate sets the layout and then calls setupActivity,
 * styleViews and bindContents in that order. bindContents keeps a fragment that is already in the
 * container and otherwise adds the component's main fragment.
 */
package com.dralatix.qmactivity.tabs;

import android.os.Bundle;

import com.dralatix.commvault16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QMFragmentPagerActivity extends QMToolbarFragmentActivity {
	
	protected QMFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindContents, which looks up R.id.content.
        setContentView(R.layout.fragment_activity_basic);

        setupActivity();
        styleViews();
        bindContents();
    }
    
    @Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {
	
	}

	@Override
	protected void bindContents() {
		// A fragment restored into R.id.content stays, so results it started for still reach it.
		mFragment = (QMFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (mFragment == null) {
			mFragment = getQMComponent().getMainFragment(null);
			getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment).commit();
		}
	}

}
