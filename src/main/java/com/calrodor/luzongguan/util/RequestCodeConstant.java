package com.calrodor.luzongguan.util;

/**
 * ActivityRequestCode静态常量
 */
public class RequestCodeConstant {

	/**
	 * 添加白名单(宽带终端管理页面=>”点击Wifi设备白名单管理 或 单点单个底部添加至白名单“=>路由直连)
	 **/
    public static final int ADD_NEW_WHITE_CALLBACK_FROM_ROUTER_LOGIN = 10001;
	/**
	 * 添加白名单(宽带终端管理页面=>”点击Wifi设备白名单管理 或 单点单个底部添加至白名单“=>云账号登录)
	 **/
	public static final int ADD_NEW_WHITE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10002;

	/**
	 * 路由器密码修改(安全设置=>路由器密码修改=>路由直连)
	 **/
	public static final int ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_ROUTER_LOGIN = 10003;

	/**
	 * 路由器密码修改(安全设置=>路由器密码修改=>云账号登录)
	 **/
	public static final int ADMIN_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10004;

	/**
	 * 店铺广告图片(拍照)的路由直连的回调(主界面=>广告图片设置=>拍照)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P1 = 10005;

	/**
	 * 店铺广告图片(剪切)的路由直连的回调(主界面=>广告图片设置=>图片裁剪)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P1 = 10006;

	/**
	 * 店铺广告图片(选择图片)的路由直连的回调(主界面=>广告图片设置=>选择图片)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P1 = 10007;

	/**
	 * 店铺广告图片(选择广告模式)的路由直连的回调(主界面=>广告图片设置=>选择广告模式)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P1 = 10008;

	/**
	 * 店铺广告图片(拍照)的路由直连的回调(主界面=>广告图片设置=>拍照)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P2 = 10009;

	/**
	 * 店铺广告图片(剪切)的路由直连的回调(主界面=>广告图片设置=>图片裁剪)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P2 = 10010;

	/**
	 * 店铺广告图片(选择图片)的路由直连的回调(主界面=>广告图片设置=>选择图片)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P2 = 10011;

	/**
	 * 店铺广告图片(选择广告模式)的路由直连的回调(主界面=>广告图片设置=>选择广告模式)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P2 = 10012;

	/**
	 * 店铺广告图片(拍照)的路由直连的回调(主界面=>广告图片设置=>拍照)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P3 = 10013;

	/**
	 * 店铺广告图片(剪切)的路由直连的回调(主界面=>广告图片设置=>图片裁剪)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P3 = 10014;

	/**
	 * 店铺广告图片(gallery)的路由直连的回调(主界面=>广告图片设置=>选择图片)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P3 = 10015;

	/**
	 * 店铺广告图片(选择广告模式)的路由直连的回调(主界面=>广告图片设置=>选择广告模式)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P3 = 10016;

	/**
	 * 店铺广告图片(拍照)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>拍照)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P1 = 10017;

	/**
	 * 店铺广告图片(剪切)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>图片裁剪)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P1 = 10018;


    /**
     * 店铺广告图片(选择图片)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>选择图片)
     **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P1 = 10019;

	/**
	 * 店铺广告图片(选择广告模式)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>选择广告模式)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P1 = 10020;

	/**
	 * 店铺广告图片(拍照)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>拍照)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P2 = 10021;

	/**
	 * 店铺广告图片(剪切)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>图片裁剪)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P2 = 10022;


	/**
	 * 店铺广告图片(选择图片)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>选择图片)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P2 = 10023;

	/**
	 * 店铺广告图片(选择广告模式)的路由直连的回调(主界面=>轮播该广告设置=>广告图片设置=>选择广告模式)
	 **/
	public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P2 = 10024;

    /**
     * 店铺广告图片(选择图片)的云账号登录的回调(主界面=>广告设置=>选择图片)
     **/
    public static final int AD_PICTURE_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10025;


	/**
	 * 查找云账号密码(找回云帐户 密码=>云账号登录)
	 **/
	public static final int CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_FIND_CLOUD_ACCOUNT_PASSWORD = 10026;

	/**
	 * 云帐户注册(云帐户注册=>云账号登录)
	 **/
	public static final int CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_REGISTER = 10027;

	/**
	 * 路由是否绑定了云帐户(本地登录方式=>云账号绑定=>查询路由是否绑定了云帐户=>云账号登录)
	 **/
	public static final int CLOUD_ACCOUNT_LOGIN_CALLBACK_FROM_ROUTER_LOGIN = 10028;

	/**
	 * 更改云账号密码(安全设置=>更改云账号密码=>云账号登录)
	 **/
	public static final int CLOUD_ACCOUNT_PASSWORD_UPDATE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10029;

	/**
	 * 信道设置(信道设置=>路由器直连)
	 **/
	public static final int CUSTOMER_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN = 10030;

	/**
	 * 信道设置(信道设置=>云账号登录)
	 **/
	public static final int CUSTOMER_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10031;

	/**
	 * 设置Wifi和白名单(终端管理=>点击查看详情=>更改信号名称和密码=>路由直连)
	 **/
	public static final int DEVICE_DETAIL_CALLBACK_FROM_ROUTER_LOGIN = 10032;

	/**
	 *设置Wifi和白名单(终端管理=>点击查看详情=>更改信号名称和密码=>云账号登录)
	 */
	public static final int DEVICE_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10033;

	/**
	 * 注册跳转云帐户的密码(云帐户注册=>云账号登录=>云帐户找回密码)
	 **/
	public static final int FIND_CLOUD_ACCOUNT_PASSWORD_CALLBACK_FROM_REGISTER = 10034;

	/**
	 * 登录获取跳转云帐户的密码(本地登录方式=>云账号绑定=>查询路由是否绑定了云帐户=>云账号登录=>云帐户找回密码)
	 **/
	public static final int FIND_CLOUD_ACCOUNT_PASSWORD_CALLBACK_FROM_ROUTER_LOGIN = 10035;

	/**
	 * 首页(云账号绑定=>查询路由是否绑定了云帐户=>云账号登录)
	 **/
	public static final int HOME_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10037;

	/**
	 * 首页(查询路由是否绑定了云帐户=>本地登录)
	 **/
	public static final int HOME_CALLBACK_FROM_ROUTER_LOGIN = 10036;

	/**
	 * 首页(云帐户注册=>云账号登录)
	 **/
	public static final int HOME_CALLBACK_FROM_REGISTER = 10038;

	/**
	 * 首页(安全设置=>云账号密码更改)
	 **/
	public static final int HOME_CALLBACK_FROM_CLOUD_ACCOUNT_PASSWORD_UPDATE = 10039;

	/**
	 * 首页(查询路由是否绑定了云帐户=>云解除绑定)
	 **/
	public static final int HOME_CALLBACK_FROM_ROUTER_UNBIND = 10040;

	/**
	 * 热补丁升级(热补丁升级=>路由器登录)
	 **/
	public static final int HOTFIX_UPGRADE_CALLBACK_FROM_ROUTER_LOGIN = 10041;

	/**
	 * 热补丁升级(热补丁升级=>云帐户登录)
	 **/
	public static final int HOTFIX_UPGRADE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10042;

	/**
	 *  局域网设置(宽带设置)(局域网设置)(路由器登录)
	 **/
	public static final int LAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN = 10043;

    /**
     *  局域网设置(宽带设置)(局域网设置)(云帐户登录)
     **/
	public static final int LAN_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10044;

	/**
	 * （主界面Activity）从云帐户登录界面传来
	 **/
	public static final int MAIN_CALLBACK_FROM_CLOUD_LOGIN = 10045;

	/**
	 * （主界面Activity）从注册云帐户界面传来
	 **/
	public static final int MAIN_CALLBACK_FROM_REGISTER = 10046;

	/**
	 * Wi-Fi设置(详情设置)(路由器登录)
	 **/
	public static final int MASTER_KEY_FREE_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN = 10047;

	/**
	 * Wi-Fi设置(详情设置)(云帐户登录)
	 **/
	public static final int MASTER_KEY_FREE_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10048;

	/**
	 * 推送设置(路由器登录)
	 **/
	public static final int MESSAGE_AUTH_WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN = 10049;
	/**
	 * 推送设置(云帐户登录)
	 **/
	public static final int MESSAGE_AUTH_WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10050;

	/**
	 * 手动限速页面(路由器直连)
	 **/
	public static final int QOS_BY_HAND_CALLBACK_FROM_ROUTER_LOGIN = 10051;

    /**
     * 手动限速页面(云帐户登录)
     **/
	public static final int QOS_BY_HAND_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10052;

	/**
	 * 云帐户注册(注册页面)
	 **/
	public static final int REGIST_CALLBACK_FROM_ROUTER_LOGIN = 10052;

	/**
	 * 云帐户注册(云帐户登录)
	 **/
	public static final int REGIST_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10053;

	/**
	 * 固件升级(固件升级)
	 **/
	public static final int ROM_UPGRADE_CALLBACK_FROM_ROUTER_LOGIN = 10054;
    /**
     * 固件升级(云帐户登录)
     **/
	public static final int ROM_UPGRADE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10055;

	/**
	 * 云帐户绑定(安全设置=>云帐户绑定)
	 **/
	public static final int ROUTER_BIND_CALLBACK_FROM_ROUTER_LOGIN = 10056;

	/**
	 * 云解除绑定(安全设置=>解除绑定)
	 **/
	public static final int ROUTER_UNBIND_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10057;

	/**
	 * 安全设置(高级设置)
	 **/
	public static final int SETTING_CALLBACK_FROM_ROUTER_LOGIN = 10058;

    /**
     * 安全设置(高级设置)
     **/
	public static final int SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10059;

	/**
	 * 轮播广告详情页面(云帐户登录)
	 **/
	public static final int SHOP_AD_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10060;

	/**
	 * 店铺信息上传菜单页面下点击店铺正常上网用户(云帐户登录)
	 **/
	public static final int SHOP_CONNECTED_CLIENT_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10061;

    /**
     * 店铺信息上传菜单页面下点击店铺新用户(云帐户登录)
     **/
	public static final int SHOP_NEW_CUSTOMER_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10062;

	/**
	 * 智能限速首页(路由器登录)
	 **/
	public static final int SMART_QOS_CALLBACK_FROM_ROUTER_LOGIN = 10063;

    /**
     * 智能限速首页(云帐户登录)
     **/
	public static final int SMART_QOS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10064;

	/**
	 * 运行数据(路由器登录)
	 **/
	public static final int SYSTEM_STATUS_CALLBACK_FROM_ROUTER_LOGIN = 10065;

    /**
     * 运行数据(云帐户登录)
     **/
	public static final int SYSTEM_STATUS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10066;

	/**
	 * 记事本(云帐户登录)
	 **/
	public static final int UPDATE_ROUTER_NOTE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10067;

	/**
	 * 宽带设置(路由器登录)
	 **/
	public static final int WAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN = 10068;

	/**
	 * 智能限速首页=>白名单单个终端管理=>交易限制时间设置(路由器登录)
	 **/
	public static final int WIFI_BLACK_DEVICES_MANAGMENT_CALLBACK_FROM_ROUTER_LOGIN = 10069;

    /**
     * 智能限速首页=>白名单单个终端管理=>交易限制时间设置(云帐户登录)
     **/
	public static final int WIFI_BLACK_DEVICES_MANAGMENT_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10070;

	/**
	 * Wifi转发器管理(WifiSwitch)(路由器登录)
	 **/
	public static final int WIFI_SETTING_CALLBACK_FROM_ROUTER_LOGIN = 10071;

    /**
     * Wifi转发器管理(WifiSwitch)(云帐户登录)
     **/
	public static final int WIFI_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10072;


    /**
     * Wifi转发器管理=>Wifi开关=>时间开关设置(路由器登录)
     **/
	public static final int WIFI_SWITCH_CALLBACK_FROM_WIFI_TIME_SWITCH_SETTING = 10073;

    /**
     * Wifi转发器管理=>Wifi开关(路由器登录)
     **/
	public static final int WIFI_SWITCH_CALLBACK_FROM_ROUTER_LOGIN = 10074;

	/**
	 * Wifi转发器管理=>Wifi开关(云帐户登录)
	 **/
	public static final int WIFI_SWITCH_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10075;

	/**
	 * 宽带终端管理=>白名单=>白名单管理=>单个白名单管理(路由器登录)
	 **/
	public static final int WIFI_WHITE_DEVICES_MANAGEMENT_CALLBACK_FROM_ROUTER_LOGIN = 10076;

	/**
	 * 宽带终端管理=>白名单=>白名单管理=>单个白名单管理(云帐户登录)
	 **/
	public static final int WIFI_WHITE_DEVICES_MANAGEMENT_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10077;

	/**
	 * 推送(云账号登录)
	 */
	public static final int MESSAGE_PUSH_CONFIG_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10078;

	/**
	 * 终端信息上传(首页)
     * 限速设置(安全设置)
	 **/
	public static final int QOS_CALLBACK_FROM_ROUTER_LOGIN = 10079;
    /**
     * 限速设置(安全设置)
     **/
    public static final int QOS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10080;

    /**
     * 记事本(路由器登录)
     */
    public static final int CALLBACK_FROM_UPDATE_ROUTER_NOTE = 10081;
    /**
     * 广告轮播图片选择(拍照)
     **/
    public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P3 = 10082;
    /**
     * 广告轮播图片选择(相册)
     **/
    public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P3 = 10083;
    /**
     * 广告轮播图片选择(图片裁剪)
     **/
    public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P3 = 10084;
    /**
     * 广告轮播图片选择(选择广告模式)
     **/
    public static final int AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P3 = 10085;
    /**
     * Wi-Fi穿墙能力(云帐户登录)
     */
    public static final int WIFI_THROUGH_WALL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10086;
    /**
     * Wi-Fi穿墙能力(路由器登录)
     */
    public static final int WIFI_THROUGH_WALL_CALLBACK_FROM_ROUTER_LOGIN = 10087;
    /**
     * 固件升级(自动更新)
     */
    public static final int SETTING_CALLBACK_FROM_ROM_UPGRADE = 10088;
	/**
	 * 补丁升级(自动更新)
     */
	public static final int SETTING_CALLBACK_FROM_ROUTER_HOTFIX_UPGRADE = 10089;

	/**
	 * 热补丁升级(自动更新)
	 */
	public static final int ROUTER_HOTFIX_UPGRADE_CALLBACK_FROM_HOTFIX_UPGRADE = 10090;

	/**
	 * 终端昵称设置(路由器直连)
	 */
	public static final int DEVICE_NICKNAME_SET_CALLBACK_FROM_ROUTER_LOGIN = 10091;

	/**
	 * 终端昵称设置(云账号登录)
	 */
	public static final int DEVICE_NICKNAME_SET_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN = 10092;

	/**
	 * 变更终端昵称终端管理详情(路由器登录)
	 */
	public static final int DEVICE_DETAIL_CALLBACK_FROM_UPDATE_NICKENAME = 10093;

	/**
	 * 路由器选择(主页)
	 */
	public static final int HOME_STATUS_CALLBACK_FROM_SELECT_ROUTER = 10094;
}
