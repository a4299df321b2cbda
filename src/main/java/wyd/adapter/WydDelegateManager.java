/*
 * Static registry that forwards activity lifecycle events to every registered WydDelegateBase. The
 * set is created lazily on the first addDelegate, so each forwarding method does nothing until
 * then. Because the store is a HashSet, a delegate added twice is kept once, and dispatch order is
 * not registration order. Only onNewIntent catches a failure per delegate so that the rest still
 * run; in the other methods an exception from one delegate ends the loop for those not yet called.
 */
package wyd.adapter;

import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class WydDelegateManager {
    /**
     * Stays null until the first addDelegate, which is why each dispatcher checks for null first.
     */
    private static Set<WydDelegateBase> m_delegateSet = null;
    
    public static void addDelegate(WydDelegateBase delegate){
        if(m_delegateSet == null){
            m_delegateSet = new HashSet<WydDelegateBase>();
        }
        
        m_delegateSet.add(delegate);
    }
    
    /**
     * Removing before any add, or removing a delegate that is absent, does nothing.
     */
    public static void removeDelegate(WydDelegateBase delegate){
        if(m_delegateSet != null){
            m_delegateSet.remove(delegate);
        }
    }
    
    public static void onResume(){
        if(m_delegateSet != null){
            // Callbacks must not add or remove delegates while dispatch is running, since changing
            // the HashSet mid-iteration makes this loop throw ConcurrentModificationException.
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onResume();
            }
        }
    }
    
    public static void onPause(){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onPause();
            }
        }
    }
    
    public static void onCreate(){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onCreate();
            }
        }
    }

    public static void onNewIntent(Intent intent){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                try {
                    curDelegate.onNewIntent(intent);
                } catch (Throwable t) {
                    Log.d(WydDelegateManager.class.getName(), "onNewIntent failed", t);
                }
            }
        }
    }

    public static void onFinish(){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onFinish();
            }
        }
    }

    public static void onStart(){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onStart();
            }
        }
    }

    public static void onStop(){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onStop();
            }
        }
    }

    public static void onDestroy(){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onDestroy();
            }
        }
    }

    public static void onRestart(){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onRestart();
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if(m_delegateSet != null){
            for(WydDelegateBase curDelegate:m_delegateSet){
                curDelegate.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
