/*
 * Holds the server hosts and the API paths used by network calls, all as static strings. Paths
 * ending in "/" take an id appended directly. Paths ending in "?" or "key=" take a query string or
 * value appended directly. BannerResult already carries fixed query parameters.
 */
package com.lanravik.smartpilot.base;

/**
 * Only static members, so it is used without creating an instance.
 */
public class HttpUrl {


    /**
     * Host for API requests. Unlike the path constants it is not final, so it can be reassigned at
     * runtime.
     */
    public static String BaseUrl = "http://api.portservice.example";//正式包
    /**
     * Host for web pages, kept apart from the API host.
     */
    public static String BaseWeb = "http://www.portservice.example";//正式包

    /********************************* 接口地址 ********************************************************************/
    /**
     * 获取TOKEN
     */
    public static final String QiniuTokenUrl = "/api/biz/qiniu/token";

    /**
     * 登录的接口
     */
    public static final String LoginForUsersResult = "/api/user/loginForUsers";

    /**
     * 登录的接口(验证码登录)
     */
    public static final String VerifyCodeResult = "/api/user/loginForUsers/getCaptcha";
    /**
     * 找回密码传入
     */
    public static final String ForgetPasswordResult = "/api/user/users/password/phone";
    /**
     * 登录扫码后经触发登录
     */
    public static final String LoginByQrcodeResult = "/api/user/users/loginByQrcode";
    /**
     * 提交代办
     */
    public static final String UserCheckResult = "/api/user/users/check";
    /**
     * 用户扫码
     */
    public static final String ScanQrcodeResult = "/api/user/users/scanQrcode";
    /**
     * 获取广告
     */
    public static final String BannerResult = "/api/user/caroursels?os=android&size=10";
    /**
     * 获取手机端权限
     */
    public static final String AppPrivilegeUrl = "/api/user/users/appPrivilege";
    /**
     * 获取消息
     */
    public static final String MessagesResult = "/api/user/messages?";
    /**
     * 清除未读的消息
     */
    public static final String clearUserMessage = "/api/user/messages/status";
    /**
     * 未读的消息数
     */
    public static final String userMessageCount = "/api/user/messages/count";

    /**
     * 引领员证书
     */
    public static final String CertificatesUrl = "/api/user/certificates";
    /**
     * 引领员证书列表(单个)
     */
    public static final String CertificatesListUrl = "/api/user/certificates/list/";
    /**
     * 证书管理(列表)
     **/
    public static final String CertificatesManagerListUrl = "/api/user/certificates/org/list";
    /**
     * 照片处理
     */
    public static final String CertificatInfoesUrl = "/api/user/certificates/";
    /**
     * 码头锚位获取
     */
    public static final String AnchorsListUrl = "/api/config/anchors/list/";
    /**
     * 码头泊位获取
     **/
    public static final String BrethListUrl = "/api/config/berth/list/";
    /**
     * 单独查询单位
     */
    public static final String OrgsListyUrl = "/api/config/orgs/list";
    /**
     * 单个查询单位详情
     **/
    public static final String OrgsListyDetailUrl = "/api/config/orgs/list/";
    /**
     * 登轮点列表
     */
    public static final String LandPointsList = "/api/config/landPoints";
    /**
     * 登轮点详情
     **/
    public static final String LandPointsListUrl = "/api/config/landPoints/list/";
    /**
     * 拖轮列表
     **/
    public static final String TugsListUrl = "/api/config/tugs/list/";
    /**
     * 码头list单个(详情)
     **/
    public static final String WharfListUrl = "/api/config/wharf/list/";
    /**
     * 船舶
     **/
    public static final String BizShipsUrl = "/api/biz/ships";
    /**
     * 查询是否有相同的船舶
     **/
    public static final String BaselineQueryUrl = "/api/biz/ships/baseline/query";
    /**
     * 获取搜索的船舶
     **/
    public static final String SearchQueryUrl = "/api/biz/ships/search/query";
    /**
     * 查询版本
     **/
    public static final String AppVersionsUrl = "/api/biz/app/versions/check";
    /**
     * 查询船舶数据
     */
    public static final String GetBizShipsUrl = "/api/biz/ships/";
    /**
     * 查询初始化代理公司
     */
    public static final String AgentList = "/api/config/agencyCompany/selectAgencyLists";
    /**
     * 初始化
     * 船型
     */
    public static final String DictsKeysUrl = "/api/config/dicts/keys?key=ShipType";
    /**
     * 根据船型和子属性查询导航信息
     */
    public static final String GetBizShipsByIdUrl = "/api/biz/ships/baseline?key=";
    //代理列表
    public static final String AgentCountsResult = "/api/biz/agentCounts";
    //初始化国别和港口
    public static final String BizCountryPortList = "/api/biz/applications/countries/ports";
    /**
     * Countries only, the sibling of BizCountryPortList, which also returns ports.
     */
    public static final String BizCountryList = "/api/biz/applications/countries";
    /**
     * 添加报文
     **/
    public static final String BizApplicationUrl = "/api/biz/applications";
    /**
     * A separate path under applications for lashship records, next to BizApplicationUrl.
     */
    public static final String BizApplicationLashshipUrl = "/api/biz/applications/lashship";
    //获取申请表的最新状态
    public static final String ApplicationsQueryUrl = "/api/biz/applications/query";
    /**
     * Save path under applications, distinct from the add path BizApplicationUrl.
     */
    public static final String SaveApplicationUrl = "/api/biz/applications/save";
    //获取报文的辅助条件
    public static final String DocumentsUrl = "/api/biz/documents/query";
    //根据当前时间获取后续的主要信息
    public static final String PlanResult = "/api/biz/compose/today/plan/query";
    // 获取水位系数
    public static final String TideResult = "/api/config/tides/tide";
    // 获取所有的区域
    public static final String AreasResult = "/api/config/tides/areas";
    //计费计算
    public static final String GetCalculatorResult = "/api/biz/chargings/getCalculatorResult/";
    /**
     * Pilotage data under the user service.
     */
    public static final String PilotageUrl = "api/user/users/pilotage";
    //统计Fragment - 状态统计
    public static final String JobStatisticsUrl = "/api/biz/applications/jobStatistics";

}
