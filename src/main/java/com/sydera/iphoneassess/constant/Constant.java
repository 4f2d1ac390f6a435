/*
 * Holds the strings shared across the app: the server root, relative API paths grouped by feature,
 * broadcast action names, version and channel values, and the download folder. Values built from
 * other values, namely BASE_URL1 and the external storage path, are computed once when the class
 * is first loaded. Because BASE_URL1 is not final, assigning it later does not change the three
 * absolute URLs built from it.
 */
package com.sydera.iphoneassess.constant;

import android.os.Environment;

/**
 * The app's fixed values: server address, endpoint paths (relative to BASE_URL1, as HttpUtil.Get/Post
 * take them), broadcast actions, version and channel.
 */
public class Constant {

	/** Server address: system property "vqs.server", loopback by default. */
	public static String BASE_URL1 = System.getProperty("vqs.server", "http://127.0.0.1:8866");

	/**
	 * A String, so comparing it with an integer version code needs Integer.parseInt first.
	 */
	public static final String VERSION_CODE = "100";
	/**
	 * VQS_QUDAO and VERSION_QUDAO hold equal but separate values; changing one leaves the other as
	 * it is.
	 */
	public static final String VQS_QUDAO = "vqs";
	public static final String VERSION_QUDAO = "vqs";

	/** Where downloaded APKs are kept (path + appid + ".apk"). */
	public static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iphoneassess/download/";

	// broadcast actions
	public static final String DOWN_APP = "com.sydera.iphoneassess.DOWN_APP";
	/**
	 * Each action carries the package-name prefix; senders and receivers must use these exact
	 * strings to meet.
	 */
	public static final String MSG_ACTION = "com.sydera.iphoneassess.MSG_ACTION";
	public static final String USER_ICON_ACTION = "com.sydera.iphoneassess.USER_ICON_ACTION";
	public static final String INSTALL_VQS_ACTION = "com.sydera.iphoneassess.INSTALL_VQS_ACTION";

	// start path
	public static final String PLATFORM_DATA_URL = "/api/platform/data";
	/**
	 * Paths begin with "/" because the default BASE_URL1 has no trailing slash; a root set with a
	 * trailing slash would give a double slash.
	 */
	public static final String OPEN_AD = "/api/open/ad";
	public static final String INTERACTIVE_KIT = "/api/interactive/kit";
	public static final String USER_LOGIN = "/api/user/login";
	public static final String GET_UNREAD_MSG = "/api/user/unread";
	public static final String SEARCH_PAGER_HOT_WORD_TEXT_URL = "/api/search/pagerhot";

	// home lists
	public static final String RECOMMEND_URL = "/api/home/recommend";
	public static final String NEW_URL = "/api/home/new";
	public static final String SUBJECT_URL = "/api/home/subject";
	public static final String COMPILATION_CONTENT = "/api/home/compilation";
	public static final String HOME_BIANTAI = "/api/home/biantai";
	public static final String GAME_FEMAL_MEAL_URL = "/api/home/female";
	public static final String GAME_SHOUFA_URL = "/api/home/shoufa";
	public static final String GAME_WEEK_GAME_URL = "/api/home/week";
	public static final String GAME_SELF_URL = "/api/home/self";
	public static final String OPEN_SERVICE_ACTIVITY = "/api/home/openservice";

	// categories
	public static final String CATEGORY_URL = "/api/cat/list";
	/**
	 * H5_GAME_URL sits with the categories here but lives under /api/h5, like H5_GAME_CONTENT.
	 */
	public static final String GAME_CAT_URL = "/api/cat/game";
	public static final String GAME_CAT_CONTENT_URL = "/api/cat/content";
	public static final String GAME_POJIE_CAT_URL = "/api/cat/pojie";
	public static final String GAME_BT_CAT_URL = "/api/cat/bt";
	public static final String H5_GAME_URL = "/api/h5/list";

	// rankings
	public static final String RANK_ZONGBANG = "/api/rank/total";
	public static final String RANK_BIAOSHENG = "/api/rank/soaring";
	public static final String RANK_POJIE = "/api/rank/crack";
	public static final String RANK_WANGYOU = "/api/rank/web";

	// box
	public static final String BOX_GAMES = "/api/box/games?qudao=";

	// app details
	public static final String APP_CONETNT_DETAIL = "/api/app/detail";
	/**
	 * Unlike its neighbours, this value already includes BASE_URL1, so it is used as is and must
	 * not be prefixed again. BOX_GAMES above ends in a query parameter whose value the caller
	 * appends.
	 */
	public static final String CONTENT_360 = BASE_URL1 + "/api/app/detail360";
	public static final String CONTENT_RECOMMEND_URL = "/api/app/recommend";
	public static final String TUI_DOWN_ALL = "/api/app/tuidown";
	public static final String APP_CONTENT_COMMENT = "/api/app/comment";
	public static final String APP_GIFT = "/api/app/gift";
	public static final String APP_DETAIL_REPORT_URL = "/api/app/report";
	public static final String SEND_QU = "/api/app/uncollect";
	/**
	 * The paths, not the names, tell these apart: SEND_QU is /api/app/uncollect and SEND_SHOU is
	 * /api/app/collect.
	 */
	public static final String SEND_SHOU = "/api/app/collect";
	public static final String SHARE_INFO_URL = "/api/share/info";
	public static final String H5_GAME_CONTENT = "/api/h5/detail";
	public static final String APP_INFORMATION = "/api/app/information";
	public static final String PINGCE_CONTENT = "/api/app/article";

	// downloads
	public static final String US_CHANNEL_URL = "/api/down/channel";
	/**
	 * These and PRIZE_FINISH_DOWN and PRIZE_START_DOWN all sit under /api/down, not /api/prize.
	 */
	public static final String INSTALL_STATISTICAL = "/api/down/installed";
	public static final String PRIZE_FINISH_DOWN = "/api/down/prizefinish";
	public static final String PRIZE_START_DOWN = "/api/down/prizestart";
	public static final String DOWN_STATISTIC_URL = "/api/down/statistic";

	// search
	public static final String SEARCH_HOT_URL = "/api/search/hot";
	public static final String SEARCH_PROMPT_WORD_TEXT_URL = "/api/search/prompt";
	public static final String SEARCH_RESULT_DATA_URL = "/api/search/result";

	// user, follows, zones, posts
	public static final String UPDATE_USER_URL = "/api/user/update";
	public static final String USER_ATTENTION = "/api/user/attention";
	public static final String USER_FANS = "/api/user/fans";
	public static final String ADD_ATTENTION = "/api/user/follow";
	public static final String CANCEL_ATTENTION = "/api/user/unfollow";
	public static final String USER_OTHER_INFO = "/api/user/info";
	public static final String USER_BIND = "/api/user/bind";
	public static final String APK_INFO_URL = "/api/user/apkinfo";
	/**
	 * Grouped with the user paths but lives under /api/app.
	 */
	public static final String VQS_UPDATE_URL = "/api/app/vqsupdate";
	public static final String GAME_ZONE_URL = "/api/zone/list";
	public static final String POST_INFO_URL = "/api/post/list";
	/**
	 * Differs from GAME_COLLECTION_URL (/api/app/collected) only in the segment before collected.
	 */
	public static final String COLLECTION_POST_URL = "/api/post/collected";
	public static final String REPORT_GET_ATTENTION_URL = "/api/post/attention";
	public static final String POSTS_DETAIL_URL = "/api/post/detail";
	public static final String COMMENT_DATA_URL = "/api/post/comment";
	public static final String POSTS_COLLECTION_URL = "/api/post/collect";
	public static final String COLLECTION_FOCUS_URL = "/api/post/focus";
	public static final String GAME_PRAISE_URL = "/api/post/praise";
	public static final String REPORT_POST_COMMENT_URL = "/api/post/report";
	public static final String DELETE_POSTS_COMMENT_URL = "/api/post/delete";
	/**
	 * Absolute and open-ended: the caller appends the activity id, so id 12 gives BASE_URL1
	 * followed by /api/activity/page?id=12.
	 */
	public static final String ACTIVITY_LOAD_URL = BASE_URL1 + "/api/activity/page?id=";
	public static final String ACTICITY_COMMENT = "/api/activity/comment";
	public static final String GET_SHARE_INFO = "/api/activity/share";

	// gifts, welfare, prizes, coins
	public static final String GAME_GIFTS = "/api/gift/list";
	public static final String GIF_GAME_CONTENT = "/api/gift/detail";
	public static final String GET_GAMEGIFTCODE = "/api/gift/code";
	public static final String GET_GIFT_INFO = "/api/gift/mine";
	public static final String WELFARE = "/api/welfare/list";
	public static final String GIFT_CONTENT = "/api/welfare/detail";
	public static final String GIFT_CONVERTFULI = "/api/welfare/convert";
	/**
	 * GIFT_CONVERTFULI and GIFT_CONVERTFULIS differ only by a trailing s, as do their paths,
	 * convert and converts.
	 */
	public static final String GIFT_CONVERTFULIS = "/api/welfare/converts";
	public static final String PRIZE_INFO = "/api/prize/info";
	public static final String PRIZE_CONTENT = "/api/prize/content";
	public static final String GET_PRIZE_FINISH = "/api/prize/finish";
	public static final String GET_MONEY = "/api/coin/money";
	/**
	 * Also absolute; the user id goes after uid=, so uid 7 ends the URL with ?uid=7.
	 */
	public static final String SHARE_VQS_INFO = BASE_URL1 + "/api/coin/share?uid=";
	public static final String INVATATION_FRIENDS_URL = "/api/coin/invitation";

	// manager tools, zones, messages, collections, daily tasks, prizes won
	public static final String APP_UPDATA_CRACK = "/api/app/updatecrack";
	/**
	 * This group reuses prefixes from earlier groups: ZONE_POSTS_URL shares /api/zone with
	 * GAME_ZONE_URL, and PRIZE_LIST_URL shares /api/prize with PRIZE_INFO.
	 */
	public static final String GAME_COLLECTION_URL = "/api/app/collected";
	public static final String ZONE_POSTS_URL = "/api/zone/posts";
	public static final String PUBLISH_POSTS_URL = "/api/post/publish";
	public static final String MY_MESSAGE_URL = "/api/user/message";
	public static final String EVERYDAY_TASK_URL = "/api/coin/everyday";
	public static final String PRIZE_LIST_URL = "/api/prize/mine";
}
