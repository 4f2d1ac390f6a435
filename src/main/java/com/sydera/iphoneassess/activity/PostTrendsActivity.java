/*
 * Shows a paged list of posts fetched from the endpoint chosen by the "other" extra, and lets the
 * user comment on them through an emoji input panel. onCreate reads the extras, initView picks the
 * endpoint and title, and getPostData loads page 1. Pull-to-refresh and load-more call getPostData
 * again with a page number; the response builds a new adapter for page 1 or appends to the
 * existing one. updateEditTextBodyVisible stores the comment target in baseUtil and shows or hides
 * the panel, and sendData hands the text and that target to CommentImpl. pageNum, time, adapter,
 * postInfos and baseUtil are shared across these callbacks.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.PostAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.EmojiLayout;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IComment;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.PostCommUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTrendsActivity extends BannerBaseActivity implements View.OnClickListener, IComment, RefreshListview.IListViewListener,
        EmojiLayout.SendDataListener {
    /**
     * Page last requested: refresh resets it to 1, and load-more increments it before requesting.
     */
    private int pageNum = 1;
    private String userId;//要查看帖子的用户ID
    private RefreshListview customListView;
    private PostAdapter adapter;
    private PostInfo info;
    private List<PostInfo> postInfos;
    private LoadDataErrorLayout dataErrorLayout;
    private EmojiLayout emojiLayout;
    private CommentImpl commentImpl;

    private String other;//页面类型：1 我的帖子，2 TA的帖子，3 收藏的话题，4 好友动态

    /**
     * Time in milliseconds of the last accepted refresh or load-more, used to drop requests that
     * come within one second of it.
     */
    private long time = 0;
    /**
     * Height of the selected post row, plus any visible header rows when that post is the first
     * item; set in measureCircleItemHighAndCommentItemOffset.
     */
    private int mSelectCircleItemH;
    private BaseUtil baseUtil;
    /**
     * Sum of the gaps below the selected comment row at each level up to its post row; only
     * computed for replies.
     */
    private int mSelectCommentItemOffset;
    private String uri;
    FrameLayout videoFullContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_post_trends);
        commentImpl = new CommentImpl(this);
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle.
        userId = getIntent().getExtras().getString("userId");
        other = getIntent().getExtras().getString("other");
        initView();
        isShowLineView(View.GONE);
        // Must follow initView, because getPostData uses uri and dataErrorLayout, which initView
        // sets.
        getPostData(userId, 1);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        customListView = findViewById(R.id.post_trends_listview);
        BaseUtil.NormalListViewListener(customListView);
        customListView.setListViewListener(this);
        customListView.setOnItemClickListener(postClickListener);
        dataErrorLayout = findViewById(R.id.post_trends_load_data_errorlayout);
        emojiLayout = findViewById(R.id.post_trends_emojiLayout);
        emojiLayout.setSendDataListener(this);

        // Values "1" and "2" use the same endpoint and differ only in title; the userid sent with
        // the request decides whose posts come back.
        if ("1".equals(other)) {
            setColumnText("我的帖子");
            uri = Constant.POST_INFO_URL;
        } else if ("2".equals(other)) {
            uri = Constant.POST_INFO_URL;
            setColumnText("TA的帖子");
        } else if ("3".equals(other)) {
            uri = Constant.COLLECTION_POST_URL;
            setColumnText("收藏的话题");
        } else if ("4".equals(other)) {
            uri = Constant.REPORT_GET_ATTENTION_URL;
            setColumnText("好友动态");
        }
        hiddenIcon();
        videoFullContainer = findViewById(R.id.video_full_container);
        // A touch while the emoji panel is visible hides the panel and returns true, consuming the
        // touch; otherwise it returns false so the list scrolls normally.
        customListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Example: a refresh at t=5000 ms, then another at t=5600 ms, gives a gap of 600 ms, which
        // is not over 1000, so the second is ignored. The loading indicator stops as soon as the
        // request is sent, not when the response arrives.
        if ((System.currentTimeMillis() - time) > 1000L) {
            pageNum = 1;
            getPostData(userId, 1);
            time = System.currentTimeMillis();
            BaseUtil.stopLoadListview(customListView);
        }
    }

    @Override
    public void onLoadMore() {
        if ((System.currentTimeMillis() - time) > 1000L) {
            // pageNum only advances when the throttle lets the request through.
            pageNum++;
            getPostData(userId, pageNum);
            time = System.currentTimeMillis();
        }
    }

    //帖子列表点击
    private AdapterView.OnItemClickListener postClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped post is kept in info, and its id is passed to the detail screen under the
            // key "postid".
            info = (PostInfo) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("postid", info.getId());
            IntentUtils.goTo(PostTrendsActivity.this, PostsDetailActivity.class, bundle);
        }
    };

    @Override
    public void sendData(EditText editText, String content) {
        if (commentImpl != null) {
            // baseUtil is the target stored by the last updateEditTextBodyVisible call. adapter
            // exists only after a page-1 response, which this call relies on.
            commentImpl.addComment(adapter.getList(), content, baseUtil);
        }
        // Hiding passes null, which also clears baseUtil.
        updateEditTextBodyVisible(View.GONE, null);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; the keyboard is hidden before the screen finishes.
        switch (v.getId()) {
            case R.id.title_layout_back:
                BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
                finish();
                break;
        }
    }

    //获取帖子列表
    private void getPostData(String userid, final int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("page", page);
        map.put("version", Constant.VERSION_CODE);
        HttpUtil.Get(uri, map, new VqsCallback<String>(
                PostTrendsActivity.this, dataErrorLayout) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if "error" is absent. The JSONException is caught and
                    // printed, and hideLoadLayout is then never reached.
                    String code = jsonObject.getString("error");
                    dataErrorLayout.hideLoadLayout();
                    if ("0".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Each parsed post's toptype is cleared to an empty string before display.
                        postInfos = PostCommUtils.getCommentData2(array, 3);
                        for (int i = 0; i < postInfos.size(); i++) {
                            postInfos.get(i).setToptype("");
                        }
                        // Page 1 replaces the adapter and discards earlier pages; later pages are
                        // appended to the current adapter.
                        if (page == 1) {
                            adapter = new PostAdapter(PostTrendsActivity.this);
                            adapter.setList(postInfos);
                            adapter.setCommentImpl(commentImpl);
                            customListView.setAdapter(adapter);
                        } else {
                            adapter.loadMoreItem(postInfos);
                        }
                        // A page of fewer than 10 posts is the last: the footer hides.
                        if (postInfos.size() < 10) {
                            // A full page of exactly 10 still shows the footer, so the end is only
                            // detected when the next load returns fewer.
                            customListView.getFrooterLayout().hide();
                        } else {
                            customListView.getFrooterLayout().show();
                        }
                    } else {
                        // On a non-"0" code, postInfos still holds the previous response's page.
                        // The footer is hidden if that page had posts.
                        if (OtherUtils.isListNotEmpty(postInfos)) {
                            customListView.getFrooterLayout().hide();
                        }
                        dataErrorLayout.showNetErrorLayout(2);
                    }
                    // postInfos holds only the latest returned page, so this tests that page, not
                    // the whole adapter list.
                    if (!OtherUtils.isListNotEmpty(postInfos)) {
                        BaseUtil.setEmptyView(PostTrendsActivity.this, customListView);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void addComment(int circlePosition, CommentBean addItem) {
        if (addItem != null) {
            // circlePosition indexes the adapter list. The reply count is stored as a string, so
            // it is parsed, incremented and written back: "4" becomes "5". A non-numeric value
            // throws NumberFormatException.
            adapter.getList().get(circlePosition).getComments().add(addItem);
            int num = Integer
                    .valueOf(adapter.getList().get(circlePosition)
                            .getReplyCount());
            adapter.getList().get(circlePosition)
                    .setReplyCount(String.valueOf(num + 1));
            adapter.notifyDataSetChanged();
        }
        // The input is cleared and its hint reset even when addItem is null.
        emojiLayout.getSendContentEt().setText("");
        emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
    }

    @Override
    public void deleteComment(int circlePosition, String commentId) {
    }

    @Override
    public void deletePosts(String postsId) {
        // Removes only the first post whose id matches and then stops. postsId must be non-null,
        // since equals is called on it.
        List<PostInfo> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            if (postsId.equals(list.get(i).getId())) {
                list.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    public void updateEditTextBodyVisible(int visibility, BaseUtil basebean) {
        // Stored even when null (when hiding). When visibility is VISIBLE, basebean must be
        // non-null, because replyUser is read from it.
        baseUtil = basebean;
        emojiLayout.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(basebean);
        if (View.VISIBLE == visibility) {
            emojiLayout.getSendContentEt().requestFocus();
            if (OtherUtils.isNotEmpty(baseUtil.replyUser)) {
                emojiLayout.getSendContentEt().setHint("回复：" + baseUtil.replyUser.getNickname());
            } else {
                emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
            }
            BaseUtil.showSoftKeyboard(emojiLayout.getSendContentEt());
        } else if (View.GONE == visibility) {
            BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
        }
    }

    private void measureCircleItemHighAndCommentItemOffset(
            BaseUtil commentConfig) {
        // A null target means nothing is selected, so there is nothing to measure.
        if (commentConfig == null)
            return;
        // ListView children are only the visible rows, so the absolute index (headers plus
        // zonePosition) is shifted by the first visible position. Example: 1 header, zonePosition
        // 3 and first visible position 2 give child index 2.
        int headViewCount = customListView.getHeaderViewsCount();// 获取头部数量

        int firstPosition = customListView.getFirstVisiblePosition();
        View selectCircleItem = customListView.getChildAt(headViewCount
                + commentConfig.zonePosition - firstPosition);

        if (selectCircleItem != null) {
            mSelectCircleItemH = selectCircleItem.getHeight();
            // When header rows are still on screen and the selected post is the first item, their
            // heights are added. Example: firstPosition 0 and 1 header add the height of child 0.
            if (headViewCount > 0 && firstPosition < headViewCount) {
                if (commentConfig.zonePosition == 0) {
                    for (int i = firstPosition; i < headViewCount; i++) {
                        mSelectCircleItemH += customListView.getChildAt(i)
                                .getHeight();
                    }
                }
            }
        }
        // The comment offset is only needed when replying to a specific comment, not when
        // commenting on the post itself.
        if (commentConfig.commentType == BaseUtil.Type.REPLY && selectCircleItem != null) {

            CommentListLayout commentLv = selectCircleItem
                    .findViewById(R.id.post_list_item_commentListview);
            if (commentLv != null) {

                final View selectCommentItem = commentLv
                        .getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    mSelectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Walks up from the comment row. At each level it adds the parent's height
                    // minus the child's bottom, which is the space below the child inside that
                    // parent. The walk stops at the post row or at a view with no parent.
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }
}
