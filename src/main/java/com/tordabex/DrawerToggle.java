package com.tordabex;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

/**
 * The action bar's drawer indicator of a host activity. With no toolbar it works through the
 * activity's action bar, so the home button reaches the activity's onOptionsItemSelected first.
 */
class DrawerToggle extends ActionBarDrawerToggle {

    DrawerToggle(Activity activity, ParentActivity host, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        host.drawerStateToggle = this;
    }
}
