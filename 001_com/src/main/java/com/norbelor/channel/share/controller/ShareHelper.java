/*
 * Shows the share picker and sends the chosen share to its target app. showShareDialog lists
 * matching apps through ShareTargetList and ShareDialog2, and a tap on an app returns to
 * shareToTarget. shareToTarget logs an analytics event and hands Facebook shares to the Facebook
 * activities or service. Otherwise it builds an ACTION_SEND intent with buildShareIntent and
 * starts it. SHARE_APP_PACKAGES decides both which resolved apps appear and their order. analysis
 * is a replaceable static sink that defaults to AnalysisStub.
 */
package com.norbelor.channel.share.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.norbelor.channel.share.FacebookTempLoginActivity;
import com.norbelor.channel.share.FbShareActivity;
import com.norbelor.channel.share.service.FacebookShareService;
import com.norbelor.dialog.CustomDialogBuilder;
import com.norbelor.lib.params.KeyValueStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareHelper {

	private static final String TAG = ShareHelper.class.getSimpleName();
	// Supported share targets; the position in this list sets the display order.
	final static ArrayList SHARE_APP_PACKAGES = new ArrayList();
	/**
	 * Public and static so the host can swap in a real store; every share to an app target writes
	 * one event through it.
	 */
	public static KeyValueStore analysis;
	static {
		SHARE_APP_PACKAGES.add("com.facebook.katana");
		SHARE_APP_PACKAGES.add("com.twitter.android");
		SHARE_APP_PACKAGES.add("com.whatsapp");
		SHARE_APP_PACKAGES.add("com.bsb.hike");
		SHARE_APP_PACKAGES.add("com.instagram.android");
		SHARE_APP_PACKAGES.add("com.sgiggle.production");
		SHARE_APP_PACKAGES.add("jp.naver.line.android");
		SHARE_APP_PACKAGES.add("com.kakao.talk");
		SHARE_APP_PACKAGES.add("com.facebook.orca");
		SHARE_APP_PACKAGES.add("com.viber.voip");
		SHARE_APP_PACKAGES.add("com.bbm");
		SHARE_APP_PACKAGES.add("com.undefware.vkchat");
		SHARE_APP_PACKAGES.add("com.google.android.apps.plus");
		SHARE_APP_PACKAGES.add("com.snapchat.android");
		SHARE_APP_PACKAGES.add("com.pinterest");
		SHARE_APP_PACKAGES.add("com.tumblr");
		SHARE_APP_PACKAGES.add("com.linkedin.android");
		SHARE_APP_PACKAGES.add("com.instagram.android");
		// An entry of the form package/activity admits only that activity. Other com.tencent.mm
		// activities match no entry and are left out, because the bare package is not listed.
		SHARE_APP_PACKAGES.add("com.tencent.mm/com.tencent.mm.ui.tools.ShareToTimeLineUI");
		SHARE_APP_PACKAGES.add("com.tencent.mm/com.tencent.mm.ui.tools.ShareImgUI");
		SHARE_APP_PACKAGES.add("com.google.android.gm");
		SHARE_APP_PACKAGES.add("com.android.email");
		SHARE_APP_PACKAGES.add("com.path");
		SHARE_APP_PACKAGES.add("com.google.android.talk");
		SHARE_APP_PACKAGES.add("com.android.mms");
		SHARE_APP_PACKAGES.add("com.sina.weibo");
		SHARE_APP_PACKAGES.add("com.ucmobile");
		SHARE_APP_PACKAGES.add("com.mt.mtxx.mtxx");
		analysis = new AnalysisStub();
	}

	private static void showShareDialog(Activity ctx, String packageName, String dialogTitle, ShareContent2 content, DialogInterface.OnDismissListener listener) {
		ShareTargetList dataSource = new ShareTargetList(ctx, packageName, Intent.ACTION_SEND, TextUtils.isEmpty(content.getLocalImagePath()) ? "text/plain" : "image/*");

		ShareDialog2 dialog = new ShareDialog2(ctx, dataSource, content);
		// A failure to show is logged and swallowed. dialog.dialog then stays null, which
		// ShareItemClickListener checks before dismissing.
		try {
			CustomDialogBuilder builder = new CustomDialogBuilder(ctx);
			builder.setTitle(dialogTitle);
			builder.setCustomView(dialog.gridView);
			builder.setOnDismissListener(listener);
			Dialog dlg = builder.show();
			dialog.dialog = dlg;
		} catch (Throwable e) {
			Log.e(TAG, "Show dialog failed and safe ignored.", e);
		}
	}

	public static void shareWithResource(Activity ctx, int dialogTitle, ShareContent2 content, DialogInterface.OnDismissListener onDismiss) {
		// dialogTitle is a string resource ID, resolved against the activity.
		shareText(ctx, ctx.getString(dialogTitle), content, onDismiss);
	}


	public static void shareText(Activity ctx, String title, ShareContent2 content, DialogInterface.OnDismissListener onDismiss) {
		showShareDialog(ctx, null, title, content, onDismiss);
	}


	/**
	 * Reached through ShareDialog2.launchTarget after the user taps an app entry.
	 */
	static void shareToTarget(Activity ctx, ComponentName componentName, ShareContent2 content) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("G", content.getGameKey());
		// Analytics receive the target as the CRC-32 number of its package name rather than the
		// name itself.
		param.put("C", String.valueOf(Crc32Util.crc32(componentName.getPackageName())));
		analysis.putAll("GG6", param);

		// Facebook shares are handled entirely by handleFacebookShare, which also finishes the
		// activity, so nothing below runs for them.
		if (handleFacebookShare(ctx, componentName, content)) {
			return;
		}
		Log.i(TAG, "packageName : " + componentName.getPackageName() + ", className : " + componentName.getClassName());
		// Screenshot sharing needs login token, image path, game key and player ID, or
		// checkShareParams throws. The upload service starts from this activity's own intent, and
		// the normal send below still runs.
		if (content.isShareScreenshots()) {
			checkShareParams(content);
			Intent intent = ctx.getIntent();
			intent.setClass(ctx, FacebookShareService.class);
			ctx.startService(intent);
		}
		File img;
		// No image is attached when there is no local path, or for the com.tencent.mm ShareImgUI
		// or com.tencent.mobileqq JumpActivity targets. Those get a text/plain intent.
		if (TextUtils.isEmpty(content.getLocalImagePath())
				|| isWeChatImageShare(componentName)
				|| isQqJumpActivity(componentName)
				) {
			img = null;
		} else {
			// Uri.parse(...).getPath() accepts either a file: URI or a plain absolute path, which
			// parses to itself.
			img = new File(Uri.parse(content.getLocalImagePath()).getPath());
		}
		String subject = content.getTitle();
		String text = content.getDescription();
		String url = content.getShareUrl();
		// Message is description and URL joined by one space. For example, "Play now" and "U" give
		// "Play now U". A description alone keeps its trailing space, a URL alone is used as is,
		// and both empty give an empty string that buildShareIntent skips.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			sb.append(text).append(" ");
		}
		if (!TextUtils.isEmpty(url)) {
			sb.append(url);
		}

		Intent intent = buildShareIntent(componentName, subject, sb.toString(), img);
		// Any failure, such as no matching activity or an image path outside the FileProvider's
		// configured roots, is logged and dropped.
		try {
			if (img != null) {
				// A file: URI may not leave the app from API 24, so the image goes out through the
				// FileProvider with a read grant.
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".share", img));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			ctx.startActivity(intent);
		} catch (Throwable e) {
			Log.e(TAG, "start activity failed and safe ignored.", e);
		}
	}

	private static void checkShareParams(ShareContent2 content) {
		// Throws NullPointerException if any of login token, local image path, game key or player
		// ID is empty, which stops callers before they start the upload service.
		if (TextUtils.isEmpty(content.getLoginToken())
				|| TextUtils.isEmpty(content.getLocalImagePath())
				|| TextUtils.isEmpty(content.getGameKey())
				|| TextUtils.isEmpty(content.getPlayerId())) {
			throw new NullPointerException("loginToken or thumbnailUrl or gameKey or playerId is Null ! ");
		}
	}

	private static boolean handleFacebookShare(Activity ctx,
			ComponentName componentName, ShareContent2 content) {
		// Applies only to packages containing com.facebook, which covers both such entries in
		// SHARE_APP_PACKAGES. It also needs a share URL and the Facebook SDK present; otherwise
		// the plain intent path runs.
		if (!componentName.getPackageName().contains("com.facebook")
				|| TextUtils.isEmpty(content.getShareUrl()) || !isFacebookSdkAvailable()) {
			return false;
		}
		// The activity's own intent, with its extras, is redirected to the next component.
		Intent intent = ctx.getIntent();
		if (content.isFbSilentShare()) {
			checkShareParams(content);
			intent.setAction("action_share_upload");
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			// With a current token holding publish_actions, the upload runs in
			// FacebookShareService; otherwise FacebookTempLoginActivity opens first.
			if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
				intent.setClass(ctx, FacebookShareService.class);
				ctx.startService(intent);
			} else {
				intent.setClass(ctx, FacebookTempLoginActivity.class);
				ctx.startActivity(intent);
			}
		} else {
			intent.setClass(ctx, FbShareActivity.class);
			ctx.startActivity(intent);
		}

		// The calling activity is finished in every Facebook branch, and true tells shareToTarget
		// to stop.
		ctx.finish();
		return true;
	}

	/**
	 * Both this and isQqJumpActivity match by substring on package and class name, not by
	 * equality.
	 */
	private static boolean isWeChatImageShare(ComponentName componentName) {
		if (!componentName.getPackageName().contains("com.tencent.mm")) {
			return false;
		}
		if (componentName.getClassName().contains("com.tencent.mm.ui.tools.ShareImgUI")) {
			return true;
		}
		return false;
	}

	private static boolean isQqJumpActivity(ComponentName componentName) {
		if (!componentName.getPackageName().contains("com.tencent.mobileqq")) {
			return false;
		}
		if (componentName.getClassName().contains("com.tencent.mobileqq.activity.JumpActivity")) {
			return true;
		}
		return false;
	}


	
	/**
	 * Builds an explicit ACTION_SEND intent for one component; empty subject or text adds no
	 * extra.
	 */
	public static Intent buildShareIntent(ComponentName componentName, String subject, String text, File img) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT|Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.setComponent(componentName);
		if(!TextUtils.isEmpty(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		
		// The same text goes under EXTRA_TEXT and three more keys, so a receiver reading any of
		// them gets the message.
		if(!TextUtils.isEmpty(text)) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra("sms_body", text);
			intent.putExtra("desc", text);
			String descriptionKey = "Kdescription";
			intent.putExtra(descriptionKey, text);
		}
		
		if(img != null) {
			// shareToTarget replaces this file: URI with a FileProvider URI before starting the
			// intent.
			Uri uri = Uri.fromFile(img);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			if(componentName.getPackageName().contains("mail")){
				intent.setType("application/octet-stream");
			}
			else if(componentName.getPackageName().contains("kaixin") || componentName.getPackageName().contains("com.qihoo360.contacts")) {
				intent.setType("text/plain");
			}
			else {
				intent.setType("image/*");
			}
		}
		else {
			intent.setType("text/plain");
		}
		return intent;
	}

	/**
	 * Looks the SDK class up by name, so without the Facebook SDK handleFacebookShare returns
	 * false and never reaches AccessToken.
	 */
	private static boolean isFacebookSdkAvailable() {
		try {
			Class.forName("com.facebook.FacebookSdk");
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}
}
