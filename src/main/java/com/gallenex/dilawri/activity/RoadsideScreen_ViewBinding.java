/*
 * Binds the three view fields of a RoadsideScreen, searching from a given root view or, by
 * default, the window's decor view. Each view is required and is cast to its field's type. unbind
 * nulls the fields and forgets the target, so a second unbind throws IllegalStateException.
 */
package com.gallenex.dilawri.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class RoadsideScreen_ViewBinding implements Unbinder {
    private RoadsideScreen target;

    public RoadsideScreen_ViewBinding(RoadsideScreen target) {
        // With no root given, the whole window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public RoadsideScreen_ViewBinding(RoadsideScreen target, View source) {
        this.target = target;

        target.listviewRoadside = Utils.findRequiredViewAsType(source, R.id.listview_roadside, "field 'listviewRoadside'", ListView.class);
        target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
        target.aboutusBackground = Utils.findRequiredViewAsType(source, R.id.aboutus_background, "field 'aboutusBackground'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RoadsideScreen target = this.target;
        // Guards against unbinding twice: target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listviewRoadside = null;
        target.menu = null;
        target.aboutusBackground = null;
    }
}
