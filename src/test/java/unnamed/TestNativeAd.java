/*
 * A native ad whose title is given and whose other data is fixed, with one image that names a
 * platform drawable id. Each onViewsRegistered call adds to registrations and keeps a copy of the
 * views passed in.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An ad with fixed data that counts the times its click views are registered. */
public class TestNativeAd extends NativeAdBinder<String> {
    final String title;
    /**
     * Counts calls, so a test can tell whether the views were registered once or more.
     */
    int registrations;
    List<View> clickViews;

    TestNativeAd(String title) {
        super("ad", null);
        this.title = title;
    }

    @Override public View getRootView() { return null; }
    @Override public String getTitle() { return title; }
    @Override public String getDescription() { return "描述"; }
    @Override public String getIconUrl() { return null; }
    @Override public List<String> getImageUrlList() {
        return Collections.singletonList("drawable://" + android.R.drawable.star_big_on);
    }
    @Override public String getButtonText() { return "立即下载"; }
    @Override public String getAdSource() { return "TEST"; }
    @Override public boolean isAvailable() { return true; }
    @Override public int getDrawableRes() { return android.R.drawable.star_on; }
    @Override public void initViews() { }

    @Override
    public void onViewsRegistered(ViewGroup container, List<View> views) {
        registrations++;
        // A copy, so later changes to the caller's list do not alter what was recorded; each call
        // replaces the previous copy.
        clickViews = new ArrayList<>(views);
    }
}
