/*
 * Builds a dashboard grid of screen tiles. onCreate lets the base class apply the theme and
 * layout, sets the title, then gives the recycler a two-column ColumnGridLayoutManager and a
 * TileAdapter. The adapter turns each listed class name into a component in the app package and
 * labels the tile from that activity's manifest entry. Taps go through ActivityLauncher, so the
 * interstitial helper decides when the screen starts.
 */
package com.mivorio.dev623844.app697392;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the dashboards: a grid with one tile per screen that getActivityClassNames() lists.
 * Tapping a tile starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Read once, when onCreate builds the adapter, after super.onCreate. The tile count comes
         * from this array, and later changes to the list are not seen.
         */
        private final String[] classNames = getActivityClassNames();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The names are relative to the application package.
            final ComponentName screen = new ComponentName(MivorioRecyclerActivity.this, getPackageName() + "." + classNames[position]);
            final TextView title = holder.itemView.findViewById(R.id.tile_title);
            try {
                // The label comes from the activity's manifest entry. A class the package manager
                // doesn't know throws NameNotFoundException, and the tile then shows the raw name.
                title.setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                title.setText(classNames[position]);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Each tap builds a fresh explicit intent. ActivityLauncher hands the start to
                    // the interstitial helper rather than starting it directly.
                    ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(screen));
                }
            });
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so setContentLayout has already put R.id.recycler on screen
        // for the lookup below.
        initializeViews();

        final RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new TileAdapter());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    /**
     * The dashboard screens, relative to the application package.
     */
    protected String[] getDashboardClassNames() {
        return getResources().getStringArray(R.array.dashboard_classes);
    }
}
