/*
 * Shows a user's profile from the serializable "info" extra and lets each of four rows be edited
 * in UpdateUserfoActivity. A click sends only the tapped row's current value, and the result
 * brings back only the changed one, which is written into its text view. Gender is kept in a field
 * so later clicks send the updated value. It is held and sent as "boy" or "girl" and read back as
 * "1" or "0".
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

/**
 * 个人资料: 显示用户(extra "info")的头像、昵称、性别、签名和手机号; 点一项用UpdateUserfoActivity修改它,
 * 修改成功后显示新值
 */
public class UserSettingActivity extends BannerBaseActivity implements View.OnClickListener {
	private static final int REQUEST_EDIT = 1;

	private TextView nicknameTv;
	private TextView genderTv;
	private TextView signTv;
	private TextView phoneTv;
	/** "boy" for male, anything else female, as ActivityPersonal reads it. */
	private String gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_user_setting);
		setColumnText(R.string.user_setting_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		ImageView avatarIv = findViewById(R.id.user_setting_avatar_iv);
		nicknameTv = findViewById(R.id.user_setting_nickname_tv);
		genderTv = findViewById(R.id.user_setting_gender_tv);
		signTv = findViewById(R.id.user_setting_sign_tv);
		phoneTv = findViewById(R.id.user_setting_phone_tv);
		findViewById(R.id.user_setting_nickname_layout).setOnClickListener(this);
		findViewById(R.id.user_setting_gender_layout).setOnClickListener(this);
		findViewById(R.id.user_setting_sign_layout).setOnClickListener(this);
		findViewById(R.id.user_setting_phone_layout).setOnClickListener(this);

		// Without extras or "info", nickname and sign keep their layout text and gender stays
		// null, so it shows female. The avatar load then gets a null source, and gray_circle
		// stands in as both placeholder and error image.
		UserInfo info = getIntent().getExtras() == null ? null : (UserInfo) getIntent().getExtras().getSerializable("info");
		String avatar = null;
		if (info != null) {
			avatar = info.getAvatar();
			nicknameTv.setText(info.getNickname());
			gender = info.getGender();
			signTv.setText(OtherUtils.isEmpty(info.getSign()) ? getString(R.string.user_setting_no_sign) : info.getSign());
		}
		showGender();
		// The phone row always starts with the no-phone text; only an edit result replaces it.
		phoneTv.setText(R.string.user_setting_no_phone);
		Glide.with(this).load(avatar).transform(new GlideCircleTransfrom(this))
				.placeholder(R.drawable.gray_circle).error(R.drawable.gray_circle).into(avatarIv);
	}

	private void showGender() {
		genderTv.setText("boy".equals(gender) ? R.string.user_setting_male : R.string.user_setting_female);
	}

	/**
	 * UpdateUserfoActivity shows only the field whose extra is given.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, UpdateUserfoActivity.class);
		switch (v.getId()) {
			case R.id.user_setting_nickname_layout:
				intent.putExtra("name", nicknameTv.getText().toString());
				break;
			case R.id.user_setting_gender_layout:
				// Anything but "boy" is sent as "girl", so a null gender opens the editor on
				// female.
				intent.putExtra("sex", "boy".equals(gender) ? "boy" : "girl");
				break;
			case R.id.user_setting_sign_layout:
				intent.putExtra("mark", signTv.getText().toString());
				break;
			case R.id.user_setting_phone_layout:
				// With no phone saved, this sends the no-phone placeholder text itself.
				intent.putExtra("phonenum", phoneTv.getText().toString());
				break;
			default:
				return;
		}
		startActivityForResult(intent, REQUEST_EDIT);
	}

	/**
	 * The result carries the one changed value: "nickname", "sex" ("1" male, "0" female), "sign" or "phone".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_EDIT || resultCode != RESULT_OK || data == null) {
			return;
		}
		if (data.getStringExtra("nickname") != null) {
			nicknameTv.setText(data.getStringExtra("nickname"));
		}
		if (data.getStringExtra("sex") != null) {
			// Any "sex" value other than "1" becomes "girl". Storing the word form keeps
			// showGender and the next gender click consistent.
			gender = "1".equals(data.getStringExtra("sex")) ? "boy" : "girl";
			showGender();
		}
		if (data.getStringExtra("sign") != null) {
			signTv.setText(data.getStringExtra("sign"));
		}
		if (data.getStringExtra("phone") != null) {
			phoneTv.setText(data.getStringExtra("phone"));
		}
	}
}
