/*
 * Holds one visa form record as plain fields with getters and setters, with no logic beyond
 * storage and one unboxing step for the sea-mile value. Gson fills instances from the list
 * returned in the visa-list reply. VisaListAdapter binds them into rows and hands the whole object
 * to VisaCreateActivity as a Serializable Intent extra, which the class allows because every field
 * is a String, Integer or Double. Times stay strings and are parsed only where shown. Flags and
 * types are Integer codes whose meanings are not defined here.
 */
package com.lanravik.smartpilot.visa;

import java.io.Serializable;

/***
 * 我的签证单bean
 */

public class MyVisa implements Serializable {

    /**
     * Plain String key; MyVisa keeps Object's equals, so two records with the same id are still
     * different objects.
     */
    private String id;
    private String jobId;

    private String shipId;

    //MMSI
    private String mmsi;

    //IMO号
    private String imoNo;

    //主引航员ID
    private String mainPilotId;

    /**
     * Kept as the raw string from JSON; unlike startTime and endTime, no shown code parses it.
     */
    private String applicationTime;

    //拖轮开始时间
    private String tugStartTime;

    //拖轮结束时间
    private String tugEndTime;

    /**
     * VisaListAdapter expects the form yyyy-MM-dd HH:mm; a null or differently shaped value makes
     * the row show a dash placeholder instead of throwing.
     */
    private String startTime;

    /**
     * Parsed the same way as startTime; a time of 08:30 comes out in the list row ending in /0830.
     */
    private String endTime;

    //出发类型
    private Integer startType;


    //出发方位
    private String startSite;

    //出发位置
    private String startBerth;


    //目的类型
    private Integer aimType;

    //目的方位
    private String aimSite;

    //目的位置
    private String aimBerth;

    //目的名称
    private String aimName;


    //起始名称
    private String startName;

    //总吨位
    private Double grossTonnage;

    //净吨位
    private Double netTonnage;

    //船舶名称
    private String cname;

    //英文船名
    private String ename;

    //船舶类型id
    private String shipType;

    //船舶类型
    private String shipTypeName;

    //航线类型
    private Integer tradeType;


    //船舶代理
    private String angentName;

    //拖轮输入

    private String tugInput;

    //是否挂靠
    private Integer isHang;

    //是否在禁区领港
    private Integer isBan;

    //是否长拖
    private Integer isLong;


    //是否困难引航
    private Integer isDifficuly;

    //是否特殊
    private Integer isSpecial;

    //航行天数
    private Integer seaDays;

    //超时天数
    private Integer overTimeDays;

    //实际航程
    private Double seamile;

    //超过航程
    private Integer overSeamile;

    //是否夜航
    private Integer isNight;

    //是否节假日
    private Integer isHoliday;

    //是否超过引航界限
    private Integer overArea;

    //状态
    private String jobState;

    //任务类型
    private String jobType;

    //国籍
    private String national;

    //首吃水
    private Double draftDraught;

    //尾吃水
    private Double sternDraught;

    //船长度
    private Double shipLength;

    //船宽
    private Double shipWidth;

    //创建时间
    private String createTime;

    //修改人ID
    private String modifierId;

    //评论
    private String comment;

    //数据文件ID
    private String fileId;

    //签证单截图文件ID
    private String visaPic;

    //引航员
    private String pilotName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getShipId() {
        return shipId;
    }

    public void setShipId(String shipId) {
        this.shipId = shipId;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getImoNo() {
        return imoNo;
    }

    public void setImoNo(String imoNo) {
        this.imoNo = imoNo;
    }

    public String getMainPilotId() {
        return mainPilotId;
    }

    public void setMainPilotId(String mainPilotId) {
        this.mainPilotId = mainPilotId;
    }

    public String getTugStartTime() {
        return tugStartTime;
    }

    public void setTugStartTime(String tugStartTime) {
        this.tugStartTime = tugStartTime;
    }

    public String getTugEndTime() {
        return tugEndTime;
    }

    public void setTugEndTime(String tugEndTime) {
        this.tugEndTime = tugEndTime;
    }

    public Integer getStartType() {
        return startType;
    }

    public void setStartType(Integer startType) {
        this.startType = startType;
    }

    public String getStartSite() {
        return startSite;
    }

    public void setStartSite(String startSite) {
        this.startSite = startSite;
    }

    public String getStartBerth() {
        return startBerth;
    }

    public void setStartBerth(String startBerth) {
        this.startBerth = startBerth;
    }

    public Integer getAimType() {
        return aimType;
    }

    public void setAimType(Integer aimType) {
        this.aimType = aimType;
    }

    public String getAimSite() {
        return aimSite;
    }

    public void setAimSite(String aimSite) {
        this.aimSite = aimSite;
    }

    public String getAimBerth() {
        return aimBerth;
    }

    public void setAimBerth(String aimBerth) {
        this.aimBerth = aimBerth;
    }

    public String getAimName() {
        return aimName;
    }

    public void setAimName(String aimName) {
        this.aimName = aimName;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    /**
     * Shown in the list through DecimalFormat 0.#, so 1500.0 displays as 1500 and 1234.56 as
     * 1234.6.
     */
    public Double getGrossTonnage() {
        return grossTonnage;
    }

    public void setGrossTonnage(Double grossTonnage) {
        this.grossTonnage = grossTonnage;
    }

    /**
     * Formatted like gross tonnage; both are formatted outside any try block in the adapter, so
     * they are the list values with no placeholder fallback.
     */
    public Double getNetTonnage() {
        return netTonnage;
    }

    public void setNetTonnage(Double netTonnage) {
        this.netTonnage = netTonnage;
    }

    /**
     * Shown as the row's main name by VisaListAdapter, with ename beside it.
     */
    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getShipType() {
        return shipType;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
    }

    public String getShipTypeName() {
        return shipTypeName;
    }

    public void setShipTypeName(String shipTypeName) {
        this.shipTypeName = shipTypeName;
    }

    /**
     * Null until set; VisaListAdapter passes it straight to EnumHelper.getTradeType to get the row
     * label.
     */
    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    public String getAngentName() {
        return angentName;
    }

    public void setAngentName(String angentName) {
        this.angentName = angentName;
    }

    public String getTugInput() {
        return tugInput;
    }

    public void setTugInput(String tugInput) {
        this.tugInput = tugInput;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public Double getDraftDraught() {
        return draftDraught;
    }

    public void setDraftDraught(Double draftDraught) {
        this.draftDraught = draftDraught;
    }

    public Double getSternDraught() {
        return sternDraught;
    }

    public void setSternDraught(Double sternDraught) {
        this.sternDraught = sternDraught;
    }

    public Double getShipLength() {
        return shipLength;
    }

    public void setShipLength(Double shipLength) {
        this.shipLength = shipLength;
    }

    public Double getShipWidth() {
        return shipWidth;
    }

    public void setShipWidth(Double shipWidth) {
        this.shipWidth = shipWidth;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getOverSeamile() {
        return overSeamile;
    }

    public void setOverSeamile(Integer overSeamile) {
        this.overSeamile = overSeamile;
    }

    public Integer getIsNight() {
        return isNight;
    }

    public void setIsNight(Integer isNight) {
        this.isNight = isNight;
    }

    public Integer getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(Integer isHoliday) {
        this.isHoliday = isHoliday;
    }

    public Integer getOverArea() {
        return overArea;
    }

    public void setOverArea(Integer overArea) {
        this.overArea = overArea;
    }

    /**
     * Boxed overload; it accepts null, which the primitive getter below cannot hand back.
     */
    public void setSeamile(Double seamile) {
        this.seamile = seamile;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns a primitive, so the Double field is unboxed, and a null seamile (the default, or a
     * null passed to the boxed setter) throws NullPointerException here.
     */
    public double getSeamile() {
        return seamile;
    }

    /**
     * Primitive overload; a double literal picks this one and a Double argument picks the boxed
     * one above, and both store the same field.
     */
    public void setSeamile(double seamile) {
        this.seamile = seamile;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getVisaPic() {
        return visaPic;
    }

    public void setVisaPic(String visaPic) {
        this.visaPic = visaPic;
    }

    public Integer getIsLong() {
        return isLong;
    }

    public void setIsLong(Integer isLong) {
        this.isLong = isLong;
    }

    public Integer getIsBan() {
        return isBan;
    }

    public void setIsBan(Integer isBan) {
        this.isBan = isBan;
    }

    /**
     * Returned boxed, so a caller comparing it to an int must handle null, which auto-unboxing
     * would turn into a NullPointerException.
     */
    public Integer getIsHang() {
        return isHang;
    }

    public void setIsHang(Integer isHang) {
        this.isHang = isHang;
    }

    public Integer getIsDifficuly() {
        return isDifficuly;
    }

    public void setIsDifficuly(Integer isDifficuly) {
        this.isDifficuly = isDifficuly;
    }

    public Integer getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(Integer isSpecial) {
        this.isSpecial = isSpecial;
    }

    public Integer getSeaDays() {
        return seaDays;
    }

    public void setSeaDays(Integer seaDays) {
        this.seaDays = seaDays;
    }

    public Integer getOverTimeDays() {
        return overTimeDays;
    }

    public void setOverTimeDays(Integer overTimeDays) {
        this.overTimeDays = overTimeDays;
    }

    /**
     * Shown as-is in the pilot column; a null name leaves that TextView empty.
     */
    public String getPilotName() {
        return pilotName;
    }

    public void setPilotName(String pilotName) {
        this.pilotName = pilotName;
    }

    /**
     * Returned unparsed; conversion to a display form happens only in VisaListAdapter.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getApplicationTime() {
        return applicationTime;
    }

    public void setApplicationTime(String applicationTime) {
        this.applicationTime = applicationTime;
    }
}
