/*
 * Edits up to four profile fields (nickname, gender, signature and phone), showing only the
 * sections whose intent extra is present. Tapping send compares each field with its starting extra
 * and copies only changed, non-empty values into the instance fields. It then posts them with the
 * stored uid to Constant.UPDATE_USER_URL. A reply whose "error" is "0" closes the screen and
 * returns at most one changed value to the caller; any other reply is only logged and the screen
 * stays open. Gender is held as text in genderTv, "1" for male and "0" otherwise, and the male and
 * female rows only change that text and the checkbox backgrounds.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.EmojiFilter;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class UpdateUserfoActivity extends BannerBaseActivity implements View.OnClickListener{

	private TextView maleTv , femaleTv , title_layout_send_iv , genderTv;
	private RelativeLayout malelayout , femalelayout;
	private LinearLayout namelayout , sexlayout , marklayout , mobilelayout ;
	private EditText markEt,mobileEt,  et_set_name;
	/**
	 * Values to send. Each stays null until its check passes, and a value set on one send tap is
	 * not cleared before the next.
	 */
	private String sex , phone , sign, nickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_update_userinfo);
		initUI();
		initView();
		setColumnText("资料修改");
		hiddenIcon();
		isShowLineView(View.GONE);
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		namelayout = findViewById(R.id.ll_setname);
		sexlayout = findViewById(R.id.user_sexlayout);
		marklayout = findViewById(R.id.user_set_marklayout);
		mobilelayout = findViewById(R.id.user_set_mobilelayout);
		malelayout = findViewById(R.id.user_sex_male_layout);
		femalelayout = findViewById(R.id.user_sex_femal_layout);
		maleTv = findViewById(R.id.user_set_male_sexTv);
		femaleTv = findViewById(R.id.user_set_femalsexTv);
		title_layout_send_iv = findViewById(R.id.title_layout_send_iv);
		markEt = findViewById(R.id.user_set_markEt);
		mobileEt = findViewById(R.id.user_set_mobileEt);
		genderTv = findViewById(R.id.user_set_gender);
		et_set_name = ViewUtils.find(this, R.id.et_set_name);
		
		malelayout.setOnClickListener(this);
		femalelayout.setOnClickListener(this);
		title_layout_send_iv.setOnClickListener(this);
		
		// The signature is capped at 16 characters and the nickname at 6, and both also pass
		// through EmojiFilter.
		markEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16)
				, new EmojiFilter()});
		et_set_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)
				, new EmojiFilter()});
	}

	public void initView() {
		String name = getIntent().getStringExtra("name");
		String sex = getIntent().getStringExtra("sex");
		String mark = getIntent().getStringExtra("mark");
		String phone = getIntent().getStringExtra("phonenum");
		if (name != null) {
			namelayout.setVisibility(View.VISIBLE);
			et_set_name.setText(name);
			et_set_name.setSelection(et_set_name.getText().length());
			
			et_set_name.setHint("请输入您的昵称（最多6个字符）");
		}else {
			namelayout.setVisibility(View.GONE);
		}
		if (sex != null) {
			sexlayout.setVisibility(View.VISIBLE);
			// Only "boy" counts as male; any other non-null extra marks female and sets code "0".
			if ("boy".equals(sex)) {
				maleTv.setBackgroundResource(R.drawable.checkbox_checked);
				genderTv.setText("1");
			}else {
				femaleTv.setBackgroundResource(R.drawable.checkbox_checked);
				genderTv.setText("0");
			}
		}else {
			sexlayout.setVisibility(View.GONE);
		}
		if (mark != null) {
			marklayout.setVisibility(View.VISIBLE);
			// A signature extra equal to the placeholder "添加签名" is not copied in, so the field
			// starts empty.
			if(!"添加签名".equals(mark)){
				markEt.setText(mark);
				markEt.setSelection(markEt.getText().length());
			}
		}else {
			marklayout.setVisibility(View.GONE);
		}
		if (phone != null) {
			mobilelayout.setVisibility(View.VISIBLE);			
			// Likewise, the placeholder "未绑定手机号码" leaves the phone field empty.
			if(!"未绑定手机号码".equals(phone)){
				mobileEt.setText(phone);
				mobileEt.setSelection(mobileEt.getText().length());
			}
		}else {
			mobilelayout.setVisibility(View.GONE);
		}
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_layout_back: //返回
			finish();
			break;
			
		case R.id.title_layout_send_iv://发送
			
			if(validateName()){
				// Stores the untrimmed text, even though validateName compares the trimmed one.
				nickName = et_set_name.getText().toString();
			}
			
			if(validateSex()){				
				 sex = genderTv.getText().toString();
			}
			
			if(validateMark()){
				sign = markEt.getText().toString();
				
			}
			
			// A blank phone field, or one equal to the starting number, is not an error: the
			// update goes on without a phone value.
			if(validatePhone()){
				 phone = mobileEt.getText().toString();
			}else if(!"".equals(mobileEt.getText().toString().trim())
					&& !mobileEt.getText().toString().trim().equals(getIntent().getStringExtra("phonenum"))){
				// A changed number that is not a valid one is refused, and the screen stays open.
				ToastUtil.showToast(this, "手机号码输入有误");
				break;
			}
			
			
			updateUserInfo();
			
			break;
		case R.id.user_sex_male_layout://选择男性
			maleTv.setBackgroundResource(R.drawable.checkbox_checked);
			genderTv.setText("1");
			// Clears the other option by making its background transparent.
			femaleTv.setBackgroundColor(Color.parseColor("#00000000"));
			break;
		case R.id.user_sex_femal_layout://选择女性
			femaleTv.setBackgroundResource(R.drawable.checkbox_checked);
			genderTv.setText("0");
			maleTv.setBackgroundColor(Color.parseColor("#00000000"));
			break;
		}
	}
	
	/**
	 * 验证用户名
	 */
	private boolean validateName(){
		String name = et_set_name.getText().toString().trim();
		String oldname = getIntent().getStringExtra("name");
		// True only when the trimmed name is non-empty and differs from the "name" extra; a null
		// extra counts as different.
		return (!name.equals(oldname) && !"".equals(name))? true:false ;
	}
	
	/**
	 * 验证用户性别
	 */
	private boolean validateSex(){
		// Example: with extra "boy", a tap on female makes the code "0", which differs from "1",
		// so the check passes and sex becomes "0".
		String code = genderTv.getText().toString();
	
		// True when genderTv is non-empty and differs from the code of the "sex" extra ("boy" is
		// "1", any other value "0").
		return (!"".equals(code) && !code.equals("boy".equals(getIntent().getStringExtra("sex")) ? "1" : "0")) ? true : false ;
	}
	
	/**
	 * 验证签名
	 */
	private boolean validateMark(){
		String mark = markEt.getText().toString().trim();
		String oldmark = getIntent().getStringExtra("mark");
		return (!mark.equals(oldmark) && !"".equals(mark))? true :false;
	}
	
	/**
	 * 验证手机号
	 */
	private boolean validatePhone(){
		String phone = mobileEt.getText().toString().trim();
		// Matches exactly 11 characters: "1", one character from the class, then nine digits.
		// "13812345678" passes and "1381234567" does not.
		String regExp = "^1[3|4|5|7|8][0-9]\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		boolean flag = p.matcher(phone).matches() ;
		String oldphone = getIntent().getStringExtra("phonenum");
		// The number must also differ from the "phonenum" extra, so entering the same number again
		// returns false.
		return (!phone.equals(oldphone) && flag)? true : false ;
	}
	
	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(){
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userNickName",nickName);
		map.put("userGender",sex);
		map.put("userSign",sign);
		map.put("userPhone",phone);
		// userId comes from the "uid" value saved in SharedPreferences; fields left null are still
		// put into the map.
		map.put("userId", SharedPreferencesUtils.getStringDate("uid"));
		
		HttpUtil.Post(Constant.UPDATE_USER_URL, map, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// getString throws when "error" is missing, which lands in the catch and
					// leaves the screen open.
					String error = jsonObject.getString("error");
					// The result intent carries only the first non-empty value in the order
					// nickname, sex, sign, phone, so if both nickname and sign changed only
					// "nickname" is returned. The screen finishes even when no value was set, and
					// in that case no result is set here.
					if("0".equals(error)){
						Intent intent = new Intent(UpdateUserfoActivity.this,UserSettingActivity.class);
						if(OtherUtils.isNotEmpty(nickName)){
							intent.putExtra("nickname", nickName);
							
							setResult(RESULT_OK, intent);
						}else if(OtherUtils.isNotEmpty(sex)){
							intent.putExtra("sex", sex);
							
							setResult(RESULT_OK, intent);
						}else if(OtherUtils.isNotEmpty(sign)){
							intent.putExtra("sign", sign);
							
							setResult(RESULT_OK, intent);
						}else if(OtherUtils.isNotEmpty(phone)){
							intent.putExtra("phone", phone);
							
							setResult(RESULT_OK, intent);
						}
						finish();
					}else{
						LogUtil.e("updateuserinfo", "errorcode:" + error);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Throwable throwable, boolean b) {
			}
			
			@Override
			public void onCancelled(Callback.CancelledException e) {				
			}
			
			@Override
			public void onFinished() {				
			}
		});
	}

}
