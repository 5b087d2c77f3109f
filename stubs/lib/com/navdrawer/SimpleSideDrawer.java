package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the SimpleSideDrawer library, which no registry serves: moves the activity's content
 * into an androidx DrawerLayout, whose left drawer is the layout given; the drawer opens and closes at once.
 */
public class SimpleSideDrawer {
    private final DrawerLayout drawerLayout;
    private View drawer;

    /** Call after the activity's setContentView. */
    public SimpleSideDrawer(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        drawerLayout = new DrawerLayout(activity);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            drawerLayout.addView(child);
        }
        root.addView(drawerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public View setLeftBehindContentView(int layout) {
        drawer = LayoutInflater.from(drawerLayout.getContext()).inflate(layout, drawerLayout, false);
        drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        return drawer;
    }

    /** Looks the id up in the drawer. */
    public View findViewById(int id) {
        return drawer.findViewById(id);
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(drawer)) drawerLayout.closeDrawer(drawer, false);
        else drawerLayout.openDrawer(drawer, false);
    }
}
