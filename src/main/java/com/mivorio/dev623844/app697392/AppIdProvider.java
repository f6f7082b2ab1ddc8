package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * The app's identity: its numeric id, and the dashboard menu items that lead to its store page.
 */
final class AppIdProvider {

    private AppIdProvider() {
    }

    static int getAppId(final Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }

    /**
     * Handles the items of R.menu.dashboard_options_menu; any other item is left to the caller.
     */
    static boolean handleItemSelected(final Activity activity, final MenuItem item) {
        if (item.getItemId() == R.id.rate_app) {
            final String storeLink = activity.getString(R.string.store_link, activity.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
            return true;
        }
        return false;
    }
}
