/*
 * Checks that QMNestedListFragment shows either a provider's categories or one category's content.
 * Tracks, registered under "Tracks", serves as both the nested-list and the category-list provider
 * over fixed data: the track names, or two session names for a chosen track. open puts Tracks in
 * the app's component map and starts QMFragmentPagerActivity for it with the given fragment
 * arguments. rows reads the list's items once its adapter is set, and searchVisible reads the
 * toolbar's search item.
 */
package com.dralatix.qmactivity.nestedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.tabs.QMFragmentPagerActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class QMNestedListFragmentTest {

    static final List<String> TRACKS = Arrays.asList("Cloud", "Security");

    /**
     * Every row has header id 0 and a blank header view, so the sticky list shows no visible
     * section headers.
     */
    static class Rows extends ArrayAdapter<String> implements StickyListHeadersAdapter {
        Rows(Context context, List<String> rows) {
            // Rows use the categories_row layout, with its title_textView holding each string.
            super(context, R.layout.categories_row, R.id.title_textView, rows);
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            return new View(getContext());
        }

        public long getHeaderId(int position) {
            return 0;
        }
    }

    /** Tracks, then a track's sessions. */
    public static class Tracks extends QMComponentBase implements QMNestedListProvider<Rows, List<String>>, QMCategoryListProvider<Rows, List<String>> {
        /**
         * The current category, "" until setCurrentCategory is called.
         */
        String mCurrent = "";
        /**
         * The fragment's arguments; open replaces this bundle with the test's own before the
         * activity asks for the fragment.
         */
        Bundle mArguments = new Bundle();

        public Tracks(Context context, QMQuickEvent quickEvent, Injector injector) {
            super(context, quickEvent, injector);
        }

        public QMCategoryListProvider<Rows, List<String>> getCategoryListProvider() { return this; }
        public Rows getListAdapter(Context context, List<String> data) { return new Rows(context, data); }
        public int getListRowLayout() { return R.layout.categories_row; }
        /**
         * The list id is an index into TRACKS: 1 gives "Security", and an id outside 0..1 throws.
         */
        public String getCategoryIdFrom(long id) { return TRACKS.get((int) id); }
        public void setCurrentCategory(String categoryId) { mCurrent = categoryId; }
        public boolean isContent(List<String> data) { return !isCategory(data); }
        /**
         * A list made only of track names counts as categories; an empty list does too, since
         * containsAll of nothing is true.
         */
        public boolean isCategory(List<String> data) { return TRACKS.containsAll(data); }
        public Rows getCategoriesListAdapter(Context context, List<String> data) { return new Rows(context, data); }
        public List<String> getCategoriesListData(Context context, String categoryId) {
            // An empty id stands for the top level and gives the tracks; "Security" gives
            // "Security keynote" and "Security lab".
            return categoryId.isEmpty() ? TRACKS : new ArrayList<>(Arrays.asList(categoryId + " keynote", categoryId + " lab"));
        }

        public QMFragment getMainFragment(Bundle mainArguments) {
            // The name is put into the same bundle the test passed, so the fragment can find this
            // component by name.
            mArguments.putString(QMBundleKeys.COMPONENT_NAME, "Tracks");
            QMNestedListFragment<Rows, List<String>> fragment = new QMNestedListFragment<>();
            fragment.setArguments(mArguments);
            return fragment;
        }

        /**
         * No-ops, since the data is fixed.
         */
        public void refresh() { }
        public void refresh(QMCallback<Boolean> callback) { }
    }

    private QMFragmentPagerActivity open(Bundle arguments) {
        QMQuickEvent app = TestApp.app();
        Tracks tracks = new Tracks(app.getQMContext().getContext(), app, app.getInjector());
        tracks.mArguments = arguments;
        // Replaces any "Tracks" entry already in the map, so the arguments of this call are the
        // ones used.
        app.getQMComponentsByName().put("Tracks", tracks);
        Intent intent = new Intent().putExtra(QMBundleKeys.COMPONENT_NAME, "Tracks");
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(QMFragmentPagerActivity.class, intent).setup().get();
    }

    private static List<String> rows(QMFragmentPagerActivity activity) {
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
        // Waits up to 10 s for the fragment to set an adapter; the items are read only after that.
        TestApp.waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The items are the adapter's strings, in display order.
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    private static boolean searchVisible(QMFragmentPagerActivity activity) {
        // A condition that is already true makes waitFor idle the main looper just once, so
        // pending menu updates run before the search item is read.
        TestApp.waitFor(() -> true);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).isVisible();
    }

    @Test
    public void showsCategoriesWithoutSearch() {
        QMFragmentPagerActivity activity = open(new Bundle());
        // With no ID argument, the fragment shows the tracks and hides search.
        assertEquals(TRACKS, rows(activity));
        assertFalse(searchVisible(activity));
    }

    @Test
    public void categoryIdShowsItsContent() {
        Bundle arguments = new Bundle();
        // ID 1 maps through getCategoryIdFrom to "Security", so its two sessions are listed and
        // search is shown.
        arguments.putLong("ID", 1);
        QMFragmentPagerActivity activity = open(arguments);
        assertEquals(Arrays.asList("Security keynote", "Security lab"), rows(activity));
        assertTrue(searchVisible(activity));
    }
}
