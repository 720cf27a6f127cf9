/*
 * Checks the promotions tab and its venue mode, switched by the static venuePromotions. The
 * pager's adapter appears only once promotions load, so loaded waits for it. page builds pages
 * through the adapter directly, so pages off screen can be read and tapped. A promotion links
 * either to a web address or to a venue, whose Promotions button opens this screen again in venue
 * mode.
 */
package ie.velvozo.Athlone.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.testing.Harness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

	@Before
	public void setUp() {
		Harness.service();
		Harness.device(53.4239, -7.9407);
	}

	private static ViewPager loaded(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.promotionViewPager);
		Harness.waitUntil(() -> pager.getAdapter() != null);
		return pager;
	}

	/** The page the pager's adapter makes for position i. */
	private static View page(ViewPager pager, int i) {
		return (View) pager.getAdapter().instantiateItem(pager, i);
	}

	@Test
	public void tabShowsTheServicesPromotionsAndATapOpensWhatEachLinksTo() {
		// False means the tab lists every promotion rather than one venue's.
		PromotionActivity.venuePromotions = false;
		HomeActivity home = Harness.startHome();
		home.getTabHost().setCurrentTabByTag("promotion");
		PromotionActivity tab = (PromotionActivity) home.getLocalActivityManager().getActivity("promotion");
		ViewPager pager = loaded(tab);

		List<String> names = new ArrayList<String>();
		// Each page shows only its promotion's name.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			names.addAll(Harness.visibleTexts(page(pager, i)));
		}
		assertEquals(Arrays.asList("Carvery Lunch for Two", "Midweek Break at the Bridge House",
				"Book Panto Tickets Online", "Local Authors Month"), names);
		ViewGroup dots = (ViewGroup) tab.findViewById(R.id.promotionPageIndicator);
		assertEquals(4, dots.getChildCount());
		pager.setCurrentItem(2);
		// Selecting page 2 makes the third dot active.
		assertEquals(R.drawable.dot_active, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());

		page(pager, 2).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		// Promotion 3 carries a web link, opened with a view intent.
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://www.milltheatre.example/tickets", next.getDataString());

		// Promotion 2 links to venue 12, in category 4; that venue's Promotions button lists its promotion.
		page(pager, 1).performClick();
		next = shadowOf(tab).getNextStartedActivity();
		// Index 3 is the fourth category, the venue's, whose colour is handed on.
		assertEquals(HomeActivity.globalObj.categoriesList.get(3).rgb, CategoryDetailActivity.colorCode);
		CategoryDetailActivity detail = Harness.detailLoaded(next);
		assertEquals("The Bridge House Hotel", ((TextView) detail.findViewById(R.id.fndDetailTitle)).getText().toString());
		detail.findViewById(R.id.btnFnDPromotions).performClick();
		// The detail's Promotions intent is built into a controller, so the screen can be
		// destroyed afterwards.
		ActivityController<PromotionActivity> venueMode =
				Robolectric.buildActivity(PromotionActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		ViewPager venuePager = loaded(venueMode.get());
		// Venue 12 has one promotion.
		assertEquals(1, venuePager.getAdapter().getCount());
		assertEquals(Arrays.asList("Midweek Break at the Bridge House"), Harness.visibleTexts(page(venuePager, 0)));
		venueMode.destroy();
		// Destroying the venue-mode screen clears the flag, so the tab lists all promotions again.
		assertFalse(PromotionActivity.venuePromotions);
	}
}
