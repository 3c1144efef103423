/*
 * Dagger module of the core services. The injects list names the classes an Injector built from it
 * may fill, so a class must be listed here before inject() can serve it. The @Singleton provider
 * gives one NetworkManager per object graph, shared by every helper injected from that graph.
 */
package com.dralatix.core.dagger;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadActivity;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelperImpl;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.core.networking.NetworkManager;
import com.dralatix.core.networking.NetworkManagerInterface;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module(injects = {QMSocialNetworkHelperImpl.class, MyScheduleNetworkHelperImpl.class, QMAnalyticsHelper.class, SocialMenuHelper.class,
        GalleryPhotoUploadActivity.class})
public class QMModule {

    @Provides
    @Singleton
    NetworkManagerInterface provideNetworkManager() {
        return new NetworkManager();
    }
}
