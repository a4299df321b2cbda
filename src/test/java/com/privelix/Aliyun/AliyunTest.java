/*
 * Drives the OSS bridge through AsynDs against a local OSS server and checks each result the
 * engine would receive. Before each test a fresh server and HelloLua start, the recorded native
 * calls are cleared, and initSDK points the bridge at the server's endpoint. After each test the
 * activity is torn down and the server stopped. Results are read through result, which waits for
 * the named native call, checks its address and thread, and parses its text as JSON.
 */
package com.privelix.Aliyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aliyun.oss.OssServer;

import org.cocos2dx.hellolua.HelloLua;
import org.cocos2dx.lib.Engine;
import org.cocos2dx.lib.NativeCalls;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** OSS as the engine drives it: AsynDs -> AliyunPort -> the OSS server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AliyunTest {
    /**
     * Every callback must target this engine object address; result checks it.
     */
    private static final long ADDRESS = 0xD5L;
    private static final String BUCKET = "game-bucket";
    private OssServer server;
    private ActivityController<HelloLua> controller;
    private HelloLua game;
    private AsynDs ds;

    @Before
    public void startServerGameAndInit() throws Exception {
        // as on a device: data that is no image does not decode
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        server = new OssServer();
        controller = Robolectric.buildActivity(HelloLua.class).setup();
        game = controller.get();
        NativeCalls.clear();
        ds = new AsynDs(ADDRESS);
        // The app key and id go in SDKInitConfig, the server endpoint in SDKOtherConfig.endPoint.
        ds.initSDK("{\"SDKInitConfig\":{\"AppKey\":\"secret\",\"AppId\":\"key-id\"},"
                + "\"SDKOtherConfig\":{\"endPoint\":\"" + server.endpoint() + "\"}}");
        Engine.settle(game);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private JSONObject result(String method) throws Exception {
        NativeCalls.Call call = Engine.awaitCall(method);
        assertEquals(ADDRESS, call.address);
        assertEquals("GLThread", call.thread);
        // Cleared after each read, so a test that calls the same method twice, as createBucket and
        // downFile do, waits for a fresh call.
        NativeCalls.clear();
        return new JSONObject(call.text);
    }

    /**
     * Files.write truncates an existing file, so writing save.dat again replaces its bytes.
     */
    private File file(String name, byte[] content) throws Exception {
        File file = new File(game.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * The JSON is built by concatenation, so the path and object name must not contain quotes or
     * backslashes.
     */
    private String put(File file, String objName) throws Exception {
        ds.putFile("{\"filePath\":\"" + file.getPath() + "\",\"objName\":\"" + objName + "\"}");
        return result("putFile").getString("return");
    }

    @Test
    public void createBucketSucceedsOnceAndIsRefusedForATakenName() throws Exception {
        // The app key given in setup is the text "secret"; no log line may contain it.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret")));
        ds.createBucket(BUCKET);
        assertEquals("success", result("createBucket").getString("return"));
        // A newly created bucket must be private on the server.
        assertEquals("private", server.acl(BUCKET));
        ds.createBucket(BUCKET);
        assertEquals("fail", result("createBucket").getString("return"));
    }

    @Test
    public void putFileUploadsIntoTheBucketAndARefusedUploadFails() throws Exception {
        ds.createBucket(BUCKET);
        result("createBucket");
        byte[] save = "level=7".getBytes(StandardCharsets.UTF_8);

        assertEquals("success", put(file("save.dat", save), "saves/1.dat"));
        assertArrayEquals(save, server.object(BUCKET, "saves/1.dat"));

        // Removing the bucket on the server makes the next upload fail even though the bridge
        // still uses that bucket name.
        server.removeBucket(BUCKET);
        assertEquals("fail", put(file("save.dat", save), "saves/2.dat"));
        assertNull(server.object(BUCKET, "saves/2.dat"));
    }

    @Test
    public void aPngIsResavedAsJpegBeforeUpload() throws Exception {
        ds.createBucket(BUCKET);
        result("createBucket");
        byte[] png;
        try (InputStream in = game.getAssets().open("close.png")) {
            png = in.readAllBytes();
        }

        // The PNG asset goes up as shots/1. The bridge is expected to save a JPEG copy named
        // shot01.jpeg in the files dir and upload those bytes, not the PNG's.
        assertEquals("success", put(file("shot.png", png), "shots/1"));

        File jpeg = new File(game.getFilesDir(), "shot01.jpeg");
        assertTrue(jpeg.length() > 0);
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), server.object(BUCKET, "shots/1"));
    }

    @Test
    public void downFileWritesTheObjectAndAMissingOneFails() throws Exception {
        ds.createBucket(BUCKET);
        result("createBucket");
        byte[] save = "gold=99".getBytes(StandardCharsets.UTF_8);
        put(file("up.dat", save), "saves/3.dat");
        // The target starts at 24 bytes, longer than the 7-byte object, so the exact byte compare
        // also shows the old file is replaced, not overwritten in place.
        File target = file("down.dat", "an older and longer save".getBytes(StandardCharsets.UTF_8));

        ds.downFile("{\"objName\":\"saves/3.dat\",\"filePath\":\"" + target.getPath() + "\"}");
        JSONObject got = result("downFile");
        assertEquals("success", got.getString("return"));
        assertEquals("saves/3.dat", got.getString("objName"));
        assertArrayEquals(save, Files.readAllBytes(target.toPath()));

        ds.downFile("{\"objName\":\"saves/none.dat\",\"filePath\":\"" + target.getPath() + "\"}");
        assertEquals("fail", result("downFile").getString("return"));
        // The parent folder of this target does not exist, so the download must fail even though
        // the object is there.
        File noFolder = new File(game.getFilesDir(), "none/down.dat");
        ds.downFile("{\"objName\":\"saves/3.dat\",\"filePath\":\"" + noFolder.getPath() + "\"}");
        assertEquals("fail", result("downFile").getString("return"));
    }
}
