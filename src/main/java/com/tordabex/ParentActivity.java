package com.tordabex;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.activity.RequestPermissionPinCompatActivity;
import com.tordabex.notifications.events.ShopEvent;
import com.tordabex.util.CameraPermissionHelper;

/**
 * Base of the one-pane and the two-pane host: the toolbar, the navigation view and its drawer,
 * and the shop events that reach the screens while the activity is in front.
 */
public abstract class ParentActivity extends RequestPermissionPinCompatActivity {

    /** Tag of the screen last shown. */
    public static String currentFragmentTag = "";
    /** Tag of the fragment that waits for the result of an activity this activity started for it. */
    public static String resultFragmentTag;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /** Set by DrawerToggle when it is made for this activity. */
    ActionBarDrawerToggle drawerStateToggle;

    private final BroadcastReceiver shopEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onShopEvent(ShopEvent.fromIntent(intent));
        }
    };

    abstract void onShopEvent(ShopEvent shopEvent);

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(shopEventReceiver, new IntentFilter(ShopEvent.ACTION));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shopEventReceiver);
        super.onPause();
    }

    /** The layout's toolbar as the action bar, with the home button that opens the drawer. */
    public void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    public void setupNavigationDrawer() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
    }

    /** Shows the settings that the screens depend on: the shop the app works with. */
    public void applyPreferences() {
        TextView shopView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.drawer_shop_url);
        shopView.setText(MainApp.getInstance().getCurrentShop().url);
    }

    /** Sets the drawer indicator to the drawer's state. */
    public void syncDrawerState() {
        drawerStateToggle.syncState();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Opens the scanner, once the camera permission is granted. */
    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            CameraPermissionHelper.openScanner(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CameraPermissionHelper.PERMISSION_REQUEST_CODE);
        }
    }
}
