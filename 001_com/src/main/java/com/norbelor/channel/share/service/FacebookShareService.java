/*
 * Handles a "action_share_upload" intent on the IntentService worker thread: it copies a local
 * image under a fresh name, fetches S3 credentials, uploads the copy and then either shares a
 * Facebook link silently or saves the share through ShareApi2. Each stage blocks the worker with
 * wait() on this service instance. TransferCompletionListener and FacebookShareCallback use the
 * same monitor to notify it. Because of this, one intent is fully handled before the next one
 * starts.
 */
package com.norbelor.channel.share.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.norbelor.channel.share.controller.ShareApi2;
import com.norbelor.channel.share.data.S3TokenData;
import com.norbelor.common.FileUtils;
import com.norbelor.lib.util.PackageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FacebookShareService extends IntentService {
	
	 private static final String TAG = FacebookShareService.class.getSimpleName();

    public FacebookShareService() {
        super(FacebookShareService.class.getName());
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an intent with no action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
            case "action_share_upload":
            	boolean isFbSilentShare = intent.getBooleanExtra("key_is_fb_silent_share", false);
            	boolean isShareScreenshots = intent.getBooleanExtra("key_is_share_screenshots", false);
            	String playerId = intent.getStringExtra("key_player_id");
            	String key = intent.getStringExtra("game_key");
            	String title = intent.getStringExtra("title");
            	String description = intent.getStringExtra("description");
            	String shareUrl = intent.getStringExtra("share_url");
            	String image = intent.getStringExtra("share_local_img_path");
            	
            	// The image extra must be present, because Uri.parse throws on a null string.
            	String scheme = Uri.parse(image).getScheme();
    			// Only http, https and ftp paths are turned away here. Any other string goes on
    			// and is treated as a file path.
    			if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme)) {
    				new IllegalArgumentException("本地图片路径不对 path : " + image);
    				return;
    			}
    			
     			File localImgFile = new File(image);
    			String localImgDir = localImgFile.getParent();
    			// The millisecond prefix gives a new name in the same directory; for example
    			// "shot.png" at 12345 ms becomes "12345shot.png".
    			String shareLocalImgPath = System.currentTimeMillis() + localImgFile.getName(); 
    			File localImgFileCopied = new File(localImgDir, shareLocalImgPath);
    			// If the source file does not exist, nothing is copied, fetched or uploaded.
    			if (localImgFile.exists()) {
    				FileUtils.copyFile(localImgFile.getPath(), localImgFileCopied.getPath());
    				// The token fetch runs synchronously on this worker thread, and its result is
    				// used directly.
    				S3TokenData token = ShareApi2.fetchS3Token(intent.getStringExtra("key_login_token"), playerId, isShareScreenshots);
    				if (token != null) {
    					uploadToS3(token, localImgFileCopied, playerId, key, title, description, image, shareUrl, isFbSilentShare, isShareScreenshots);
    				}else{
    					// With no credentials, the copy made above is removed. On the upload path,
    					// the listener removes it instead.
    					FileUtils.deleteRecursively(localImgFileCopied.getPath());
    				}
    			}
            	break;
            default:
            	break;
            }
        }
    }
    
    private void uploadToS3(S3TokenData token, File file, String playerId, final String key, final String title,
    		final String description, String get_share_result_image, String shareUrl, boolean isFbSilentShare,
    		boolean isShareScreenshots){
		BasicSessionCredentials sessionCredentials = new BasicSessionCredentials( token.accessKeyId,
				token.secretAccessKey, token.sessionToken );
		StringBuilder fileKey = new StringBuilder();
		Date time = new Date(System.currentTimeMillis());
		String fileName = file.getAbsolutePath();
		// The suffix keeps the dot, e.g. ".png"; a name with no "." has none.
		String suffixName = file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."));
		// The object key is the token's prefix, then a "/yyyyMM/" folder, then the encoded player
		// id plus current millis, then the original suffix.
		fileKey.append(token.fileKey)
			   .append(new SimpleDateFormat("/yyyyMM/").format(time))
			   .append(PackageUtil.encode(playerId + System.currentTimeMillis()))
			   .append(suffixName);
		StringBuilder image = new StringBuilder();
		// The public URL is a plain concatenation, so the domain and the key prefix must supply
		// any separator between them.
		image.append(token.domain).append(fileKey);		
		AmazonS3Client s3Client = new AmazonS3Client( sessionCredentials );
		TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
		TransferObserver observer = transferUtility.upload(
				token.bucket, 
				fileKey.toString(),
				file,
				CannedAccessControlList.PublicRead
				);
		TransferCompletionListener listener = new TransferCompletionListener(this, image, file,
				isFbSilentShare, playerId, key, title, description, shareUrl, isShareScreenshots);
		observer.setTransferListener(listener);
		
		// block the worker thread until the transfer listener reports the last state
		synchronized (this) {
			try {
				while (listener.finalState == null) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// After an interrupt, finish() is skipped, so no share is posted or saved.
				return;
			}
		}
		// finish() runs outside the lock on this worker thread, so it can block again in shareLink
		// while callbacks can still take the monitor.
		listener.finish();
	}
    
    /**
     * Called on the worker thread once the upload has completed; it waits there until
     * FacebookShareCallback reports, then saves a share that went through.
     */
    final void shareLink(String playerId, final String key, final String title,
    		final String description, final String share_link, String get_share_result_image){
    	// The SDK is initialized lazily, the first time a silent share needs it.
    	if (!FacebookSdk.isInitialized()) {
    		FacebookSdk.sdkInitialize(getApplicationContext());
    	}
    	ShareLinkContent.Builder shareLinkContent = new ShareLinkContent.Builder()
				.setContentTitle(title)
				.setContentDescription(description)
				.setImageUrl(Uri.parse(get_share_result_image))
				.setContentUrl(Uri.parse(share_link));
		FacebookShareCallback callback = new FacebookShareCallback(this, playerId, key, title,
				description, get_share_result_image, share_link);
		ShareApi.share(shareLinkContent.build(), callback);
		// block the worker thread until the share callback notifies
		synchronized (this) {
			try {
				// This is the same guarded wait as in uploadToS3, now keyed on the share
				// callback's done flag.
				while (!callback.done) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		// A share is saved only after a successful share. A cancel or an error ends here, and the
		// screenshots flag is passed as false.
		if (callback.shared) {
			finishShare(playerId, key, title, description, get_share_result_image, share_link, false);
		}
    }
    
    /**
     * This step is reached directly from the non-silent upload path with the intent's screenshots
     * flag, and from shareLink with false.
     */
    final void finishShare(String playerId, final String key, final String title,
    		final String description, String get_share_result_image, String shareUrl,
    		boolean isShareScreenshots){
    	ShareApi2.saveShare(this, playerId, key, title, description, get_share_result_image, shareUrl, isShareScreenshots);
    }

}
