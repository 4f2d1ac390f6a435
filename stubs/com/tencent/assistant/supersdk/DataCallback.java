// Stand-in for the Tencent app-distribution SDK's data callback (com.tencent.assistant.supersdk.DataCallback).
package com.tencent.assistant.supersdk;

public interface DataCallback {

	/** errorCode 0 means result holds the answer's JSON. */
	void onResponse(int dataType, int requestId, int errorCode, String result);
}
