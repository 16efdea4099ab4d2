/*
 * Posts a form-encoded query built from the given parameters to the server's
 * /mobile/common_interface endpoint, parses the reply as JSON, and routes it by action string to a
 * handler that copies fields into SettingsStore. run dispatches inside a finally block, so a
 * handler also runs with a null response after a network or parse failure, and every handler
 * checks for null first. Actions without a dedicated handler, except the report-list action, are
 * rebroadcast as an intent carrying the raw reply, or a stored default, as the "msg" extra. Most
 * handlers wrap each settings group in its own try block, so a missing field skips only that
 * group.
 */
package com.brasanix.base;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;

import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.EventException;
import com.brasanix.util.json.JsonResponse;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final class ServerConfigTask implements Runnable {

	private final Context context;
	/**
	 * Selects the response handler in run and, for unmatched actions, is the action of the
	 * rebroadcast intent.
	 */
	private final String action;
	/**
	 * Turned into the request query by KcCoreService.buildQueryString.
	 */
	private final Hashtable params;

	ServerConfigTask(final Context context, final String str, final Hashtable ht) {
		this.context = context;
		action = str;
		params = ht;
	}

	/**
	 * Saves "size" and "upflag" under the report-config keys only when result is 0; a missing or
	 * non-numeric result returns without saving.
	 */
	private void handleReportControl(final JsonResponse jo) {// 上报信息回调
		if (jo != null) {
			try {
				if (jo.getInt("result") != 0)
					return;
			} catch (EventException e1) {
				e1.printStackTrace();
				return;
			}

			try {
				// After the int check has passed, result is read again as a string, so only the
				// exact text "0" goes on, and each field is stored only if it is non-null.
				String def = jo.getString("result");
				if (def != null) {
					if (def.equals("0")) {
						def = jo.getString("size");
						if (def != null)
							SettingsStore.putString(context, SettingsStore.reportConfigSizeKey, def);
						def = jo.getString("upflag");
						if (def != null)
							SettingsStore.putString(context, SettingsStore.reportConfigFlagKey, def);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * On result 0, clears "recordinstall" and records the invitation fields; auto-registration
	 * then starts for any non-null reply.
	 */
	private void handleInviteResult(final JsonResponse jo) {// 邀请注册， 之后会调用自动注册
		if (jo != null) {
			try {
				if (jo.getInt("result") == 0) {
					SettingsStore.putBoolean(context, "recordinstall", false);
					String flag = jo.getString("invitedflag");
					// A flag of "1" stores the channel id as the inviter; any other value stores
					// invitedby.
					if (flag.equals("1"))
						SettingsStore.putString(context, "invited", jo.getString("channelid"));
					else
						SettingsStore.putString(context, "invited", jo.getString("invitedby"));
					SettingsStore.putString(context, "invitedway", jo.getString("invitedway"));
					SettingsStore.putString(context, "invitedflag", jo.getString("invitedflag"));	
				}
			} catch (EventException e) {
				e.printStackTrace();
			}
			// Runs even when result was non-zero or an EventException was caught, so every
			// received reply leads to auto-registration.
			KcCoreService.startAutoRegister(context);
		}
	}

	/**
	 * On result 0, saves the goods flag and the raw goods_list JSON, and refreshes the banner
	 * settings from the first adver_list entry.
	 */
	private void handleGoodsConfig(final JsonResponse jo) {//商品配置信息回调
		if (jo != null) {
			try {
				if (jo.getInt("result") == 0) {
					try {
						SettingsStore.putString(context, "APPSERVER_GOODS_CONFIG_FLAG", jo.getString("flag"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					ActionList goodsList = jo.getArray("goods_list");
					SettingsStore.putString(context, "RechargeNewGoodsInfo", goodsList.toString());

					ActionList adverList = jo.getArray("adver_list");
					if (adverList != null) {
						String src = SettingsStore.getString2(context, "bannerimageurl");
						// Same file name the banner downloader writes, built from dataDirectory
						// and the "DfineProduct" setting.
						File imgFile = new File(KcCoreService.dataDirectory + SettingsStore.getString2(context, "DfineProduct")+ "ads.png");

						// The banner keys are rewritten and idleTask started when no URL is stored
						// yet, when the first advert's image URL differs from the stored one, or
						// when the image file is missing; an unchanged URL with an existing file
						// does nothing.
						if (src.equals("") || !src.equals(adverList.getObject(0).getString("image")) || !imgFile.exists()) {
							SettingsStore.putString(context, "bannerimageurl",adverList.getObject(0).getString("image"));
							SettingsStore.putString(context, "bannerweburl", adverList.getObject(0).getString("url"));
							SettingsStore.putString(context, "bannername", adverList.getObject(0).getString("name"));
							new Thread(KcCoreService.idleTask).start();
						}
					}
				}
			} catch (EventException e) {
				e.printStackTrace();
			}
			// Runs after any non-null reply, even one with a non-zero result, so the
			// report-control request always follows the goods config.
			KcCoreService.reportListControl("omp", "reportcontrol", context);
		}
	}

	/**
	 * On result 0, copies templateconfig page links, share texts and sign-in visibility into
	 * settings.
	 */
	private void handleTemplateConfig(final JsonResponse jo) {
		// 模板配置信息回调
		if (jo != null) {
			try {
				if (jo.getInt("result") != 0)
					return;
				// Each of the four wap_target_url sections has its own try, so one missing section
				// does not stop the others; if wap_target_url itself cannot be read, the catch
				// below skips all four and the flag.
				try {
					JsonResponse wapTacc = jo.getObject("templateconfig").getObject("wap_target_url");// 连接地址数据段，如帐号明细，缴费记录,呼叫记录,Vip 商场

					try {
						JsonResponse wapAcDet = wapTacc.getObject("wap_account_details");// accountDetails帐号明细
						SettingsStore.putString(context, "account_details", wapAcDet.getString("url"));
						SettingsStore.putString(context, "account_details_onshow", wapAcDet.getString("onshow"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						SettingsStore.putString(context, "APPSERVER_TEMPLATE_CONFIG", jo.getString("flag"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						JsonResponse wapPayLog = wapTacc.getObject("wap_pay_log");// connect缴费记录
						SettingsStore.putString(context, "pay_log", wapPayLog.getString("url"));
						SettingsStore.putString(context, "pay_onshow", wapPayLog.getString("onshow"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						JsonResponse wapCallLog = wapTacc.getObject("wap_call_log");// connect呼叫记录
						SettingsStore.putString(context, "call_log", wapCallLog.getString("url"));
						SettingsStore.putString(context, "call_onshow", wapCallLog.getString("onshow"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						JsonResponse wapVipCenter = wapTacc.getObject("wap_vip_center");// connect Vip 商场
						SettingsStore.putString(context, "vip_center_onshow", wapVipCenter.getString("onshow"));
						SettingsStore.putString(context, "vip_center_info", wapVipCenter.getString("info"));
						SettingsStore.putString(context, "vip_center_desc", wapVipCenter.getString("desc"));
						SettingsStore.putString(context, "vip_center_url", wapVipCenter.getString("url"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (EventException e) {
					e.printStackTrace();
				}

				// templateconfig is looked up again here, so the share texts are still read when
				// wap_target_url failed.
				try {
					JsonResponse rec = jo.getObject("templateconfig").getObject("recommend_url");
					SettingsStore.putString(context, "friend_invite", rec.getString("sms"));
					SettingsStore.putString(context, "weibo_share_content", rec.getString("weibo"));
					SettingsStore.putString(context, "weixinquan_share_content", rec.getString("weixinquan"));
					SettingsStore.putString(context, "renren_share_content", rec.getString("renren"));
					SettingsStore.putString(context, "weixin_share_content", rec.getString("weixin"));
					SettingsStore.putString(context, "tqq_share_content", rec.getString("tqq"));
					SettingsStore.putString(context, "contacts_share", rec.getString("txl"));
					SettingsStore.putString(context, "getshareqzone_content", rec.getString("qzone"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					JsonResponse tempconf = jo.getObject("templateconfig");
					SettingsStore.putString(context, "sign_onshow", tempconf.getString("sign_in"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} catch (EventException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On result 0, stores the whole reply and its flag, then three serviceconfig sections:
	 * registration award, ad info and jzmob award tip.
	 */
	private void handleServiceConfig(final JsonResponse jo) {
		// 服务配置信息回调
		if (jo != null) {
			AppLog.info("KcCoreService", "动态返回的内容" + jo);
			try {
				if (jo.getInt("result") == 0) {
					// Read before any write; if serviceconfig is absent, the EventException skips
					// every store in this branch.
					JsonResponse servConf = jo.getObject("serviceconfig");
					
					// The whole reply, not just serviceconfig, is kept under this key.
					SettingsStore.putString(context, "RechargeTypeInfo", jo.toString());
					
					try {
						SettingsStore.putString(context, "APPSERVER_SERVICE_CONFIG", jo.getString("flag"));
					}catch (Exception e1) {
						e1.printStackTrace();
					}
					
					//注册有奖
					try {
						JsonResponse regaw = servConf.getObject("reg_award_tip");
						// The switch is saved whatever its value; the tip text, the surplus and
						// the broadcast follow only when it is true.
						SettingsStore.putBoolean(context, "RegAwardSwitch", regaw.getBoolean("reg_award_switch"));
						if(regaw.getBoolean("reg_award_switch")){
							SettingsStore.putString(context, "RegAwardTip", regaw.getString("info"));
							SettingsStore.putString(context, "RegSurplus", regaw.getString("surplus"));
							
							//发广播更新提示
							Intent it = new Intent(SettingsStore.getString2(context, "regsendmoney"));
							context.sendBroadcast(it);
						}
						
					}catch (Exception e1) {
						e1.printStackTrace();
					}
					
					try {
						JsonResponse serContent = servConf.getObject("ad_info");
						SettingsStore.putString(context, "NEWS_ad_callback_url", ResultHelper.getString(serContent, "ad_callback_url"));
						SettingsStore.putString(context, "NEWS_display", ResultHelper.getString(serContent, "display"));
						SettingsStore.putString(context, "NEWS_bsubject", ResultHelper.getString(serContent, "bsubject"));
						SettingsStore.putString(context, "NEWS_ssubject", ResultHelper.getString(serContent, "ssubject"));
						SettingsStore.putString(context, "NEWS_type", ResultHelper.getString(serContent, "type"));
					}catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						JsonResponse serContent = servConf.getObject("jzmob_award_tip");
						SettingsStore.putString(context, "jzmob_info", ResultHelper.getString(serContent, "info"));
						SettingsStore.putString(context, "jzmob_content", ResultHelper.getString(serContent, "content"));
						SettingsStore.putString(context, "jzmob_switch", ResultHelper.getString(serContent, "switch"));
					}catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			} catch (EventException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores sign mode, title and content on result 0; all three share one try, so a missing field
	 * stops the fields after it.
	 */
	private void handleCheckinConfig(final JsonResponse jo) {
		// 签到配置信息回调
		try {
			if (jo != null) {
				if (jo.getInt("result") == 0) {
					SettingsStore.putString(context, "sign_mode", jo.getString("sign_mode"));
					SettingsStore.putString(context, "sign_header", jo.getString("title"));
					SettingsStore.putString(context, "sign_explain", jo.getString("content"));
				}
			}
		} catch (EventException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * On a non-zero result, records only the fetch time; otherwise stores bootini payment types,
	 * guides, plugin URLs, share-award text, upgrade info, service phone, direct-call addresses
	 * and help, tariff and charge page URLs, each group in its own try.
	 */
	private void handleDefaultConfig(final JsonResponse jo) {
		// 默认配置信息回调
		if (jo != null) {
			JsonResponse bootIni = null;
			try {
				// The time is stored in whole seconds, for example 123456789 ms becomes 123456; a
				// missing or non-numeric result returns without recording anything.
				if (jo.getInt("result") != 0) {
					SettingsStore.putLong
					(context, "jkey_getdefaulttime",System.currentTimeMillis() / 1000L);       //记录获取默认配置的时间
					return;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
			
			// If defaultconfig or bootini is missing, bootIni stays null and each later bootIni
			// block fails inside its own try and is skipped.
			try{
				//默认配置
				bootIni = jo.getObject("defaultconfig").getObject("bootini");
				//默认支付类型信息
				ActionList paytyps = bootIni.getArray("paytypes");
				SettingsStore.putString(context, "RechargePayTypesInfo", paytyps.toString());
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			
			try {
				SettingsStore.putString(context, "APPSERVER_DEFAULT_CONFIG", jo.getString("flag"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			//引导模块相关配置数据
			try {
				//引导模块
				JsonResponse jzmob_conf = bootIni.getObject("reg_guide");
				SettingsStore.putString(context, "start_guide_title", jzmob_conf.getString("title"));
				SettingsStore.putString(context, "start_guide_onshow", jzmob_conf.getString("onshow"));
				SettingsStore.putString(context, "start_guide_content", jzmob_conf.getString("content"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try {
				JsonResponse jzmob_conf = bootIni.getObject("jzmob_conf");
				SettingsStore.putString(context, "RegisterNoUse", jzmob_conf.getString("reg_nouse"));
				SettingsStore.putString(context, "UseNoRecharge", jzmob_conf.getString("use_nopay"));
				SettingsStore.putString(context, "UseMoney", jzmob_conf.getString("use_money"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try {
				SettingsStore.putString(context, "UpompWebsite", ResultHelper.getString(bootIni, "url_online"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				JsonResponse plugins = bootIni.getObject("plugins");
				SettingsStore.putString(context, "DfinePhoneNumberUrl", plugins.getString("location"));
				SettingsStore.putString(context, "DfineAlipayDownUrl", plugins.getString("alipay"));
				// Reached only after both plugin URLs are stored, because a missing field throws
				// before this call.
				KcCoreService.startAlipayDownload(context);// 下载支付宝插件
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				JsonResponse rec = bootIni.getObject("recommend_award");
				SettingsStore.putString(context, "friend_title", rec.getString("title"));
				SettingsStore.putString(context, "friend_promot", rec.getString("prompt"));
				SettingsStore.putString(context, "friend_onshow", rec.getString("onshow"));
				SettingsStore.putString(context, "friend_headline", rec.getObject("content").getString("headline"));
				SettingsStore.putString(context, "friend_detail", rec.getObject("content").getString("detail"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			AppLog.info("KcCoreService", "Resource.sipPortJsonArr=" + AppConstants.sipPortJsonArr);
			
			//版本信息
			try {
				JsonResponse upinfo = jo.getObject("defaultconfig").getObject("upgradeinfo");
				// The upgrade values are assigned to static SettingsStore fields, not written
				// through putString.
				SettingsStore.upgradeUrl = ResultHelper.getString(upinfo, "update_addr");
				SettingsStore.upgradeInfo = ResultHelper.getString(upinfo, "update_info");
				SettingsStore.upgradeVersion = ResultHelper.getString(upinfo, "new_version");
				SettingsStore.upgradeMandatory = ResultHelper.getString(upinfo, "mandatory");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//专属客服电话同步
			try {
				SettingsStore.putString(context, "service_phone",ResultHelper.getString(bootIni, "service_phone"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//推送/定向通知推送充值页面
			try {
				SettingsStore.putString(context,"jkey_rechargetips", ResultHelper.getString(bootIni, "push_rechargeTips"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//读取直拨IP地址start
			try {
				JsonResponse direct_call = bootIni.getObject("driect_call");
				// Resolves and probes the addresses on this worker thread, so DNS lookups and host
				// checks delay the rest of this handler.
				handleDirectCallAddress(direct_call);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//读取直拨IP地址end
			
			//读取帮助页面和资费说明页面地址
			try {
				String help = bootIni.getString("url_help");
				SettingsStore.putString(context, SettingsStore.urlHelpKey, help);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String tariff = bootIni.getString("url_tariff");
				SettingsStore.putString(context, SettingsStore.urlTariffKey, tariff);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String tariff = bootIni.getString("url_charge");
				SettingsStore.putString(context, SettingsStore.urlChargeKey, tariff);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//首次绑定引导
			try {
				JsonResponse firstBindPrompt = bootIni.getObject("firstBindPrompt");
				String qqkjFBP = firstBindPrompt.getString("qqkj");
				SettingsStore.putString(context, "JKey_QQKJFirstBindPrompt",qqkjFBP);
				String tenXFBP = firstBindPrompt.getString("tenx");
				SettingsStore.putString(context, "JKey_TENXFirstBindPrompt",tenXFBP);
				String sinaFBP = firstBindPrompt.getString("sina");
				SettingsStore.putString(context, "JKey_SINAFirstBindPrompt",sinaFBP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}

	
	/**
	 * 获取直拨IP地址：拼接各地址与端口，检测后按 key 升序排序并保存
	 */
	@SuppressWarnings("unchecked")
	private void handleDirectCallAddress(JsonResponse direct_call){
		try {
			ArrayList<String> addrsList = new ArrayList<String>();
			// 地址和端口
			ActionList addr_jsonarr = direct_call.getArray("sip_addr");
			ActionList port_jsonarr = direct_call.getArray("sip_port");
			// Builds every address and port pair, so 2 addresses and 3 ports give 6 "ip:port"
			// strings, with spaces removed.
			for(int i = 0; i < addr_jsonarr.size(); i ++){
				//拼接地址与端口号
				for (int j = 0; j < port_jsonarr.size(); j ++) {
					String addrStr = addr_jsonarr.get(i).toString();
					//取IP地址
					InetAddress address = InetAddress.getByName(addrStr);
					String hostNameStr = address.getHostAddress();
					String portStr = port_jsonarr.get(j).toString();
					addrsList.add((hostNameStr+":"+portStr).replaceAll(" ", ""));
				}
			}
			// 得到hostPort列表
			Map hostPortList = ParallelHostChecker.checkHostPorts(addrsList);
			List activityList = new ArrayList(hostPortList.entrySet());

			Collections.sort(activityList, new DoubleKeyComparator());
			
			// Every entry is followed by a comma, as in "a:1,b:2,"; an empty map stores an empty
			// string.
			StringBuffer addrPortSB = new StringBuffer();
			for (int i = 0; i < activityList.size(); i++) {
				String addrPortStr = (String) ((Map.Entry) activityList.get(i)).getValue();
				addrPortSB.append(addrPortStr).append(",");
			}
			SettingsStore.putString(context, "JKEY_DRIECTCALLADDRANDPORT", addrPortSB.toString());		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and posts the request, then in finally passes the parsed reply, or null after a
	 * failure, to the handler chosen by action.
	 */
	public final void run() {
		// Fallback "msg" extra for rebroadcasts when no reply was parsed.
		String def = SettingsStore.getString2(context, "DfineDefaultResult");
		Exception err = null;
		String msg = null;
		JsonResponse jo = null;
		try {
			String serverUrl = ApiClient.forContext(context).getServerUrl() + "/mobile/common_interface";

			String query = KcCoreService.buildQueryString(params);
			AppLog.info("DGK", "SendRequestUrl=" + serverUrl + "?" + query);
			// The query string becomes the UTF-8 POST body.
			byte[] data = query.getBytes("utf-8");

			// The system default proxy is applied first and is cleared on Wi-Fi by setting a null
			// host and port -1.
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();

			HttpPoster http = new HttpPoster(serverUrl);
			http.setProxyHost(proxyHost);
			http.setProxyPort(proxyPort);

			boolean wifiConnected = KcCoreService.isWifiConnected(context);
			if (wifiConnected) {
				http.setProxyHost(null);
				http.setProxyPort(-1);
			}

			String res = http.post(data);
			AppLog.info("DGK", "ServiceConfigReturn=" + res);
			jo = new JsonResponse(res);
			// msg is set only after parsing succeeds, so a failed request rebroadcasts the stored
			// default instead.
			msg = jo.toString();
		} catch (Exception e) {
			err = e;
			err.printStackTrace();
		} finally {
			// Dispatch sits in finally so each action still gets its handler or broadcast after an
			// exception.
			if (action.equals("com.eliao.action.term_conf_goods_cfg"))
				handleGoodsConfig(jo);
			else if (action.equals("com.eliao.action.appserver_template_config"))
				handleTemplateConfig(jo);
			else if (action.equals("com.eliao.action.appserver_service_config"))
				handleServiceConfig(jo);
			else if (action.equals("com.eliao.action.appserver_checkin_config"))
				handleCheckinConfig(jo);
			else if (action.equals("com.eliao.action.appserver_default_config"))
				handleDefaultConfig(jo);
			else if (action.equals("com.sky.action.sas_cpcactive"))
				handleInviteResult(jo);
			else if (action.equals("com.eliao.action.omg.reportlistcontral"))
				handleReportControl(jo);
			else if (!action.equals("com.eliao.action.omg.reportlist")) {
				// Every unmatched action except the report-list action is echoed back as an intent
				// with the same action string.
				Intent i = new Intent();
				i.setAction(action);
				if (msg == null)
					i.putExtra("msg", def);
				else
					i.putExtra("msg", msg);
				context.sendBroadcast(i);
			}
		}
	}
}
