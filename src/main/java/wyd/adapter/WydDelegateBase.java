package wyd.adapter;

import android.content.Intent;

/**
 * Activity lifecycle hooks that WydDelegateManager fans out to each registered delegate.
 */
public interface WydDelegateBase {
	void onCreate();

	void onDestroy();

	void onPause();

	void onResume();

	void onStart();

	void onStop();

	void onRestart();

	void onFinish();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
