// Stand-in for the Wandoujia ad SDK's callback (com.wdj.ad.HttpCallBackInterface).
package com.wdj.ad;

public interface HttpCallBackInterface {

	void onSuccess(String result);

	void onFailure(String message);
}
