/*
 * Supplies the launcher dashboard's screen list, title, screen name and bar and ad choices to its
 * base class through overrides, each answered from resources or a fixed value.
 */
package com.mivorio.dev623844.app697392;

/**
 * The launcher screen: a dashboard of the screens in R.array.activity_000_classes.
 */
public class Dashboard000 extends DashboardActivity {

    private static final AppPolicyChecker appPolicyChecker = new AppPolicyChecker();

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected boolean isAdEnabled() {
        // The setting "none" turns the screen's ads off, so loadAds requests no interstitial for
        // this dashboard.
        return appPolicyChecker.isEnabled(this, "none");
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }
}
