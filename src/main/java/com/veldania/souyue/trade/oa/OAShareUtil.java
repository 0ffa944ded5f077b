/*
 * Shares a contact's card to a chosen channel. homePageShareHelper checks storage and the network,
 * builds a ShareContent from the contact with getShareContent, and then routes it by position code
 * to a share service or to the in-app IM share screen. The Weibo share returns an SsoHandler,
 * which is kept so that authorizeSINA can pass the activity result back to it. A link set through
 * setShortUrl before sharing replaces the contact's own link.
 */
package com.veldania.souyue.trade.oa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.im.ac.IMShareActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByTencentQQ;
import com.veldania.souyue.share.ShareByTencentQQZone;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.trade.oa.contacts.ContactInfo;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

public class OAShareUtil{
	private SsoHandler mSsoHandler;
	private String shortUrl;
	
	
	public void homePageShareHelper(Activity activity, int position,ContactInfo info,AQuery mAquery) {
		
		// Both checks return before anything is built and show a toast instead, so nothing is
		// shared without an SD card and a network.
		if (!Utils.isSDCardExist()) {
			Toast.makeText(MainApplication.getInstance(),activity.getString(R.string.sdcard_exist), Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(activity,activity.getString(R.string.nonetworkerror),Toast.LENGTH_SHORT).show();
			return;
		}
		ShareContent content = getShareContent(info,mAquery);
		
		
		
		// The codes are: 1 Weibo, 2 and 3 WeChat (3 passes true as the second share argument), 4
		// email, 9 the in-app IM share, 11 QQ and 12 Qzone. Any other value builds the content and
		// then does nothing.
		switch (position) {
		case 1:// sina weibo
			content.setContent(info.uname);
			mSsoHandler = ShareByWeibo.getInstance().share(activity, content);
			break;
		case 2:// wx
			UpEventAgent.onSrpShare(activity, content.getKeyword() , content.getSrpId(), "wx");
			ShareByWeixin.getInstance().share(content, false);
			break;
		case 3:// wxfriend
			content.setContent(info.uname);
			
			String wxFriendUrl = content.getUrl();
			if (wxFriendUrl != null&& wxFriendUrl.contains("urlContent.groovy?")) {
				// Inserts keyword and srpId right after the query mark and keeps the old query.
				// For example, urlContent.groovy?id=5 becomes
				// urlContent.groovy?keyword=K&srpId=S&id=5, where K and S are the encoded keyword
				// and srpId.
				wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?","urlContent.groovy?keyword="+ StringUtils.enCodeRUL(content.getKeyword()) + "&srpId="+ StringUtils.enCodeRUL(content.getSrpId()) + "&");
			}
			
			content.setUrl(wxFriendUrl);
			
			UpEventAgent.onSrpShare(activity, content.getKeyword() , content.getSrpId(), "friend");
			ShareByWeixin.getInstance().share(content, true);
			
			break;
		case 4:// email
			ShareByEmailOrOther.shareByEmail(activity, content);
			break;
		case 9:// 分享给搜悦好友
			content.setContent(info.uname);
			Posts mPost = new Posts();
			mPost.setTitle(content.getTitle());
			mPost.setContent(content.getContent());
			mPost.setImage_url(content.getPicUrl());
			mPost.setKeyword(content.getKeyword());
			mPost.setSrpId(content.getSrpId());
			mPost.setUrl(content.getUrl());
			// The Posts object carries the title, text, image URL, keyword, srpId and URL from the
			// share content into IMShareActivity, together with the flag extras below.
			Intent intent = new Intent(activity,IMShareActivity.class);
			intent.putExtra("Posts", mPost);
			intent.putExtra("isSYFriend", true);
			intent.putExtra("fromType", 0);
			intent.putExtra("interest_logo", content.getPicUrl());
			intent.putExtra("isFromBlog", true);
			intent.putExtra("fromWhere", 0);
			activity.startActivity(intent);
			break;
		case 11:// 腾讯qq
			ShareByTencentQQ.getInstance().share(activity, content);
			break;
		case 12:// 腾讯qzone
			ShareByTencentQQZone.getInstance().share(activity, content);
			break;
		default:
			break;
		}
	}


	public ShareContent getShareContent(ContactInfo info,AQuery mAquery) {
		// 获取缓存图片
		Bitmap imageBitmap = null;
		// The bitmap comes from AQuery's cache first, then from the UniversalImageLoader disc
		// cache file. Any exception on this path leaves the bitmap null, and the share goes ahead
		// without an image.
		try {
			if (!TextUtils.isEmpty(info.image)) {
				imageBitmap = mAquery.getCachedImage(info.image);
				if (imageBitmap == null) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(info.image).getAbsolutePath());
				}
			}
		} catch (Exception e) {
			imageBitmap = null;
		}
		String targetUrl;
		// A non-empty shortUrl set through setShortUrl takes priority; otherwise info.joblevel is
		// used as the link.
		if (shortUrl!= null && !"".equals(shortUrl)) {
			targetUrl = shortUrl;
		} else {
			targetUrl = info.joblevel;
		}
		ShareContent content = new ShareContent(info.uname + "名片",
				targetUrl, imageBitmap, "", info.image);
		content.setKeyword(info.uname);
		content.setSrpId(info.uname);
		content.setUrl(targetUrl);
		return content;
	}
	
	public void authorizeSINA(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void setShortUrl(String _shortUrl){
		shortUrl = _shortUrl;
	}


	
}
