package com.lanravik.smartpilot.utils;

import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.config.DictionaryManager;

import java.util.List;

/**
 * Display labels for the codes the server stores. Codes fixed in the app (job type, trade type,
 * handling, dispatch method, job state, pilot level, position, flight task) are mapped here; the
 * rest come from the dictionary tree (DictionaryManager), so they are "" until it has loaded.
 */
public class EnumHelper {

    /**
     * Ship state from the "ShipStateKey" dictionary, the one WorkEditActivity maps back on submit.
     */
    public static String getShipState(int state) {
        return DictionaryManager.getInstance().getDictionayName("ShipStateKey", String.valueOf(state));
    }

    /**
     * Job type 1..8, the same labels WorkEditActivity turns back into codes.
     */
    public static String getWorkType(String jobType) {
        if (jobType == null) {
            return "";
        }
        switch (jobType) {
            case "1":
                return "靠泊";
            case "2":
                return "移泊";
            case "3":
                return "离泊";
            case "4":
                return "锚泊";
            case "5":
                return "过驳";
            case "6":
                return "靠母船";
            case "7":
                return "离母船";
            case "8":
                return "海上引航";
            default:
                return "";
        }
    }

    public static String getTradeType(Integer tradeType) {
        return tradeType == null ? "" : getTradeType(String.valueOf(tradeType));
    }

    /**
     * "1" 内贸 (domestic), "2" 外贸 (foreign).
     */
    public static String getTradeType(String tradeType) {
        if ("1".equals(tradeType)) {
            return "内贸";
        } else if ("2".equals(tradeType)) {
            return "外贸";
        }
        return "";
    }

    /**
     * "1" loading, "2" unloading; other codes are looked up in "NeedHandlingKey".
     */
    public static String getCargoHandling(String cargoHandling) {
        if ("1".equals(cargoHandling)) {
            return "装货";
        } else if ("2".equals(cargoHandling)) {
            return "卸货";
        }
        return DictionaryManager.getInstance().getDictionayName("NeedHandlingKey", cargoHandling);
    }

    /**
     * Position of a user (UserDetail.jobId). "1" is a pilot, who may not edit certificates.
     */
    public static String getJob(String jobId) {
        if (jobId == null) {
            return "";
        }
        switch (jobId) {
            case "1":
                return "引航员";
            case "2":
                return "调度员";
            case "3":
                return "管理员";
            default:
                return "";
        }
    }

    /**
     * Pilot level 1..6, the same scale as the certificate types.
     */
    public static String getPilotLevel(String pilotId) {
        if (pilotId == null) {
            return "";
        }
        switch (pilotId) {
            case "1":
                return "实习引航员";
            case "2":
                return "助理引航员";
            case "3":
                return "三级引航员";
            case "4":
                return "二级引航员";
            case "5":
                return "一级引航员";
            case "6":
                return "高级引航员";
            default:
                return "";
        }
    }

    /**
     * Job state codes; an unknown code is shown as it is.
     */
    public static String getWorkState(String jobState) {
        if (jobState == null) {
            return "";
        }
        switch (jobState) {
            case "DTJ":
                return "待提交";
            case "DSP":
                return "审核中";
            case "DFS":
                return "待复审";
            case "DSC":
                return "待生成计划";
            case "MDSC":
                return "修改待生成计划";
            case "DPB":
                return "待排班";
            case "MDPB":
                return "修改待排班";
            case "DTX":
                return "待填写签证";
            case "DSH":
                return "签证待审核";
            case "DQR":
                return "待确认";
            case "DJF":
                return "待计费";
            default:
                return jobState;
        }
    }

    /**
     * Berthing side from the "SideKey" dictionary.
     */
    public static String getSideType(String side) {
        return DictionaryManager.getInstance().getDictionayName("SideKey", side);
    }

    /**
     * Dispatch method: "1" regular roster, "2" special assignment (DisposeActivity sends which + 1).
     */
    public static String getMethodType(String method) {
        if ("1".equals(method)) {
            return "正常排班";
        } else if ("2".equals(method)) {
            return "特派";
        }
        return "";
    }

    public static List<Pair> getKeyPair(String key) {
        return DictionaryManager.getInstance().getDictionaryNames(key);
    }

    public static String getDictionaryName(String key, String value) {
        return DictionaryManager.getInstance().getDictionayName(key, value);
    }

    /**
     * Helicopter flight task type: "1" inbound, "2" outbound, "3" shifting.
     */
    public static String getTaskType(String taskType) {
        if ("1".equals(taskType)) {
            return "进港";
        } else if ("2".equals(taskType)) {
            return "出港";
        } else if ("3".equals(taskType)) {
            return "移泊";
        }
        return "";
    }

    /**
     * Ship type from the "ShipType" dictionary.
     */
    public static String getShipType(String type) {
        return DictionaryManager.getInstance().getDictionayName("ShipType", type);
    }
}
