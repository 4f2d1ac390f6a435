/*
 * Shows another user's profile page: a header with avatar, name, honor badge, signature, gender,
 * counts and a follow button, plus a followed-games row and that user's posts in a list. onCreate
 * reads the signed-in uid from shared preferences and the viewed user's id from the intent, builds
 * the list header in initView, then getHeadDatas fetches profile, games and posts in one request
 * and fills the header and adapter. The follow button calls addAttention or cancelAttention
 * depending on the loaded follow flag, and each updates the icon and fan count on success.
 * Commenting runs through the EmojiLayout: updateEditTextBodyVisible stores the comment config,
 * sendData hands it to CommentImpl, and the addComment callback appends the result to the post.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.PostAdapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.EmojiLayout;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IComment;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.PostCommUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;
import com.sydera.iphoneassess.view.GridHorizontalScrollView;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

/***
 * 他人中心页面
 */
public class OtherPersonalTrendsActivity extends PersonalBaseActivity implements View.OnClickListener,IComment,EmojiLayout.SendDataListener {
   /**
    * Post list; headView is added to it as a header, so list positions include that header.
    */
   private RefreshListview customListView;
    private LoadDataErrorLayout dataErrorLayout;
    private PostAdapter adapter;
    private CommentImpl commentImpl;
    private View headView;
    /**
     * Set only by a successful getHeadDatas response; initData and both follow handlers read it,
     * so the follow button depends on a completed load.
     */
    private UserInfo entity;//用户头部资料
    private List<PostInfo> postInfos;
    private List<VqsAppInfo> focusList;
    private View personal_head;
    private String uri;
    /**
     * Post most recently tapped in the list, used to pass its id to the detail page.
     */
    private PostInfo info;//帖子对象
    /**
     * Comment config from the last updateEditTextBodyVisible call; sendData passes it to
     * CommentImpl before hiding the input resets it to null.
     */
    private BaseUtil baseUtil;
    private EmojiLayout emojiLayout;
    private ImageView shafa;
    private LinearLayout item_one_title_tv;
    private GridHorizontalScrollView gridHorizontalScrollView;
    /**
     * Signed-in user's uid from shared preferences, sent as "myid" and as the acting "userId" in
     * follow requests.
     */
    private String userId;
    private ImageView user_avatar;//头像
    private TextView tv_fans;//粉丝数量
    private TextView tv_attention;//关注数量
    private TextView tv_posts;//帖子数量
    private TextView personal_nick_name;//名字
    private ImageView personal_gender;//性别
    private ImageView personal_honnr;//荣誉
    private TextView personal_sign;//个性签名
    private ImageView iv_head_attention;//head头关注按、钮
    /**
     * Id of the profile being shown, read from the "userid" intent extra in onCreate.
     */
    private String otheruserId;
    private String other;
    private int pageNum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_personal_trends);
        commentImpl = new CommentImpl(this);
        userId= SharedPreferencesUtils.getStringDate("uid");
        // The launching intent must carry extras with a "userid" string; getExtras() returns null
        // when there are none.
        otheruserId = getIntent().getExtras().getString("userid");
        // initView runs before getHeadDatas because the request callbacks write into the views it
        // looks up.
        initView();
        setTitleText("个人资料");
        DownVisibility(false);
        SearchVisibility(false);
        getHeadDatas();
    }

    /**
     * Records whether the followed-games row was hidden by the last load; it decides whether the
     * empty-state image "shafa" is hidden.
     */
    boolean gamesRowHidden=true;
    /**
     * Last non-repeated toptype seen while collapsing group labels; as a field it is not reset
     * between loads, so a retry starts comparing against the previous load's last label.
     */
    String toptype="";
    /**
     * Does nothing when otheruserId is empty; otherwise one GET returns the user, the followed
     * games and the posts together.
     */
    private void getHeadDatas() {
        if(!OtherUtils.isEmpty(otheruserId)){
            Map<String,Object> map=new HashMap<>();
            map.put("userid",otheruserId);
            map.put("myid",userId);
            map.put("version", Constant.VERSION_CODE);
            HttpUtil.Get("/index.php?m=vqsNew&c=user&a=user_game",map,new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // The error layout's reload button calls getHeadDatas again, so a failed
                    // request can be retried from here.
                    dataErrorLayout.showNetErrorLayout();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jo=new JSONObject(result);
                        String code=jo.getString("error");
                        // The loading layout is hidden before the code is checked, so it goes away
                        // for both success and server-error replies.
                        dataErrorLayout.hideLoadLayout();
                        if("0".equals(code)) {
                            // org.json getString throws when a key is missing, so any absent field
                            // jumps to the catch below and the games row, posts and adapter are
                            // then not set up.
                            JSONObject object = jo.getJSONObject("user");
                            JSONArray array = jo.getJSONArray("game");
                            entity = new UserInfo();
                            entity.setUserid(object.getString("userid"));
                            entity.setNickname(object.getString("nickname"));
                            entity.setAmount(object.getString("amount"));
                            entity.setAttentionCount(object.getString("attentionCount"));
                            entity.setAvatar(object.getString("avatar"));
                            entity.setBackpic(object.getString("backpic"));
                            entity.setCard_num(object.getString("card_num"));
                            entity.setCollectionGames(object.getString("CollectionGames"));
                            entity.setFansCount(object.getString("fansCount"));
                            entity.setGender(object.getString("gender"));
                            entity.setHonor(object.getString("honor"));
                            entity.setIs_attention(object.getString("is_attention"));
                            entity.setPoint(object.getString("point"));
                            entity.setSign(object.getString("sign"));
                            // Header views are filled as soon as entity is complete, before the
                            // games and posts are parsed.
                            initData();
                            focusList = JSON.parseArray(array.toString(), VqsAppInfo.class);
                            // The followed-games row is shown only when the list has entries, and
                            // gamesRowHidden records whether it was hidden.
                            if (focusList.size() <= 0) {
                                item_one_title_tv.setVisibility(View.GONE);
                                gamesRowHidden=true;
                            } else {
                                gamesRowHidden=false;
                                item_one_title_tv.setVisibility(View.VISIBLE);
                                gridHorizontalScrollView.setData(focusList, OtherPersonalTrendsActivity.this);
                            }
                            // Posts are parsed from the "card" array with mode 2 by PostCommUtils.
                            JSONArray card = jo.getJSONArray("card");
                            postInfos = PostCommUtils.getCommentData2(card, 2);
                            // Clears repeated group labels so only the first post of a run with
                            // the same toptype keeps it; e.g. labels A, A, B, B become A, "", B,
                            // "", since toptype still holds A when the second A is cleared.
                            for(int i=0;i<postInfos.size();i++){
                                if(postInfos.get(i).getToptype().equals(toptype)){
                                    postInfos.get(i).setToptype("");
                                }else {
                                    toptype=postInfos.get(i).getToptype();
                                }
                            }
                            // The empty-state image is hidden when the games row is shown or there
                            // is at least one post; with no games and no posts it keeps the
                            // visibility set by the layout.
                            if(!gamesRowHidden){
                                shafa.setVisibility(View.GONE);
                            }else if(postInfos.size()>0){
                                shafa.setVisibility(View.GONE);
                            }
                            // A new adapter is built on each successful load, so a reload replaces
                            // the whole list rather than appending.
                            adapter = new PostAdapter(OtherPersonalTrendsActivity.this);
                            adapter.setList(postInfos);
                            adapter.setCommentImpl(commentImpl);
                            customListView.setAdapter(adapter);
                            // The footer is hidden because the whole post list comes from this
                            // single request and no further page is requested.
                            customListView.getFrooterLayout().hide();
                        }else{
                            dataErrorLayout.showNetErrorLayout(2);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Copies entity into the header views with fallbacks; any exception is only printed, leaving
     * the remaining views as they were.
     */
    private void initData() {
        try{
            if(entity.getNickname()==null){
                personal_nick_name.setText("无名氏");
            }else{
                personal_nick_name.setText(entity.getNickname());
            }
            if(OtherUtils.isEmpty(entity.getHonor())){
                personal_honnr.setVisibility(View.GONE);
            }else{
                //判断是不是http头
                if(BaseUtil.isHttp(entity.getHonor())){
                    Glide.with(this).load(entity.getHonor()).asBitmap().error(R.drawable.gray_bg).placeholder(R.drawable.gray_bg).into(personal_honnr);//荣誉
                }else{
                    Glide.with(this)
                            .load(BaseUtil.getHonorByStr(this, entity.getHonor()))
                            .asBitmap().error(R.drawable.gray_bg).placeholder(R.drawable.gray_bg).into(personal_honnr);//荣誉
                }
            }
            if(OtherUtils.isEmpty(entity.getSign())){
                personal_sign.setText("没有个性签名你能忍?");
            }else{
                personal_sign.setText(entity.getSign());
            }
            // A null gender and any value other than "boy" both show the female icon.
            if(entity.getGender()==null){
                personal_gender.setBackgroundResource(R.drawable.mine_female);
            }else{
                if("boy".equals(entity.getGender())){
                    personal_gender.setBackgroundResource(R.drawable.mine_male);
                }else{
                    personal_gender.setBackgroundResource(R.drawable.mine_female);
                }
            }
            if(entity.getAvatar()!=null){
                Glide.with(this).load(entity.getAvatar()).transform(new GlideCircleTransfrom(this)).error(R.drawable.gray_circle).placeholder(R.drawable.gray_circle).into(user_avatar);//头像
            }
            // Counts are shown as raw server strings after the label, e.g. fansCount "12" gives
            // "粉丝12".
            tv_fans.setText("粉丝"+entity.getFansCount());//粉丝
            tv_attention.setText("关注"+entity.getAttentionCount());//关注
            tv_posts.setText("帖子"+entity.getCard_num());//帖子
            // is_attention "0" means not followed and shows app_attention2; any other value shows
            // app_attention1, the same mapping the follow handlers use.
            if("0".equals(entity.getIs_attention())){
                iv_head_attention.setImageResource(R.drawable.app_attention2);//关注  或者取消关注
            }else{
                iv_head_attention.setImageResource(R.drawable.app_attention1);//关注  或者取消关注
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public void initView(){
        customListView=this.findViewById(R.id.post_trends_listview);
        headView=ViewUtils.getLayout(this,R.layout.other_personal_listviewhead);
        shafa=ViewUtils.find(headView, R.id.shafa);
        item_one_title_tv=ViewUtils.find(headView, R.id.item_one_title_tv);
        gridHorizontalScrollView = ViewUtils.find(headView, R.id.view_hub);
        personal_head=ViewUtils.find(headView, R.id.personal_head_me);
        user_avatar=ViewUtils.find(personal_head, R.id.user_avatar);
        tv_fans=ViewUtils.find(personal_head, R.id.tv_fans);
        tv_attention=ViewUtils.find(personal_head, R.id.tv_attention);
        tv_posts=ViewUtils.find(personal_head, R.id.tv_posts);
        personal_nick_name=ViewUtils.find(personal_head, R.id.nick_name);
        personal_gender=ViewUtils.find(personal_head, R.id.gender);
        personal_honnr=ViewUtils.find(personal_head, R.id.honnr);
        personal_sign=ViewUtils.find(personal_head, R.id.sign);
        iv_head_attention=ViewUtils.find(personal_head, R.id.iv_head_attention);
        ViewUtils.setOnClickListener(tv_fans, this);
        ViewUtils.setOnClickListener(item_one_title_tv, this);
        ViewUtils.setOnClickListener(tv_attention, this);
        ViewUtils.setOnClickListener(tv_posts, this);
        ViewUtils.setOnClickListener(iv_head_attention, this);
        // Pull-to-refresh and pull-to-load are off; the list is filled only by getHeadDatas.
        customListView.setAutoLoadEnable(true);
        customListView.setPullLoadEnable(false);
        customListView.setPullRefreshEnable(false);
        customListView.setOnItemClickListener(postClickListener);
        // The header is added here, well before the adapter is set in the load callback, as
        // ListView requires headers to be added before setAdapter on older platform versions.
        customListView.addHeaderView(headView);
        dataErrorLayout = findViewById(R.id.post_trends_load_data_errorlayout);
        dataErrorLayout.setReLoadBtnListener(new LoadDataErrorLayout.IReLoadBtnListener() {
            @Override
            public void clickRefresh() {
                getHeadDatas();
            }
        });
        emojiLayout = findViewById(R.id.post_trends_emojiLayout);
        emojiLayout.setSendDataListener(this);
        // While the emoji input is showing, a touch on the list hides it and returns true so that
        // touch does not also scroll or click; passing null also clears the stored comment config.
        customListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isHandle = false;
                if(emojiLayout.getVisibility()==View.VISIBLE){
                    updateEditTextBodyVisible(View.GONE,null);
                    isHandle = true;
                }
                return isHandle;
            }
        });
    }

    /**
     * getItemAtPosition counts the header view, so the position maps to the same adapter entry the
     * tapped row shows; any exception is only printed.
     */
    private AdapterView.OnItemClickListener postClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View arg1, int position,long arg3) {
            try{
                info=(PostInfo)adapterView.getItemAtPosition(position);
                Bundle bundle=new Bundle();
                bundle.putString("postid",info.getId());
                IntentUtils.goTo(OtherPersonalTrendsActivity.this, PostsDetailActivity.class, bundle);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    /**
     * The comment goes to CommentImpl with the full post list and the stored config, which says
     * which post or reply it targets; the input is hidden afterwards, which clears that config.
     */
    @Override
    public void sendData(EditText editText, String content) {
        if(commentImpl!=null){
            commentImpl.addComment(adapter.getList(), content, baseUtil);
        }
        updateEditTextBodyVisible(View.GONE,null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_layout_back://返回
                BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
                finish();
                break;
            // Fans and following both open GuanzhuActivity with the viewed user's id; the "extra"
            // value "4" or "3" selects which list it shows.
            case R.id.tv_fans://粉丝
                Intent intent1=new Intent();
                intent1.putExtra("extra", "4");
                intent1.putExtra("id",otheruserId);
                intent1.setClass(this,GuanzhuActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_attention://关注
                try{
                    Intent intent=new Intent();
                    intent.putExtra("extra", "3");
                    intent.putExtra("id",otheruserId);
                    intent.setClass(this,GuanzhuActivity.class);
                    startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_posts://帖子
                // The posts page opens only when someone is signed in, but it is given the viewed
                // user's id with "other" set to "2".
                if(!OtherUtils.isEmpty(userId)){
                    Intent intent=new Intent();
                    intent.putExtra("userId",otheruserId);
                    intent.putExtra("other","2");
                    intent.setClass(this, PostTrendsActivity.class);
                    startActivity(intent);
                }
                break;
            // The action follows the loaded flag: "0" (not followed) sends a follow request,
            // anything else sends an unfollow.
            case R.id.iv_head_attention:
                if(!OtherUtils.isEmpty(otheruserId)){
                    if("0".equals(entity.getIs_attention())){
                        addAttention();
                    }else{
                        cancelAttention();
                    }
                }
                break;
        }
    }

    /**
     * Posts an unfollow of otheruserId by userId; network errors and cancellations are ignored, so
     * the header stays unchanged then.
     */
    private void cancelAttention() {
       Map<String,Object> map=new HashMap<>();
        map.put("userId", userId);
        map.put("attention_userId",otheruserId);
        HttpUtil.Post(Constant.CANCEL_ATTENTION, map,new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                try{
                    String code=new JSONObject(result).getString("error");
                    if("0".equals(code)){
                        // Icon, flag and count are updated only when a fan count was loaded; with
                        // an empty count a successful reply changes nothing on screen.
                        if(OtherUtils.isNotEmpty(entity.getFansCount())){
                            if("0".equals(entity.getIs_attention())){
                                iv_head_attention.setImageResource(R.drawable.app_attention2);
                            }else{
                                entity.setIs_attention("0");
                                ToastUtil.showToast(OtherPersonalTrendsActivity.this, "取消关注");
                                iv_head_attention.setImageResource(R.drawable.app_attention2);
                            }
                            // entity's fansCount is never written here, so the shown count is
                            // always the loaded value minus one, e.g. loaded "5" shows "粉丝4"; a
                            // loaded "0" shows "粉丝  0". A non-numeric count throws into the catch,
                            // which shows the failure toast.
                            if(Integer.valueOf(entity.getFansCount())>0){
                                tv_fans.setText("粉丝"+(Integer.valueOf(entity.getFansCount())-1));
                            }else{
                                tv_fans.setText("粉丝  0");
                            }
                        }
                    }else{
                        ToastUtil.showToast(OtherPersonalTrendsActivity.this, "取消失败");
                    }
                }catch(Exception e){
                    ToastUtil.showToast(OtherPersonalTrendsActivity.this, "取消失败");
                }
            }
        });
    }
    /**
     * Posts a follow of otheruserId by userId; as with unfollow, errors and cancellations leave
     * the header unchanged.
     */
    private void addAttention() {
        Map<String,Object> map=new HashMap<>();
        map.put("userId", userId);
        map.put("attention_userId",otheruserId);
        HttpUtil.Post(Constant.ADD_ATTENTION, map,new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jo=new JSONObject(result);
                    String code=jo.getString("error");
                    if("0".equals(code)){
                        if(OtherUtils.isNotEmpty(entity.getFansCount())){
                            // Only a not-followed state flips to "1" with a toast; if the flag was
                            // already set the icon is set to app_attention2 without changing the
                            // flag.
                            if("0".equals(entity.getIs_attention())){
                                entity.setIs_attention("1");
                                ToastUtil.showToast(OtherPersonalTrendsActivity.this, "关注成功");
                                iv_head_attention.setImageResource(R.drawable.app_attention1);
                            }else{
                                iv_head_attention.setImageResource(R.drawable.app_attention2);
                            }
                            if(!OtherUtils.isEmpty(entity.getFansCount())){
                                // The count shown is the loaded fansCount plus one, e.g. "5" shows
                                // "粉丝6", since entity's count is not updated; a non-numeric value
                                // throws into the catch, which only prints the trace.
                                tv_fans.setText("粉丝"+(Integer.valueOf(entity.getFansCount())+1));
                            }else{
                                tv_fans.setText("粉丝 0");
                            }
                        }
                        // The list is redrawn after any successful follow reply, whether or not
                        // the header changed.
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(OtherPersonalTrendsActivity.this, "关注失败");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void addComment(int circlePosition, CommentBean addItem) {
        if (addItem != null) {
            adapter.getList().get(circlePosition).getComments().add(addItem);
            int num = Integer.valueOf(adapter.getList().get(circlePosition).getReplyCount());
            adapter.getList().get(circlePosition).setReplyCount(String.valueOf(num+1));
            adapter.notifyDataSetChanged();
        }
        // The input is cleared and its default hint restored even when addItem is null.
        emojiLayout.getSendContentEt().setText("");
        emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
    }

    @Override
    public void deleteComment(int circlePosition, String commentId) {

    }

    @Override
    public void deletePosts(String postsId) {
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
    public void updateEditTextBodyVisible(int visibility, BaseUtil mbaseUtil) {
        this.baseUtil = mbaseUtil;
        emojiLayout.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(mbaseUtil);
        if (visibility == View.VISIBLE) {
            emojiLayout.getSendContentEt().requestFocus();
            // When replying to a particular user the hint becomes "回复：" plus that user's nickname;
            // otherwise the generic discuss hint is used.
            if(OtherUtils.isNotEmpty(baseUtil.replyUser)){
                emojiLayout.getSendContentEt().setHint("回复："+baseUtil.replyUser.getNickname());
            }else{
                emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
            }
            BaseUtil.showSoftKeyboard(emojiLayout.getSendContentEt());
        } else if (View.GONE == visibility) {
            BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
        }
    }
    /**
     * 测量帖子itemview高度
     * @param commentConfig
     */
    private int mSelectCircleItemH;
    /**
     * Distance from the bottom of the chosen comment row to the bottom of its post row, summed
     * across every layout level between them.
     */
    private int mSelectCommentItemOffset;
    /**
     * Does nothing for a null config; otherwise measures on-screen views only, so nothing changes
     * when the chosen post is scrolled out of view.
     */
    private void measureCircleItemHighAndCommentItemOffset(BaseUtil commentConfig) {
        if (commentConfig == null)
            return;
        int headViewCount = customListView.getHeaderViewsCount();
        int firstPosition = customListView.getFirstVisiblePosition();
        // getChildAt indexes visible children only, so the adapter position is shifted by the
        // header count and the first visible position; e.g. one header, first visible 0,
        // zonePosition 2 gives child 3.
        View selectCircleItem = customListView.getChildAt(commentConfig.zonePosition + headViewCount - firstPosition);
        if(selectCircleItem != null){
            mSelectCircleItemH = selectCircleItem.getHeight();
            // When the first post is chosen and header rows are still on screen, their heights are
            // added; e.g. firstPosition 0 and one header adds child 0's height.
            if (headViewCount > 0 && firstPosition < headViewCount) {
                if (commentConfig.zonePosition == 0) {
                    for (int i = firstPosition; i < headViewCount; i++) {
                        mSelectCircleItemH += customListView.getChildAt(i).getHeight();
                    }
                }
            }
        }
        // A reply is measured against a comment row inside the chosen post, so it is measured only
        // while that post's view is on screen.
        if (commentConfig.commentType == BaseUtil.Type.REPLY && selectCircleItem != null) {
            CommentListLayout commentLv = selectCircleItem.findViewById(R.id.post_list_item_commentListview);
            if(commentLv != null){
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if(selectCommentItem != null){
                    mSelectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Walks parent by parent from the comment row up to the post row, adding each
                    // parent's height minus the child's bottom; e.g. a comment ending at 80 in a
                    // 100-high list, and a list ending at 300 in a 320-high post row, give 20 + 20
                    // = 40.
                    do{
                        int subItemBottom = parentView.getBottom();
                        parentView =  (View) parentView.getParent();
                        if(null != parentView){
                            mSelectCommentItemOffset += parentView.getHeight() - subItemBottom;
                        }
                    }while(parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }
}
