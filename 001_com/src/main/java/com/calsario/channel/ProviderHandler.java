/*
 * Dispatches the provider's scheduled work by message code on a looper that the provider supplies.
 * Several cases reschedule themselves through provider.scheduleMessage, which makes them periodic:
 * sending every minute, the config fetch and the send task daily, and account saves each minute
 * until they succeed. Exceptions from any case are caught and printed, so later messages are still
 * handled.
 */
package com.calsario.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ProviderHandler extends Handler {

	final ChannelProvider provider;

	ProviderHandler(ChannelProvider provider, Looper looper) {
		super(looper);
		this.provider = provider;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (Config.debug) {
				ChannelLog.logVerbose("Channel_Provider", "ChannelProvider handle msg what:" + msg.what);
			}
			Context context = provider.getContext();
			switch (msg.what) {
			case 100:
				provider.startupTasks();
				break;
			case 200:
				provider.sendNow(context);
				if (Config.debug) {
					ChannelLog.logVerbose("Channel_Provider", "ChannelProvider after size left size:" + CacheStore.getSize(context));
				}
				// Rescheduled only after sending, so the next send starts 60000 ms (one minute)
				// after this one ends; a throw in sendNow skips the reschedule.
				provider.scheduleMessage(200, 60000L);
				break;
			case 300:
				boolean isnetok = Utils.isNetworkAvailable(context);
				if (Config.debug) {
					ChannelLog.logVerbose("Channel_Provider", "ChannelProvider GET_CONFIG isnetok:" + isnetok);
				}
				// Without network, no new fetch is scheduled here and configStale is set instead.
				if (isnetok) {
					String productid = ChannelManager.getInstance().getProductId(context);
					String channelid = ChannelManager.getInstance().getChannelId(context);
					String hcfg = ChannelHttp.fetchConfig(context, productid, channelid);
					provider.applyConfig(context, hcfg);
					// The next fetch comes 86400000 ms (24 hours) later; old data is trimmed only
					// after a fetch attempt made with network.
					provider.scheduleMessage(300, 86400000L);
					provider.trimOldData(provider.getContext());
				} else {
					provider.configStale = true;
				}
				break;
			case 400:
				provider.requestUserId(context);
				break;
			case 500:
				// Each failure advances counter and uses the delay at the new index. Starting from
				// 0 with n intervals, at most n-1 retries are scheduled and index 0 is never used.
				if (!provider.sendReferrer(context)) {
					provider.counter++;
					if (provider.counter < ChannelProvider.retryIntervals.length) {
						provider.scheduleMessage(500,
								ChannelProvider.retryIntervals[provider.counter]);
					}
				}
				break;
			case 600:
				provider.startSendTask(context);
				provider.scheduleMessage(600, 86400000L);
				break;
			case 700:
				String account_type = CacheStore.getValue(context, "sql_key_account_type");
				String account_email = CacheStore.getValue(context, "sql_key_account_account");
				String account_mobile =  CacheStore.getValue(context, "sql_key_account_mobile");
				String account_openid =  CacheStore.getValue(context, "sql_key_account_open_id");
				String account_openToken =  CacheStore.getValue(context, "sql_key_account_open_token");
				String account_playerid =  CacheStore.getValue(context, "sql_key_account_player_id");
				String account_gameKey = CacheStore.getValue(context, "sql_key_account_game_key");
				String account_sign = provider.buildSignWithContext(context, account_type, account_email, account_mobile, account_openid, account_openToken, account_playerid);
				boolean account_success = provider.saveAccountInfo(context, account_sign);
				// Success moves on to the game account step 100 ms later; failure retries this
				// step after a minute and reports a failed stat, with type "2" mapped to "3" and
				// any other type to "4".
				if(account_success){
					provider.scheduleMessage(800, 100);
				}else{
					provider.scheduleMessage(700, 60000L);
					provider.reportStat(context, account_gameKey, account_type.equals("2") ? "3" : "4", account_playerid, false);
				}
				break;
			case 800:
				String account_type_g = CacheStore.getValue(context, "sql_key_account_type");
				String account_openid_g = CacheStore.getValue(context, "sql_key_account_open_id");
				String account_playerid_g = CacheStore.getValue(context, "sql_key_account_player_id");
				String account_game_playerid_g = CacheStore.getValue(context, "sql_key_account_game_player_id");
				String account_gameKey_g = CacheStore.getValue(context, "sql_key_account_game_key");
				String account_token_g = CacheStore.getValue(context, "sql_key_account_token");
				String account_sign_g = provider.buildSign(account_type_g, account_gameKey_g, account_playerid_g, account_game_playerid_g, account_openid_g, account_token_g);
				boolean account_succ_g = provider.saveGameAccount(context, account_sign_g);
				// Retries every minute until the save succeeds; each failed attempt reports a
				// failed stat, and success reports one with the flag set to true.
				if(!account_succ_g){
					provider.scheduleMessage(800, 60000L);
					provider.reportStat(context, account_gameKey_g, account_type_g.equals("2") ? "3" : "4", account_playerid_g, false);
				}else{
					provider.reportStat(context, account_gameKey_g, account_type_g.equals("2") ? "3" : "4", account_playerid_g, true);
				}
				break;
			case 900:
				// A one-off send with no reschedule, unlike the periodic send case.
				provider.sendNow(context);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
