/*
 * Built once by QMApplication.onCreate on the main thread. The constructor reads the settings,
 * builds the shared objects in dependency order, creates the components by reflection in settings
 * order, and runs their setup and then their onPostSetup. The getters hand out the stored objects,
 * while the URL and id getters read the settings JSON on each call. A settings file that cannot be
 * read or parsed stops the app with an IllegalStateException.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.QMModule;
import com.dralatix.core.database.LiteralDAO;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.picasso.QPicQMContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The event's configuration, read from assets/settings.json, and the objects the app shares:
 * style sheet, user, database, image loader, injector, analytics and the components by name.
 */
public class QMQuickEvent {

    private final JSONObject mSettings;
    private final QMContext mQMContext;
    private final QMStyleSheet mStyleSheet = new QMStyleSheet();
    private final QMUserManager mUserManager;
    private final QMDatabase mDatabase;
    private final LiteralDAO mLiteralDAO;
    private final QPicQMContext mQPicContext = new QPicQMContext();
    private final Injector mInjector;
    private final QMAnalyticsHelper mAnalyticsHelper;
    private final Map<String, QMComponent> mComponents = new LinkedHashMap<>();

    public QMQuickEvent(Context context) {
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = context.getAssets().open("settings.json")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as one token.
            mSettings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read settings.json", e);
        }
        new L(context); // gives L's static texts their context
        // Created before createComponents, whose catch block logs through it.
        mQMContext = new QMContext(context);
        // The style sheet is set up before any component is, so setup code sees the configured
        // colors.
        setupStyleSheet(mSettings.optJSONObject("style"));
        mUserManager = new QMUserManager(context);
        mDatabase = new QMDatabase(context);
        mLiteralDAO = new LiteralDAO(mDatabase);
        // The injector exists before createComponents, which passes it to every component
        // constructor.
        mInjector = new Injector(new QMModule());
        // The helper is built with this before any component exists, so its constructor sees an
        // empty component map.
        mAnalyticsHelper = new QMAnalyticsHelper(this);
        mInjector.inject(mAnalyticsHelper);
        createComponents(context, mSettings.optJSONArray("components"));
        // Both loops follow settings order, and the second starts only after every setup call has
        // returned.
        for (QMComponent component : mComponents.values()) {
            component.setup(context);
        }
        for (QMComponent component : mComponents.values()) {
            component.onPostSetup(context);
        }
    }

    private void setupStyleSheet(JSONObject style) {
        // init sets the defaults; without a style object they stay as they are.
        mStyleSheet.init();
        if (style == null) {
            return;
        }
        // optString with a null fallback gives null for a missing key, so each setter receives
        // null when that color is absent.
        mStyleSheet.setTitleColor(style.optString(QMStyleSheet.STYLE_PRIMARY_RGB_COLOR, null));
        mStyleSheet.setSubtitleColor(style.optString(QMStyleSheet.STYLE_SECONDARY_RGB_COLOR, null));
        mStyleSheet.setBodyTextColor(style.optString(QMStyleSheet.STYLE_TERTIARY_RGB_COLOR, null));
        mStyleSheet.setQuarternaryColor(style.optString(QMStyleSheet.STYLE_QUATERNARY_RGB_COLOR, null));
        mStyleSheet.setQuinaryColor(style.optString(QMStyleSheet.STYLE_QUINARY_RGB_COLOR, null));
        mStyleSheet.setBackgroundColor(style.optString(QMStyleSheet.STYLE_BACKGROUND_DEFAULT_RGB_COLOR, null));
        mStyleSheet.setHeaderBarColor(style.optString(QMStyleSheet.STYLE_BAR_TINT_RGB_COLOR, null));
        mStyleSheet.setNavigationBackgroundColor(style.optString(QMStyleSheet.STYLE_NAVIGATION_BACKGROUND_RGB_COLOR, null));
        mStyleSheet.setNavigationTextColor(style.optString(QMStyleSheet.STYLE_NAVIGATION_TEXT_RGB_COLOR, null));
        mStyleSheet.setTransparency(style.optBoolean(QMStyleSheet.STYLE_USE_TRANSPARENT_VIEW, false));
    }

    /**
     * A component whose class cannot be built is logged and left out.
     */
    private void createComponents(Context context, JSONArray components) {
        // A missing components array leaves the map empty.
        for (int i = 0; components != null && i < components.length(); i++) {
            JSONObject settings = components.optJSONObject(i);
            String name = settings.optString("name");
            try {
                // The cast requires a QMComponentBase subclass, because mName and mFields are set
                // directly.
                QMComponentBase component = (QMComponentBase) Class.forName(settings.getString("class"))
                        .getConstructor(Context.class, QMQuickEvent.class, Injector.class)
                        .newInstance(context, this, mInjector);
                component.mName = name;
                JSONObject fields = settings.optJSONObject("fields");
                Iterator<String> keys = fields != null ? fields.keys() : null;
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    component.mFields.put(key, fields.getString(key));
                }
                // The component is put only after its fields are read, so a failure leaves it out
                // entirely; a duplicate name replaces the earlier component but keeps the first
                // one's place in the LinkedHashMap order.
                mComponents.put(name, component);
            } catch (ReflectiveOperationException | JSONException e) {
                // The loop carries on, so one bad entry does not stop the others.
                QL.with(mQMContext, this).e("Cannot create component " + name, e);
            }
        }
    }

    public Map<String, QMComponent> getQMComponentsByName() {
        // Returns the live map, not a copy, so every caller sees the same entries.
        return mComponents;
    }

    public QMStyleSheet getStyleSheet() {
        return mStyleSheet;
    }

    public QMUserManager getQMUserManager() {
        return mUserManager;
    }

    public QMContext getQMContext() {
        return mQMContext;
    }

    public LiteralDAO getLiteralDAO() {
        return mLiteralDAO;
    }

    public QPicQMContext getQPicContext() {
        return mQPicContext;
    }

    public QMDatabase getDatabase() {
        return mDatabase;
    }

    public Injector getInjector() {
        return mInjector;
    }

    public QMAnalyticsHelper getAnalyticsHelper() {
        return mAnalyticsHelper;
    }

    public String getAppId() {
        return mSettings.optString("appId");
    }

    public String getRESTUrl() {
        return mSettings.optString("restUrl");
    }

    public String getRPCUrl(String method) {
        // Plain concatenation: rpcUrl followed by the method name, with no separator added.
        return mSettings.optString("rpcUrl") + method;
    }

    public String getAnalyticsUrl() {
        return mSettings.optString("analyticsUrl");
    }

    public String getStartComponentName() {
        return mSettings.optString("startComponent");
    }
}
