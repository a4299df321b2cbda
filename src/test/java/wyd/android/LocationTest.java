/*
 * Checks the location bridge and the coordinate correction. WZLocation reports to the engine
 * through recorded native calls, each holding its text and the thread it ran on. Either a request
 * with no provider fix or a fix pushed into the GPS listener produces a reply of a status flag, a
 * comma and a message. CorrectOffset.transform writes a corrected point into a caller-supplied
 * array.
 */
package wyd.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationListener;

import org.cocos2dx.hellolua.HelloLua;
import org.cocos2dx.lib.Engine;
import org.cocos2dx.lib.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import wyd.android.location.CorrectOffset;
import wyd.android.location.LocationAndroid;
import wyd.android.ui.WZLocation;

/** The location bridge and the coordinate correction. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Test
    public void getLocationReportsTheNetworkStateToTheEngineOnItsGlThread() throws Exception {
        ActivityController<HelloLua> controller = Robolectric.buildActivity(HelloLua.class).setup();
        // Clears the calls recorded during activity setup so only this test's calls are read.
        NativeCalls.clear();

        WZLocation.getlocation(116.4, 39.9);
        // Settling lets the report posted to the GL thread arrive before the records are read.
        Engine.settle(controller.get());

        NativeCalls.Call call = Engine.calls("WZLocation.onDidFinishWithMessage").get(0);
        // The failure form is flag 0 followed by plain text.
        assertEquals("0,Please check network state", call.text);
        assertEquals("GLThread", call.thread);
        // With no fix, the current coordinate reads as a JSON result of false.
        assertEquals("{\"result\":\"false\"}", WZLocation.getCurrentCoordinate());
        WZLocation.stopLocation();
        // stopLocation leaves the bridge not running, unlike the fix case below.
        assertFalse(WZLocation.isRunning());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFixFromTheProviderReachesTheEngineWithItsCoordinates() throws Exception {
        ActivityController<HelloLua> controller = Robolectric.buildActivity(HelloLua.class).setup();
        NativeCalls.clear();
        // The listener field is private, so reflection fetches it from the singleton to feed a fix
        // as the GPS provider would.
        Field gps = LocationAndroid.class.getDeclaredField("gpsLocationListener");
        gps.setAccessible(true);
        Location fix = new Location("gps");
        fix.setLongitude(116.4);
        fix.setLatitude(39.9);

        ((LocationListener) gps.get(LocationAndroid.getInstance())).onLocationChanged(fix);
        Engine.settle(controller.get());

        NativeCalls.Call call = Engine.calls("WZLocation.onDidFinishWithMessage").get(0);
        // The success form is flag 1 followed by JSON; 116.4 and 39.9 appear exactly as given, so
        // the fix is reported uncorrected.
        assertEquals("1,{\"Longitude\":116.4,\"Latitude\":39.9}", call.text);
        assertTrue(WZLocation.isRunning());
        controller.pause().stop().destroy();
    }

    @Test
    public void transformShiftsOnlyPointsInsideTheBox() {
        double[] point = new double[2];
        // The array is an output: index 0 takes the first argument's corrected value, index 1 the
        // second's; outside the box both are copied with zero change.
        CorrectOffset.transform(48.8566, 2.3522, point);
        assertArrayEquals(new double[] {48.8566, 2.3522}, point, 0);

        // Inside the box each coordinate moves by more than 1e-6 but less than 0.01.
        CorrectOffset.transform(39.9042, 116.4074, point);
        assertNotEquals(39.9042, point[0], 1e-6);
        assertNotEquals(116.4074, point[1], 1e-6);
        assertTrue(Math.abs(point[0] - 39.9042) < 0.01 && Math.abs(point[1] - 116.4074) < 0.01);
    }
}
