/*
 * Passed to the style sheet's getWidgetBackground; QMWidget.styleView passes all.
 */
package com.dralatix.qmactivity.detailwidget.widget;

/**
 * Which corners of a widget's background are rounded; none gives the unrounded background.
 */
public enum WidgetBackgroundRoundedType {
	all, top, bottom, none
}
