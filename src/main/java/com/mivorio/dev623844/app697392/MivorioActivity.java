package com.mivorio.dev623844.app697392;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's screens. It applies the screen's theme, sets its layout and, through
 * the duties below, its title and ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether a screen shows ads, from the ad setting the screen passes in.
     */
    public static class AppPolicyChecker {

        public boolean isEnabled(final Context context, final String adSetting) {
            // "none" turns the screen's ads off; any other setting names an ad to show.
            return !"none".equals(adSetting);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme must be in place before the window is created.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentLayout();

    public abstract String[] getActivityClassNames();

    protected abstract String getTitleString();

    protected abstract String getScreenName();

    protected abstract boolean isAdEnabled();

    protected boolean hasDrawerMenu() {
        return false;
    }

    protected boolean isAdSupported() {
        return false;
    }

    protected void initializeViews() {
        setTitle(getTitleString());
    }

    /**
     * Screens add their banner after calling this.
     */
    public void loadAds() {
        if (isAdEnabled()) {
            ActivityLauncher.interstitialHelper.requestAd();
        }
    }
}
