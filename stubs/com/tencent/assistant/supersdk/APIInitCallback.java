// Stand-in for the Tencent app-distribution SDK's init callback (com.tencent.assistant.supersdk.APIInitCallback).
package com.tencent.assistant.supersdk;

public interface APIInitCallback {

	void onInitFinished(int code);
}
