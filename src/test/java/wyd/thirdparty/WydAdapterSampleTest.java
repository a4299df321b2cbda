/*
 * Checks that WydAdapterSample, built with a C++ address, answers jniCallTest with one recorded
 * native callback on the GL thread carrying that address and a fixed text. It also checks that
 * testStringReturn returns a fixed message.
 */
package wyd.thirdparty;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.hellolua.HelloLua;
import org.cocos2dx.lib.Engine;
import org.cocos2dx.lib.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The engine adapter sample, as the engine creates and calls it. */
@RunWith(RobolectricTestRunner.class)
public class WydAdapterSampleTest {
    @Test
    public void jniCallTestCallsBackOnTheGlThreadAndTestStringReturnAnswers() throws Exception {
        ActivityController<HelloLua> controller = Robolectric.buildActivity(HelloLua.class).setup();
        // The recorded calls are kept in a static list, so calls from earlier tests are cleared
        // first.
        NativeCalls.clear();
        WydAdapterSample sample = new WydAdapterSample(0xABCL);

        sample.jniCallTest("hello");
        Engine.settle(controller.get());

        NativeCalls.Call call = Engine.calls("jniCallTest").get(0);
        assertEquals(0xABCL, call.address);
        assertEquals("this is call back params", call.text);
        assertEquals("GLThread", call.thread);
        assertEquals("This is a message sended to lua directlly", sample.testStringReturn("hi"));
        controller.pause().stop().destroy();
    }
}
