/*
 * Checks the colours and widget backgrounds QMStyleSheet gives in its opaque and transparent
 * modes, with both sheets built by sheet from the same settings. It also checks the sheet's hex
 * formatting.
 */
package com.dralatix.qmstylesheet;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.dralatix.commvault16.R;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs under a plain Application, so the app's own application class is not started for these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QMStyleSheetTest {

    /**
     * init comes first. The title colour is set and then set again to "", and the opaque test
     * still expects #112233, so an empty value leaves the earlier colour in place.
     */
    private QMStyleSheet sheet(boolean transparent) {
        QMStyleSheet s = new QMStyleSheet();
        s.init();
        s.setTitleColor("#112233");
        s.setBackgroundColor("#445566");
        s.setTitleColor("");
        s.setTransparency(transparent);
        return s;
    }

    @Test
    public void opaqueThemeUsesConfiguredColours() {
        QMStyleSheet s = sheet(false);
        assertEquals(Color.parseColor("#112233"), s.getTitleColor());
        assertEquals(Color.parseColor("#445566"), s.getBackgroundColor());
        assertEquals(Color.WHITE, s.getLogonButtonTextColor());
        assertEquals(Color.parseColor("#000000"), s.getLogonButtonBackgroundColor());
        // The boolean picks the selector variant: all with true gives the rounded selector, and
        // top with false gives the plain top background.
        assertEquals(R.drawable.bg_opaque_rounded_selector, s.getWidgetBackground(WidgetBackgroundRoundedType.all, true));
        assertEquals(R.drawable.bg_opaque_rounded_top, s.getWidgetBackground(WidgetBackgroundRoundedType.top, false));
        assertEquals(R.drawable.bg_opaque_rounded_bottom_selector, s.getWidgetBackground(WidgetBackgroundRoundedType.bottom, true));
        // none gives the plain normal background even with true.
        assertEquals(R.drawable.bg_opaque_normal, s.getWidgetBackground(WidgetBackgroundRoundedType.none, true));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.bg_content_secondary),
                s.getSeparatorColor(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void transparentThemeOverridesTextAndBackground() {
        QMStyleSheet s = sheet(true);
        // In transparent mode, the configured title and background colours are overridden.
        assertEquals(Color.WHITE, s.getTitleColor());
        assertEquals(Color.WHITE, s.getDetailsViewBackgroundColor());
        // The background is 0x80393939, the dark grey at alpha 0x80.
        assertEquals(0x80393939, s.getBackgroundColor());
        assertEquals(Color.WHITE, s.getLogonCancelButtonBackgroundColor());
        assertEquals(R.drawable.bg_transparent_rounded, s.getWidgetBackground(WidgetBackgroundRoundedType.all, false));
        assertEquals(R.drawable.bg_transparent_rounded_top_selector, s.getWidgetBackground(WidgetBackgroundRoundedType.top, true));
        assertEquals(R.drawable.bg_transparent_normal, s.getWidgetBackground(WidgetBackgroundRoundedType.none, false));
        // toHexString drops the alpha byte: 0x80FF0000 gives "#FF0000".
        assertEquals("#FF0000", s.toHexString(0x80FF0000));
        assertEquals("image_main_bg_blurred.png", s.getMainBackground());
    }
}
