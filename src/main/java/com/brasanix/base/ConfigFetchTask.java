/*
 * Requests a series of server configuration sets in the background, one call per set. Each call
 * passes a config key, a group name and an action string made of a fixed prefix, the group, an
 * underscore and the key. Four sets are requested back to back, then the service configuration
 * follows after a 40-second pause.
 */
package com.brasanix.base;

  final class ConfigFetchTask implements Runnable {
    /**
     * The requests reach the core service's application context through this receiver's own
     * service field.
     */
    final AccountSwitchReceiver service;

    ConfigFetchTask(final AccountSwitchReceiver service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // 获取商品配置
        KcCoreService.requestConfig("goods_cfg", "term_conf", "com.eliao.action." + "term_conf_"
                        + "goods_cfg", service.service.appContext);
        // 模板配置
        KcCoreService.requestConfig("template_config", "appserver", "com.eliao.action.appserver_"
                        + "template_config", service.service.appContext);
        // 签到配置
        KcCoreService.requestConfig("checkin_config", "appserver", "com.eliao.action.appserver_"
                        + "checkin_config", service.service.appContext);
        // 默认配置: 升级信息、号码库/插件地址、直拨服务器 (ServerConfigTask.handleDefaultConfig)
        KcCoreService.requestConfig("default_config", "appserver", "com.eliao.action.appserver_"
                        + "default_config", service.service.appContext);
        try {
            // An interrupt cuts the pause short; the service configuration is still requested.
            Thread.sleep(40000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 服务配置
        KcCoreService.requestConfig("service_config", "appserver", "com.eliao.action.appserver_"
                        + "service_config", service.service.appContext);

    }
}
