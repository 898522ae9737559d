/*
 * Avatar image that draws a border chosen by rank around a user's picture: ranks 1 to 3 get the
 * top-three border color, and all others get the normal one. The border is 2 dp wide either way.
 * bindRank takes the avatar URL and rank from a DollRankEntity and passes them to loadAvatar.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.DollRankEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;

import unnamed.DisplayUtils;

public class RankAvatarImageView extends CustomImageView {

	private int borderWidth;
	private int borderColor;
	private int topBorderColor;

	/**
	 * Only constructor; colors and width are resolved once here, with the width converted from dp
	 * to pixels.
	 */
	public RankAvatarImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		borderColor = getResources().getColor(R.color.rank_avatar_border);
		topBorderColor = getResources().getColor(R.color.rank_avatar_border_top3);
		borderWidth = DisplayUtils.dpToPx(context, 2.0f);
	}

	public void bindRank(DollRankEntity entity) {
		UserInfoEntity userInfoVo = entity.getUserInfo();
		int rank = entity.getSortNum();

		loadAvatar(userInfoVo.getAvatar(), rank);
	}

	public void loadAvatar(String avatar, int rank) {
		// Inclusive range, so 0, negative ranks and ranks of 4 or more take the normal color.
		if (1 <= rank && rank <= 3) {
			setImageUrlWithPadding(avatar, topBorderColor, borderWidth);
		} else {
			setImageUrlWithPadding(avatar, borderColor, borderWidth);
		}
	}

}
