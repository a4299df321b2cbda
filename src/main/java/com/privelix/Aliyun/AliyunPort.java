/*
 * Wraps an Alibaba Cloud OSS client for a native caller. init builds the client from a JSON
 * config, login creates a private bucket and remembers its name, and putFile and downFile upload
 * and download objects in that bucket. Results arrive asynchronously as small JSON strings, passed
 * to the AsynDs stored by setcallBackObj under an operation name such as "putFile". Calls must
 * follow that order: init first, since client is only assigned there, then login before transfers,
 * since bucketName stays empty until then. Image files are re-encoded along the way: PNG to JPEG
 * before upload, and any decodable download back to PNG in place.
 */
package com.privelix.Aliyun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.CreateBucketResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AliyunPort {
    private final String TAG = "SDKLOG";
    /**
     * Single shared instance, created lazily by getInstance; AsynDs reaches every operation
     * through it.
     */
    public static AliyunPort instance = null;
    /**
     * Holds the receiver of all results; getcallBackObj casts it to AsynDs, so it must be an
     * AsynDs.
     */
    protected Object m_callBackObject = null;
    private OSSClient client;
    private String bucketName = "";
    /**
     * Gates only showLog output; the direct Log calls elsewhere in the class are not affected by
     * it.
     */
    private boolean deBug = true;

    private String path = "";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AliyunPort getInstance() {
        if(instance == null) {
            instance = new AliyunPort();
        }
        return instance;
    }

    public void setcallBackObj(Object obj) {
        m_callBackObject = obj;
    }

    /**
     * Returns the named string field, or an empty string when the key is absent or reading it
     * throws, so callers get "" instead of an exception.
     */
    private String getJsonString(JSONObject jObject,String name){
        String s = "";
        if (jObject.has(name)) {
            try {
                s = jObject.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    private void showLog(String Data) {
        if(deBug) {
            Log.v("SDKLOG", Data);
        }
    }

    /**
     * Expects JSON such as
     * {"SDKInitConfig":{"AppKey":"k","AppId":"i"},"SDKOtherConfig":{"endPoint":"e"}}. A missing
     * key yields an empty string. A parse failure stops reading at that point, but the client is
     * still built from whatever values were set by then.
     */
    public void init(Context mContext,String OutPutJson) {
        showLog("init");

        String AppKey = "YOUR_ACCESS_KEY_SECRET";
        String AppId = "YOUR_ACCESS_KEY_ID";
        String mEndPoint = "";
        try {
            JSONObject inJson = new JSONObject(OutPutJson);
            JSONObject inJsonObj = inJson.getJSONObject("SDKInitConfig");
            AppKey = getJsonString(inJsonObj,"AppKey");
            AppId = getJsonString(inJsonObj,"AppId");
            inJsonObj = inJson.getJSONObject("SDKOtherConfig");
            mEndPoint = getJsonString(inJsonObj,"endPoint");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // AppId goes in as the access key id and AppKey as the secret, which is the provider's
        // constructor order.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AppId,AppKey);
        // Replaces any earlier client, so calling init again switches every later operation to the
        // new endpoint and keys.
        client = new OSSClient(mContext,mEndPoint,credentialProvider,null);
    }

    /**
     * Takes a bare bucket name, not JSON. It stores the name for putFile and downFile, then asks
     * OSS to create that bucket as private in the oss-cn-hangzhou location. The name is stored
     * before the request completes, so later transfers use it even if creation fails. The result
     * is reported under "createBucket" as {"return":"success"} or {"return":"fail"}.
     */
    public void login(String m_bucketName) {
        showLog("login:"+ m_bucketName);
        bucketName = m_bucketName;
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucketName);
        createBucketRequest.setBucketACL(CannedAccessControlList.Private);
        createBucketRequest.setLocationConstraint("oss-cn-hangzhou");

        client.asyncCreateBucket(createBucketRequest, new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
            JSONObject OutPutMessage = new JSONObject();
            @Override
            public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
                try {
                    OutPutMessage.put("return", "success");
                    getcallBackObj().callBack("createBucket",OutPutMessage.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(CreateBucketRequest request, ClientException clientException, ServiceException serviceException) {
                try {
                    OutPutMessage.put("return", "fail");
                    getcallBackObj().callBack("createBucket",OutPutMessage.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires setcallBackObj to have stored an AsynDs before any request completes.
     */
    private AsynDs getcallBackObj(){
        return (AsynDs)m_callBackObject;
    }

    /**
     * Parses the string as a URI and reads the file at its path, so plain paths such as
     * /sdcard/a.png work as well as file: URIs. Returns null when the file is missing, can't be
     * decoded as an image, or reading fails.
     */
    private Bitmap decodeUriAsBitmap(String uriString) {
        Uri uri = Uri.parse(uriString);
        Bitmap bitmap = null;
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Creates the target if needed and copies the bytes in 1 KB chunks. Any existing content is
     * replaced, because FileOutputStream opens without append. Returns false on any exception,
     * which may leave a partial copy, and closes both streams in every case.
     */
    public boolean copyFile(String oldfileName, String newfileName) {
        File oldfile = new File(oldfileName);
        File newfile = new File(newfileName);

        InputStream in = null;
        OutputStream out = null;
        try {
            if (!newfile.exists()) {
                boolean created = newfile.createNewFile();
                Log.d("SDKLOG","create new file result: " + created + " file : " + newfileName);
            }

            in = new BufferedInputStream(new FileInputStream(oldfile));
            out = new BufferedOutputStream(new FileOutputStream(newfile));
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Deletes any existing file at bitName, then writes the bitmap in the given format at the
     * given quality. The size log runs only when compress reports success. Errors are only
     * printed; nothing is returned to the caller.
     */
    public void saveBitmap(Bitmap bitmap, String bitName,Bitmap.CompressFormat type,int quality){
        Log.e("SDKLOG", "保存图片");
        File f = new File(bitName);
        if (f.exists()) {
            f.delete();
        }
        try (FileOutputStream fOut = new FileOutputStream(f)) {
            if (bitmap.compress(type, quality, fOut)) {
                fOut.flush();
                Log.i("SDKLOG", "已经保存:" + bitName);
                Log.v("SDKLOG", "AliyunPort saveBitmap"+ '\n' +
                        "file size:"+(f.length()/1024.00) + "K");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON with filePath (a local file) and objName (the key in the bucket set by login).
     * Uploads asynchronously and reports the outcome under "putFile".
     */
    public void putFile(String OutPutJson) {
        showLog("putFile:" + OutPutJson);
        try {
            JSONObject inJson = new JSONObject(OutPutJson);

            String filePath = getJsonString(inJson,"filePath");
            String objName = getJsonString(inJson,"objName");
            Log.v("SDKLOG", "AliyunPort putFile" + '\n' + "objName:"+objName+"  ,filePath:"+filePath);
            try {
                Bitmap bitmap = decodeUriAsBitmap(filePath);
                if(bitmap != null){
                    Log.v("SDKLOG", "AliyunPort putFile" + '\n' + "file exist---go to copy file");
                    if(! filePath.isEmpty()){
                        // A decodable image whose path ends in .png is re-encoded as JPEG at
                        // quality 80 beside it, and that copy is uploaded instead: /sdcard/a.png
                        // becomes /sdcard/a01.jpeg. Other files go up unchanged. A path of one to
                        // three characters throws here, is caught below, and the original path is
                        // uploaded.
                        String suffix = filePath.substring(filePath.length() - 4);
                        if(suffix.equals(".png")){
                            String jpegPath = filePath.substring(0,filePath.length() - 4);
                            jpegPath = jpegPath + "01.jpeg";
                            saveBitmap(bitmap,jpegPath, Bitmap.CompressFormat.JPEG,80);//压缩图片
                            filePath = jpegPath;
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("SDKLOG", "AliyunPort putFile"+ '\n' + "objName1:"+objName+"  ,filePath1:"+filePath);

            // bucketName is read here, so a later login does not change the bucket of this upload.
            PutObjectRequest put = new PutObjectRequest(bucketName,objName,filePath);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    JSONObject OutPutMessage = new JSONObject();
                    try {
                        OutPutMessage.put("return", "progress");
                        // Fraction done, formatted to two decimals: 512 of 2048 bytes gives 0.25,
                        // formatted as "0.25".
                        double plan = (double) currentSize / totalSize;
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        String planS = df.format(plan);
                        OutPutMessage.put("plan", planS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Both outcomes report only {"return":...}; unlike downFile, the object name is not
            // echoed back.
            client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                JSONObject OutPutMessage = new JSONObject();
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    showLog("putFile success:");
                    try {
                        OutPutMessage.put("return", "success");
                        getcallBackObj().callBack("putFile",OutPutMessage.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    showLog("putFile fail:");
                    try {
                        OutPutMessage.put("return", "fail");
                        getcallBackObj().callBack("putFile",OutPutMessage.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON with objName and filePath. Downloads the object from the current bucket into
     * filePath, then reports under "downFile": {"return":...,"objName":...} on completion, or
     * {"return":"fail"} on any error.
     */
    public void downFile(String OutPutJson) {
        try {
            JSONObject inJson = new JSONObject(OutPutJson);
            String objName = getJsonString(inJson,"objName");
            String filePath = getJsonString(inJson,"filePath");
            Log.v("SDKLOG", "AliyunPort downFile" + '\n' + "objName:"+objName+"  ,filePath:"+filePath);

            GetObjectRequest get = new GetObjectRequest(bucketName, objName);

            client.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream instream = result.getObjectContent();
                    byte[] buffer = new byte[2048];
                    RandomAccessFile targetFile = null;
                    try {
                        // If the file can't be opened or created, the error goes through
                        // onFailure, so the caller still gets a "fail" message.
                        targetFile = new RandomAccessFile(filePath, "rw");
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        onFailure(request, new ClientException(e1), null);
                        return;
                    }
                    int len;
                    try {
                        // Truncate first: "rw" mode keeps existing bytes, and a shorter download
                        // would otherwise leave old data at the end.
                        targetFile.setLength(0);
                        while ((len = instream.read(buffer)) != -1) {
                            Log.d("asyncGetObjectSample", "read length: " + len);
                            targetFile.write(buffer,0,len);
                        }
                        targetFile.close();
                        ObjectMetadata meta = result.getMetadata();
                        // Success here means only that OSS returned metadata; the stream has
                        // already been copied completely by this point.
                        String ret = "fail";
                        if (meta != null) {
                            ret = "success";
                        }
                        try {

                            Log.v("SDKLOG", "AliyunPort downFile" + '\n' + "file size:"+(new File(filePath).length())/1024.00 + "K");
                            //压缩图片
                            Bitmap bitmap = decodeUriAsBitmap(filePath);
                            // Any downloaded file that decodes as an image is re-encoded as PNG
                            // over itself. A JPEG object therefore ends up as PNG bytes at
                            // filePath, whatever its extension.
                            if(bitmap != null){
                                saveBitmap(bitmap,filePath, Bitmap.CompressFormat.PNG,80);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Built after the file has been written and re-encoded, so the caller can
                        // read filePath as soon as it gets this message.
                        JSONObject OutPutMessage = new JSONObject();
                        try {
                            OutPutMessage.put("return", ret);
                            OutPutMessage.put("objName", objName);
                            getcallBackObj().callBack("downFile",OutPutMessage.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("asyncGetObjectSample", "download success.");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read or write error partway through reports "fail" through onFailure,
                        // and the partly written file stays at filePath.
                        onFailure(request, new ClientException(e), null);
                    } finally {
                        // Runs on every path after the file was opened; closing targetFile a
                        // second time after the normal close has no effect for RandomAccessFile.
                        try {
                            instream.close();
                            targetFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    JSONObject OutPutMessage = new JSONObject();
                    try {
                        OutPutMessage.put("return", "fail");
                        getcallBackObj().callBack("downFile",OutPutMessage.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
