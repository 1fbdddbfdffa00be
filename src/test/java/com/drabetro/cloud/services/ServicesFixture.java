package com.drabetro.cloud.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.activities.HomeAppTabActivity;

import org.robolectric.Robolectric;

/**
 * The server stand-in for each test class, and the way into a screen as a service tile opens it.
 */
public abstract class ServicesFixture extends TestServer {

    /** Starts the app, then the screen of the intent from the home screen, as ServiceNavigator does. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A fresh home screen for every call.
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        // setClass overwrites any component already on the caller's intent, and changes that
        // intent object itself.
        home.startActivity(intent.setClass(home, type));
        // Builds the screen from the intent home recorded, so it gets exactly what startActivity
        // passed on.
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
