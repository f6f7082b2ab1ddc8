/*
 * Base activity for dashboard screens: it sets up the action bar, an optional content ad and a
 * share action in the options menu. Subclasses decide through shouldHideActionBar and
 * shouldShowContentAd. When the action bar stays visible, onCreate records which entry of
 * getDashboardClassNames this activity matches. A menu selection goes to sharing first, then to
 * AppIdProvider, then to the superclass.
 */
package com.mivorio.dev623844.app697392;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	private ImageView logoImage;

	/**
	 * Stays -1 when the action bar is hidden or the class is not listed.
	 */
	int dashboardIndex = -1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (shouldHideActionBar()) {
			final ActionBar supportActionBar = getSupportActionBar();
			if (supportActionBar != null) {
				supportActionBar.hide();
			}
		} else {
			// Set current dashboard index
			if (this.dashboardIndex == -1) {
				final String[] dashboardClassNames = getDashboardClassNames();
				final String className = getClass().getName();
				final String classPrefix = getPackageName() + ".";
	
				int index = -1;
				for (int i=0; i < dashboardClassNames.length; i++) {
					// A listed entry "Home" matches only the class named package name + ".Home";
					// the first match wins.
					final String listedClassName = classPrefix + dashboardClassNames[i];
					if (className.equals(listedClassName)) {
						index = i;
						break;
					}
				}
				this.dashboardIndex = index;
			}
		}
		
		if (shouldShowContentAd()) {
			final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
	
			AdBannerLoader.loadContentAd(this, contentAdLayout);
		}

		// Called whether or not an ad was requested.
		AdBannerLoader.onCreateFinished();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// Added in code after the resource menu, so it is present even when no inflater is
		// available.
		final MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (shareMenuItem != null) {
			shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the drawables and the reference so the image view stops holding its images after
		// destroy.
		if (this.logoImage != null) {
			this.logoImage.setImageDrawable(null);
			this.logoImage.setBackgroundDrawable(null);
			this.logoImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			Intent intent = DeviceRestrictions.createShareIntent(this);
			startActivity(intent);
			
			return true;
		}
		if (AppIdProvider.handleItemSelected(this, item)) {
			return true;
		}
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		
		// Reached only when no handler consumed the item.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();
	protected abstract boolean shouldShowContentAd();
}
