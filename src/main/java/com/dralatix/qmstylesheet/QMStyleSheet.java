/*
 * Holds the app's theme: colors parsed from hex strings, fixed text sizes, drawable resources for
 * widget backgrounds and two lazily made typefaces. A transparency flag changes several getters
 * together. When it is set, title, subtitle and body text colors become white, the background
 * color becomes a fixed constant, and the drawable and image names switch to their transparent
 * versions. init sets defaults for most colors and turns the flag off, while other getters return
 * fixed values that no setter changes.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.commvault16.R;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;

public class QMStyleSheet {
	
	public static final String STYLE_USE_TRANSPARENT_VIEW = "useTransparentView";
	public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
	public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
	public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
	public static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
	public static final String STYLE_QUINARY_RGB_COLOR = "quinaryRGBColor";
	public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
	public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
	public static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
	public static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
	
	/**
	 * ARGB color ints as returned by Color.parseColor; each one is 0 until its setter gets a
	 * non-empty string.
	 */
	private int titleColor;
	private int subtitleColor;
	private int bodyTextColor;
	private int quaternaryColor;
	private int quinaryColor;
	private int backgroundColor;
	private int navBackgroundColor;
	private int navTextColor;
	private int headerBarColor;

	private boolean isTransparent;
	
	private Typeface sansSerifTypeface;
	private Typeface sansSerifLightTypeface;
	/**
	 * backgroundColor is not set here, so it stays 0 until setBackgroundColor is called.
	 */
	public void init(){
		setHeaderBarColor("#000000");
		setTitleColor("#000000");
		setSubtitleColor("#000000");
		setBodyTextColor("#000000");
		setQuarternaryColor("#000000");
		setQuinaryColor("#000000");
		setNavigationBackgroundColor("#000000");
		setNavigationTextColor("#DFDFDF");
		setTransparency(false);
	}
	
	/**
	 * Each color setter keeps the old value for a null or empty string, and Color.parseColor
	 * throws IllegalArgumentException for a string it cannot parse.
	 */
	public void setTitleColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			titleColor = Color.parseColor(rgbColor);
		}
	}
	
	public void setSubtitleColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			subtitleColor = Color.parseColor(rgbColor);
		}
	}
	
	public void setBodyTextColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			bodyTextColor = Color.parseColor(rgbColor);
		}
	}
	
	public void setQuarternaryColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			quaternaryColor = Color.parseColor(rgbColor);
		}
	}
	
	public void setQuinaryColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			quinaryColor = Color.parseColor(rgbColor);
		}
	}
	
	public void setHeaderBarColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			headerBarColor = Color.parseColor(rgbColor);
		}
	}

	public void setBackgroundColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			backgroundColor = Color.parseColor(rgbColor);
		}
	}
	
	public void setNavigationBackgroundColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			navBackgroundColor = Color.parseColor(rgbColor);
		}
	}

	public void setNavigationTextColor(final String rgbColor) {
		if (!TextUtils.isEmpty(rgbColor)) {
			navTextColor = Color.parseColor(rgbColor);
		}
	}
	
	public int getTitleColor() {
		// With the transparency flag set, the stored title color is ignored and white is returned.
		return !isTransparent ? titleColor : Color.WHITE;
	}
	
	public int getSubtitleColor() {
		return !isTransparent ? subtitleColor : Color.WHITE;
	}
	
	public int getBodyTextColor() {
		return !isTransparent ? bodyTextColor : Color.WHITE;
	}
	
	public int getQuaternaryColor() {
		return quaternaryColor;
	}
	
	public int getQuinaryColor() {
		return quinaryColor;
	}
	
	public int getHeaderBarColor() {
		return headerBarColor;
	}

	public int getTransparentHeaderBarColor() {
		// A fixed ARGB value that depends neither on headerBarColor nor on the transparency flag.
		return 0xCDFFFFFF;
	}

	public int getBackgroundColor() {
		// With the transparency flag set, a fixed ARGB constant replaces the stored
		// backgroundColor.
		return !isTransparent ? backgroundColor : 0x80393939;
	}
	
	public int getNavigationBackgroundColor() {
		return navBackgroundColor;
	}
	
	public int getNavigationTextColor() {
		return navTextColor;
	}
	
	public int getListingViewBackgroundColor() {
		return Color.TRANSPARENT;
	}
	
	public int getDetailsViewBackgroundColor() {
		// Follows getTitleColor, so it turns white when the theme is transparent.
		return getTitleColor();
	}
	
	public int getHeaderTitleColor() {
		return Color.WHITE;
	}
	
	public float getHeaderTitleSize() {
		return 17;
	}
	
	public int getRowHeaderTextColor() {
		return Color.WHITE;
	}
	
	public int getRowHeaderBackgroundColor() {
		// Follows the header bar color, which the transparency flag does not change.
		return getHeaderBarColor();
	}
	
	public int getButtonTextColor() {
		return Color.WHITE;
	}
	
	public String toHexString(int colorValue) {
		// The mask drops the alpha byte, so 0xFF336699 gives "#336699" and 0x80000000 gives
		// "#000000".
		return String.format("#%06X", (0xFFFFFF & colorValue));
	}

	public int getActivityFeedTitleColor(boolean usesTransparentView) {
		// The parameter works apart from the theme flag; false still gives white if the theme is
		// transparent, through getTitleColor.
		return usesTransparentView ? Color.WHITE : getTitleColor();
	}

	public int getActivityFeedSubtitleColor(boolean usesTransparentView) {
		return usesTransparentView ? Color.WHITE : getSubtitleColor();
	}

	public int getTwitterRowLeftColor() {
		return getTitleColor();
	}

	public int getTwitterRowRightColor() {
		return getTitleColor();
	}

	public int getTwitterRowBottomColor() {
		return getSubtitleColor();
	}

	public int getTwitterCharactersLeftColor() {
		return Color.BLACK;
	}

	public int getTweetAboutPrefixLabelColor() {
		return Color.BLACK;
	}

	public int getCurrentTwitterHashTagColor() {
		return Color.BLACK;
	}
	
	/**
	 * all, top and bottom choose a rounded drawable; any other value gets a flat drawable that
	 * ignores isClickable, and a null type throws NullPointerException from the switch.
	 */
	public int getWidgetBackground(WidgetBackgroundRoundedType backgroundType, boolean isClickable) {
		int drawable;

		switch (backgroundType) {
			case all:
				drawable = getWidgetRoundedCornerBackground(isClickable);
				break;
			case top:
				drawable = getWidgetTopRoundedCornerBackground(isClickable);
				break;
			case bottom:
				drawable = getWidgetBottomRoundedCornerBackground(isClickable);
				break;
			default:
				drawable = isThemeTransparent() ? R.drawable.bg_transparent_normal : R.drawable.bg_opaque_normal;
				break;
		}

		return drawable;
	}

	public int getWidgetTopRoundedCornerBackground(boolean isClickable) {
		// The theme flag chooses the transparent or opaque set, and isClickable chooses the
		// selector or the plain drawable from that set.
		return isThemeTransparent() ?
				isClickable ? R.drawable.bg_transparent_rounded_top_selector : R.drawable.bg_transparent_rounded_top :
				isClickable ? R.drawable.bg_opaque_rounded_top_selector : R.drawable.bg_opaque_rounded_top;
	}

	public int getWidgetBottomRoundedCornerBackground(boolean isClickable) {
		return isThemeTransparent() ?
				isClickable ? R.drawable.bg_transparent_rounded_bottom_selector : R.drawable.bg_transparent_rounded_bottom :
				isClickable ? R.drawable.bg_opaque_rounded_bottom_selector : R.drawable.bg_opaque_rounded_bottom;
	}

	public int getWidgetRoundedCornerBackground(boolean isClickable) {
		return isThemeTransparent() ?
				isClickable ? R.drawable.bg_transparent_rounded_selector : R.drawable.bg_transparent_rounded :
				isClickable ? R.drawable.bg_opaque_rounded_selector : R.drawable.bg_opaque_rounded;
	}

	public float getDefaultTextSize() {
		return 15;
	}

	public float getDefaultSectionHeaderTextSize() {
		return 14;
	}

	public float getCardTimeTextSize() {
		return 14;
	}

	public float getCardTitleTextSize() {
		return 24;
	}

	public float getCardSecondaryTextSize() {
		return 18;
	}

	public float getCardThirdTextSize() {
		return 16;
	}

	public float getDefaultNavigationTextSize() {
		return 18;
	}

	public float getOptionsTextSize() {
		return 18;
	}

	public float getAttendeeTitleTextSize() {
		return 18;
	}

	public float getAttendeeSecondaryTextSize() {
		return 14;
	}

	public int getSeparatorColor(final Context context) {
		// A null context returns a fully transparent color.
		return context != null ? context.getResources().getColor(R.color.bg_content_secondary) : Color.TRANSPARENT;
	}

	public int getLogonButtonTextColor() {
		// The logon button's text and background swap between the header bar color and white,
		// based on the theme flag.
		return isThemeTransparent() ? getHeaderBarColor() : Color.WHITE;
	}

	public int getLogonButtonBackgroundColor() {
		return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
	}

	public int getLogonCancelButtonTextColor() {
		return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
	}

	public int getLogonCancelButtonBackgroundColor() {
		// In the opaque case this returns the stored backgroundColor, because getBackgroundColor
		// only replaces it when the theme is transparent.
		return isThemeTransparent() ? Color.WHITE : getBackgroundColor();
	}

	public int getPhotoGalleryCaptionColor() {
		return Color.WHITE;
	}

	public int getPhotoViewBackgroundColor() {
		return Color.BLACK;
	}

	public int getPhotoGalleryUnavailablePhotoTextColor() {
		return Color.WHITE;
	}

	public Typeface getSansSerifLightTypeface() {
		// Made on the first call and reused on later calls.
		if (sansSerifLightTypeface == null) {
			sansSerifLightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
		}

		return sansSerifLightTypeface;
	}

	public Typeface getSansSerifTypeface() {
		if (sansSerifTypeface == null) {
			sansSerifTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
		}

		return sansSerifTypeface;
	}

	public void setTransparency(boolean transparency) {
		isTransparent = transparency;
	}

	public boolean isThemeTransparent() {
		return isTransparent;
	}

	public String getMainBackground() {
		// File names of the main background image, with the blurred one used for the transparent
		// theme.
		return isThemeTransparent() ? "image_main_bg_blurred.png" : "image_main_bg.png";
	}
}
