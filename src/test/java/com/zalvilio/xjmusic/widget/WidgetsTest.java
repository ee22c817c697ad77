/*
 * Tests run under Robolectric for two list widgets: ActionSlideExpandableListView's per-row expand
 * toggle and action buttons, and XListView's load-more requests. Each test builds a list in a
 * fresh Activity, and show fills it with rows and makes it the content view. layout then runs the
 * main looper so the rows exist. The test then clicks views or calls onScrollStateChanged
 * directly. It checks row visibility, the values the action listener collected, or the loads
 * counter the XListView listener bumps.
 */
package com.zalvilio.xjmusic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Fills the list with rows labelled "song 0", "song 1" and so on, through an ArrayAdapter on
	 * item_group_song. The list's context must be an Activity, because of the cast below.
	 */
	private <T extends ListView> T show(T list, int rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			names.add("song " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), R.layout.item_group_song, R.id.tx_music_name, names));
		((Activity) list.getContext()).setContentView(list);
		return list;
	}

	private void layout() {
		// Runs the main looper's pending tasks, including the layout pass, so that getChildAt
		// returns rows rather than null.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActionSlideExpandableListView slideList() {
		return show(new ActionSlideExpandableListView(Robolectric.setupActivity(Activity.class)), 3);
	}

	@Test
	public void toggleOpensAndShutsItsRowAndShutsTheOtherRow() {
		ActionSlideExpandableListView list = slideList();
		layout();
		View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
		assertEquals(View.GONE, row0.findViewById(R.id.expandable).getVisibility());

		// Traced case: opening row 0 shows it; opening row 1 then hides row 0; a second click on
		// row 1 hides row 1 again.
		row0.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.VISIBLE, row0.findViewById(R.id.expandable).getVisibility());

		row1.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.GONE, row0.findViewById(R.id.expandable).getVisibility());
		assertEquals(View.VISIBLE, row1.findViewById(R.id.expandable).getVisibility());

		row1.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.GONE, row1.findViewById(R.id.expandable).getVisibility());
	}

	@Test
	public void actionIdSetAfterTheAdapterReachesTheListenerWithItsRowAndPosition() {
		ActionSlideExpandableListView list = slideList();
		final List<Object> got = new ArrayList<Object>();
		// Only btn_delete is registered, so the btn_play click below must leave got empty.
		list.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View itemView, View clickedView, int position) {
				// Records three values in order, so got.get(0) is the row and sublist 1..3 holds
				// the id and the position.
				got.addAll(Arrays.asList(itemView, clickedView.getId(), position));
			}
		}, R.id.btn_delete);
		layout();
		View row2 = list.getChildAt(2);

		row2.findViewById(R.id.btn_play).performClick();
		assertEquals(0, got.size());
		row2.findViewById(R.id.btn_delete).performClick();
		assertSame(row2, got.get(0));
		assertEquals(Arrays.asList((Object) R.id.btn_delete, 2), got.subList(1, 3));
	}

	/**
	 * Counts onLoadMore calls; JUnit makes a new test instance for each test method, so it starts
	 * at 0 every time.
	 */
	private int loads;

	private XListView xList(int rows) {
		XListView list = new XListView(Robolectric.setupActivity(Activity.class));
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		show(list, rows);
		layout();
		return list;
	}

	@Test
	public void loadMoreIsAskedOnceAtTheEndUntilStopped() {
		XListView list = xList(3);
		// With 3 rows the end of the list is in view; the second idle call comes while loading is
		// still running, so loads stays at 1.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);

		// Ending the load lets a click on the footer ask again, which takes loads to 2.
		list.stopLoadMore();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(2, loads);

		list.stopLoadMore();
		list.setPullLoadEnable(false);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads);
	}

	@Test
	public void loadMoreIsNotAskedBeforeTheEnd() {
		// Sixty rows reach past the screen, so at idle the end is not in view and nothing is
		// asked.
		XListView list = xList(60);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, loads);
	}
}
