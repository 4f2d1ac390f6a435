// Stand-in for the Umeng share SDK's platform keys (com.umeng.socialize.PlatformConfig): records the keys it is given.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

	/** Platform name to its {id, key}. */
	public static final Map<String, String[]> configs = new HashMap<String, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		configs.put("WEIXIN", new String[]{appId, appSecret});
	}

	public static void setQQZone(String appId, String appKey) {
		configs.put("QQ", new String[]{appId, appKey});
	}
}
