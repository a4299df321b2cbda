package com.privelix.passport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the passport SDK bridge: holds the context and the engine's callback object.
 */
public abstract class WYDSDKPort {
    private Context m_context = null;
    protected Object m_callBackObject = null;

    public void setContext(Context context) {
        m_context = context;
    }

    public Context getContext() {
        return m_context;
    }

    public void setcallBackObj(Object obj) {
        m_callBackObject = obj;
    }

    public Object getcallBackObj() {
        return m_callBackObject;
    }

    /**
     * Returns "" when the key is absent or its value cannot be read as text.
     */
    protected String getJsonString(JSONObject jObject, String name) {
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

    public abstract void enterPlatform(String msg);

    public abstract boolean doExit();
}
