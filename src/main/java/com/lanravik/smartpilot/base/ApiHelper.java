/*
 * Wraps each backend request in a static method that prepares the arguments and hands the
 * resulting retrofit Call, together with the caller's BaseHttpCallBack, to
 * ApiManager.getInstance().callEnqueue. Most methods build a JSON body by putting values into a
 * HashMap, serializing it with fastjson and wrapping the text as an application/json UTF-8
 * RequestBody. Others pass ids or page numbers straight to the service method, or hand over a
 * caller-built map or bean. Nothing is stored between calls and every method returns void, so
 * results reach callers only through the callback. No call order is required between methods.
 */
package com.lanravik.smartpilot.base;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.bean.ExamineBatItem;
import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.bean.ReputationItem;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.httpinterface.AppUpDataService;
import com.lanravik.smartpilot.httpinterface.CardManageService;
import com.lanravik.smartpilot.httpinterface.DynamicsService;
import com.lanravik.smartpilot.httpinterface.ExamineMangeService;
import com.lanravik.smartpilot.httpinterface.ExamineService;
import com.lanravik.smartpilot.httpinterface.LeaveManageService;
import com.lanravik.smartpilot.httpinterface.MyWorkListService;
import com.lanravik.smartpilot.httpinterface.MyWorkVisaService;
import com.lanravik.smartpilot.httpinterface.PilotRecordService;
import com.lanravik.smartpilot.httpinterface.PilotTimingService;
import com.lanravik.smartpilot.httpinterface.PortPlanService;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.httpinterface.ReputeEvaluationService;
import com.lanravik.smartpilot.httpinterface.ScheduleService;
import com.lanravik.smartpilot.httpinterface.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Most bodies follow one recipe: put values in a raw HashMap, serialize with fastjson, parse the
 * text back into a JSONObject, serialize that again and wrap it as an application/json UTF-8
 * RequestBody. With fastjson's default settings, map entries whose value is null are left out of
 * the JSON. A null argument therefore usually means its key is absent from the body, not sent as
 * null. HashMap keeps no insertion order, so key order in the JSON text is not the order of the
 * put calls.
 */
public class ApiHelper {
    /**
     * The id goes directly to getMyWorkDetail with no body. create is called again on every
     * invocation, since this class caches no service objects.
     */
    public static void doGetMyWorkDetail(String id, BaseHttpCallBack baseHttpCallBack){
        MyWorkListService myWorkListService = ApiManager.getInstance().create(MyWorkListService.class);
        ApiManager.getInstance().callEnqueue(myWorkListService.getMyWorkDetail(id),baseHttpCallBack);
    }
    /**
     * Unlike most methods here, no RequestBody is built. The PostBizApplicationBean is handed
     * unchanged to postSubmitWork, so its conversion into request data is decided wherever that
     * service method is declared.
     */
    public static void doSubmitWork(PostBizApplicationBean jsonObject, BaseHttpCallBack baseHttpCallBack){
        MyWorkListService myWorkListService = ApiManager.getInstance().create(MyWorkListService.class);
        ApiManager.getInstance().callEnqueue(myWorkListService.postSubmitWork(jsonObject),baseHttpCallBack);
    }
    /**
     * Sends {"reason": reason} to putRepealApply, with id as a separate argument. The map is
     * serialized directly, without the JSONObject round trip used elsewhere. A null reason yields
     * an empty object {} because fastjson skips null values.
     */
    public static void doRepealApply(String id, String reason, BaseHttpCallBack baseHttpCallBack){
        MyWorkListService myWorkListService = ApiManager.getInstance().create(MyWorkListService.class);
        Map map = new HashMap();
        map.put("reason",reason);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JSON.toJSONString(map));
        ApiManager.getInstance().callEnqueue(myWorkListService.putRepealApply(id,body),baseHttpCallBack);
    }
    /**
     * Builds the same payload shape as doRepealApply, for example "late" becomes
     * {"reason":"late"}, but sends it to putCancelApply. Pick between the two methods by endpoint,
     * not by body.
     */
    public static void doCancelApply(String id,String cancelReason,BaseHttpCallBack baseHttpCallBack){
        MyWorkListService myWorkListService = ApiManager.getInstance().create(MyWorkListService.class);
        Map map = new HashMap();
        map.put("reason",cancelReason);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(myWorkListService.putCancelApply(id,body),baseHttpCallBack);
    }

    /**
     * The business key is the only input. The callback receives whatever GetJobLog returns for it.
     */
    public static void doGetProgressState(String bussinessKeyId,BaseHttpCallBack baseHttpCallBack){
        MyWorkListService myWorkListService = ApiManager.getInstance().create(MyWorkListService.class);
        ApiManager.getInstance().callEnqueue(myWorkListService.GetJobLog(bussinessKeyId),baseHttpCallBack);
    }

    /**
     * A paged query over work records filtered by ship name and time range. appStatus uses -1 to
     * mean "no status filter", which is handled just below.
     */
    public static void doQueryMyWork(String shipName,String beginTime,String endTime,
                                     int pageSize,int pageNumber,int appStatus, BaseHttpCallBack baseHttpCallBack){
        MyWorkListService myWorkListService = ApiManager.getInstance().create(MyWorkListService.class);
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        // -1 is stored as null, which fastjson drops, so the request carries no appStatus key at
        // all. Any other value is sent as a string, for example 3 becomes "appStatus":"3".
        // doGetMyWorkStatistics, by contrast, sends appStatus as a number and has no -1 case.
        if(appStatus == -1){
            map.put("appStatus",null);
        }else {
            map.put("appStatus", String.valueOf(appStatus));
        }
        // pageSize and pageNumber are boxed Integers here, so they serialize as JSON numbers, not
        // strings.
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(myWorkListService.postWorkQuery(body),baseHttpCallBack);
    }

    /**
     * Deletes by id with no body. Nothing here retries on failure; any error handling belongs to
     * the callback.
     */
    public static void doDeleteWork(String id, BaseHttpCallBack baseHttpCallBack){
        MyWorkListService myWorkListService = ApiManager.getInstance().create(MyWorkListService.class);
        ApiManager.getInstance().callEnqueue(myWorkListService.deleteWork(id),baseHttpCallBack);
    }

    /**
     * Builds a five-key filter (shipName, beginTime, endTime, pageSize, pageNumber).
     * doGetPortPlanList and doGetPortPlanHistoryList build the same filter, but this one is posted
     * to ExamineMangeService.postExamineList.
     */
    public static void doGetExamineList(String shipName,String beginTime,String endTime, int pageSize,int pageNumber, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ExamineMangeService.class).postExamineList(body),baseHttpCallBack);
    }

    /**
     * Despite its name, the parameter map is a HashSet of ExamineBatItem, which fastjson writes as
     * a JSON array under "list". A HashSet has no iteration order, so array order may differ from
     * the order items were added. Duplicate detection depends on ExamineBatItem's equals and
     * hashCode.
     */
    public static void doExamineByIds(HashSet<ExamineBatItem> map, BaseHttpCallBack baseHttpCallBack){
        Map params = new HashMap();
        params.put("list",map);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(params));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ExamineMangeService.class).putExamineByIds(body),baseHttpCallBack);
    }
    /**
     * The id is sent twice: once as the path argument to putExamine and once as "jobId" in the
     * body. auditorStatus is turned into a string first, so 1 is sent as "auditorStatus":"1".
     * doExamineLeave and doExamineCardApply send their state as a number instead.
     */
    public static void doExamine(String id, int auditorStatus, String resultContent, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("auditorStatus",String.valueOf(auditorStatus));
        map.put("resultContent",resultContent);
        map.put("jobId",id);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ExamineMangeService.class).putExamine(id,body),baseHttpCallBack);
    }
    /**
     * jobState is wrapped in a one-element list, so the server receives "jobStates" as an array;
     * for example "A" becomes ["A"]. appStatus is sent as a plain number with no -1 handling,
     * unlike doQueryMyWork.
     */
    public static void doGetExamineState(String shipName,String beginTime, String endTime, String jobState,int appStatus, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        List<String> typeList = new ArrayList<>();
        typeList.add(jobState);
        // JSON.toJSON first converts the list into a fastjson JSONArray. The outer serialization
        // then writes it as a nested array inside the body object.
        map.put("jobStates", JSON.toJSON(typeList));
        map.put("appStatus",appStatus);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ExamineMangeService.class).postExamineState(body),baseHttpCallBack);
    }
    /**
     * Filters with a search keyword and the startApplicationTime/endApplicationTime key pair, not
     * shipName/beginTime/endTime. doGetScheduleList and doGetScheduleHistory build an identical
     * body for other endpoints.
     */
    public static void doGetExamineRecordList(String search,String startApplicationTime,String endApplicationTime,int pageSize,int pageNumber,  BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",search);
        map.put("startApplicationTime",startApplicationTime);
        map.put("endApplicationTime",endApplicationTime);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ExamineMangeService.class).postExamineRecordList(body),baseHttpCallBack);
    }

    /**
     * The body matches doGetExamineRecordList's key for key. Only the target,
     * ScheduleService.postSchedueList, differs.
     */
    public static void doGetScheduleList(String search,String startApplicationTime,String endApplicationTime,int pageSize,int pageNumber,  BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",search);
        map.put("startApplicationTime",startApplicationTime);
        map.put("endApplicationTime",endApplicationTime);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).postSchedueList(body),baseHttpCallBack);
    }
    /**
     * This lookup and the three after it take no arguments and send no filter or body. Whatever
     * list the ScheduleService endpoint returns reaches the callback unchanged.
     */
    public static void doGetPilotList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).getPilotList(),baseHttpCallBack);
    }
    public static void doGetDriverList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).getDriverList(),baseHttpCallBack);
    }
    public static void doGetBoatList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).getBoatList(),baseHttpCallBack);
    }
    public static void doGetHelicopterList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).getHelicopterList(),baseHttpCallBack);
    }
    /**
     * The id is passed to ScheduleService.getPortList, and that is the only request this method
     * makes.
     */
    public static void doGetTugList(String id,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).getPortList(id),baseHttpCallBack);
    }
    /**
     * The caller supplies the entire map, so key names and value types are the caller's
     * responsibility. A field set to null in the map is absent from the body rather than sent as
     * null. The id travels as a separate argument to putSave.
     */
    public static void doSaveOperateInfo(String id, Map<String, Object> map, BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).putSave(id,body),baseHttpCallBack);
    }
    /**
     * The list is wrapped under "list", and its order is kept in the JSON array, unlike the
     * HashSet-based doExamineByIds and doConfirmByIds. An empty list sends {"list":[]}, while a
     * null list yields {}.
     */
    public static void doConfirmAll(List<String> list ,  BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("list",list);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).postConfirmAll(body),baseHttpCallBack);
    }

    /**
     * Parameter order is reason first, then id, the reverse of the other id-plus-reason methods
     * here. Both are Strings, so a swapped call still compiles. The {"reason": reason} body goes
     * with the id to deleteById.
     */
    public static void doBack(String reason ,String id, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("reason",reason);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).deleteById(id,body),baseHttpCallBack);
    }

    /**
     * Uses the same filter keys as doGetScheduleList but sends no paging fields. The body carries
     * only search and the two application-time bounds.
     */
    public static void doGetScheduleRecordList(String search ,String startApplicationTime,String endApplicationTime,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",search);
        map.put("startApplicationTime",startApplicationTime);
        map.put("endApplicationTime",endApplicationTime);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).postScheduleRecord(body),baseHttpCallBack);
    }

    /**
     * Besides the caller's filters, the body always carries fixed values: sort "APPLICATIONTIME",
     * order "ASC", source "APP" and a search key set here rather than by the caller. Every request
     * from this method is therefore sorted and tagged the same way.
     */
    public static void doGetMyWorkList(int pageSize,int pageNumber,String shipName,String startTime,String endTime,String state,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        map.put("search","");
        map.put("shipName",shipName);
        // The startTime argument is sent under the key "beginTime", not "startTime".
        map.put("beginTime",startTime);
        map.put("endTime",endTime);
        map.put("sort","APPLICATIONTIME");
        map.put("order","ASC");
        map.put("state",state);
        map.put("source","APP");
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkVisaService.class).postGetWorkList(body),baseHttpCallBack);
    }

    /**
     * Posts to MyWorkListService.postGetStatistics, the same endpoint doGetSchedulingStatistics
     * uses, but with a shipName-based filter. appStatus is sent as a plain number, so -1 goes out
     * as -1 instead of being dropped.
     */
    public static void doGetMyWorkStatistics(String shipName,String beginTime,String endTime,int appStatus,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        map.put("appStatus",appStatus);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkListService.class).postGetStatistics(body),baseHttpCallBack);
    }
    /**
     * The id is the only input. No body is built for PilotTimingService.getPilotTimingInfo.
     */
    public static void doGetPilotTimingInfo(String id, BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PilotTimingService.class).getPilotTimingInfo(id),baseHttpCallBack);
    }
    /**
     * The caller's map is sent as-is, minus null values, to putTiming. Unlike doSaveOperateInfo
     * there is no separate id argument, so any identifier the endpoint needs must be inside the
     * map.
     */
    public static void doTiming(Map<String, Object> map, BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PilotTimingService.class).putTiming(body),baseHttpCallBack);
    }
    /**
     * Visa info is fetched through PilotTimingService, not MyWorkVisaService, using the id alone.
     */
    public static void doGetVisaInfo(String id, BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PilotTimingService.class).getVisaInfo(id),baseHttpCallBack);
    }
    /**
     * Takes no input. It calls getQiniuToken2 and hands the response to the callback.
     */
    public static void doGetQiNiuToken( BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(QiniuTokenService.class).getQiniuToken2(),baseHttpCallBack);
    }
    /**
     * This method and the next build identical bodies from the caller's map, with the id as a
     * separate argument. They differ only in calling postSaveVisaInfo versus postModifyVisaInfo.
     */
    public static void doSaveVisaSheetInfo(String id,Map<String, Object> map, BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PilotTimingService.class).postSaveVisaInfo(id,body),baseHttpCallBack);
    }

    /**
     * Everything matches doSaveVisaSheetInfo except the target postModifyVisaInfo. Calling the
     * wrong one of the pair sends the same data to the other endpoint.
     */
    public static void doModifyVisaSheetInfo(String id,Map<String, Object> map, BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PilotTimingService.class).postModifyVisaInfo(id,body),baseHttpCallBack);
    }

    /**
     * The body is {"userName": username, "password": password}, with the key spelled userName with
     * a capital N regardless of the parameter name. A null argument drops its key rather than
     * sending null.
     */
    public static void doLogin(String username, String password, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("userName",username);
        map.put("password",password);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).postLogin(body),baseHttpCallBack);
    }

    /**
     * The whole User bean is serialized through its getters. Every non-null property it exposes is
     * sent, not just the ones that changed.
     */
    public static void doUpdateUser(User user , BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(user));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).putUpdate(body),baseHttpCallBack);
    }

    /**
     * The request made is UserService.getOrganization with no arguments, and its response goes to
     * the callback.
     */
    public static void doCheckJob(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).getOrganization(),baseHttpCallBack);
    }
    /**
     * organization must not be null, since getId() is called on it for the path argument. The full
     * bean, including that id, is also serialized as the body.
     */
    public static void doUpdateOrganization(Organization organization,BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(organization));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).putOrganization(organization.getId(),body),baseHttpCallBack);
    }
    /**
     * Sends the search text under "search" to getContactsList. doGetNewContactsList sends the same
     * text under "keywords" to a different endpoint.
     */
    public static void doGetContactsList(String search, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",search);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).getContactsList(body),baseHttpCallBack);
    }

    /**
     * The key here is "keywords". A null search yields an empty body {} because the only entry is
     * dropped.
     */
    public static void doGetNewContactsList(String search, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("keywords",search);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).getNewContactsList(body),baseHttpCallBack);
    }

    /**
     * No body or parameters reach getMapTree. The callback receives the whole tree the endpoint
     * returns.
     */
    public static void getMapTree(BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).getMapTree(),baseHttpCallBack);
    }

    /**
     * The HashSet has already removed duplicate ids: adding "a", "a" and "b" leaves two entries.
     * The set is written as a JSON array under "jobIds", in no fixed order.
     */
    public static void doConfirmByIds(HashSet<String> set,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("jobIds",set);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkVisaService.class).putConfirm(body),baseHttpCallBack);
    }


    /**
     * The id is the only input. No body is built for MyWorkVisaService.getEvaluationInfo.
     */
    public static void doGetEvaluationInfo(String id,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkVisaService.class).getEvaluationInfo(id),baseHttpCallBack);
    }
    /**
     * The ReputationItem list is serialized under "reputationList" in list order. Each item
     * becomes an object built from its getters.
     */
    public static void doSaveReputation(List<ReputationItem> list , BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("reputationList",list);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkVisaService.class).postSave(body),baseHttpCallBack);
    }
    /**
     * jobId travels inside a POST body {"jobId": ...}, not as a path argument as in
     * doGetEvaluationInfo.
     */
    public static void doGetEvaluatedInfo(String jobId,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("jobId",jobId);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkVisaService.class).postGetReputationList(body),baseHttpCallBack);
    }

    /**
     * A parameterless call. The full user list from UserService.getUserList goes to the callback.
     */
    public static void doGetUserList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(UserService.class).getUserList(),baseHttpCallBack);
    }

    /**
     * The leave request fields come entirely from the caller's map. This method adds nothing; it
     * only drops null values and wraps the rest as JSON.
     */
    public static void doSendLeaveRequest(Map<String, Object> map,BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(LeaveManageService.class).postSendLeave(body),baseHttpCallBack);
    }

    /**
     * Typed as Map<String, String>, so every value serializes as a JSON string. Null values are
     * dropped as elsewhere.
     */
    public static void doSendLeaveDeleteRequest(Map<String, String> map,BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(LeaveManageService.class).postSendLeaveDelete(body),baseHttpCallBack);
    }

    /**
     * Only the page number is passed to getLeaveRecordList; no page size is set in this method.
     */
    public static void doGetLeaveRecordList(int pageNum, BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(LeaveManageService.class).getLeaveRecordList(pageNum),baseHttpCallBack);
    }
    /**
     * Looks up one leave record by id, with no body.
     */
    public static void doGetLeaveRecordDetail(String id,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(LeaveManageService.class).getLeaveRecordDetail(id),baseHttpCallBack);
    }

    /**
     * applyBy and pageNum go as two separate arguments to getLeaveExamineList; no body is built.
     */
    public static void doGetLeaveExamineList(String applyBy,int pageNum, BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(LeaveManageService.class).getLeaveExamineList(applyBy,pageNum),baseHttpCallBack);
    }

    /**
     * Builds a statistics body from a search keyword, a time range, a fixed appType array and a
     * two-element jobStates array. That array holds the caller's jobState followed by a fixed
     * code, so jobState "X" gives ["X","MDPB"]. The body is posted to the same endpoint as
     * doGetMyWorkStatistics.
     */
    public static void doGetSchedulingStatistics(String search,String beginTime,String endTime,String jobState,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",search);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        // fastjson writes a String[] as a JSON array, so appType arrives as ["0","1"], not as a
        // single value.
        map.put("appType",new String[]{"0","1"});
        List<String> typeList = new ArrayList<>();
        typeList.add(jobState);
        typeList.add("MDPB");
        map.put("jobStates", JSON.toJSON(typeList));
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkListService.class).postGetStatistics(body),baseHttpCallBack);
    }

    /**
     * startTime and endTime are added only when non-null, while pageSize and pageNumber are always
     * sent. The body and the value from UserCacheManager.getToken() are passed together to
     * postGetRecordList, so this call supplies the token as an explicit argument.
     */
    public static void doGetPilotRecordList(String search,String startTime,String endTime,int pageSize,int pageNumber,int type,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        if(startTime != null){
            map.put("startTime",startTime);
        }
        if(endTime != null){
            map.put("endTime",endTime);
        }
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PilotRecordService.class).postGetRecordList(body,UserCacheManager.getToken()),baseHttpCallBack);
    }

    /**
     * approveState is sent as a JSON number, so 2 gives "approveState":2, with approveReason
     * beside it. The id is a separate argument to ExamineService.putExamine, a different service
     * from the ExamineMangeService used by doExamine.
     */
    public static void doExamineLeave(String id , int state , String content,BaseHttpCallBack baseHttpCallBack){
        Map map1 = new HashMap();
        map1.put("approveState",state);
        map1.put("approveReason",content);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map1));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ExamineService.class).putExamine(id,body),baseHttpCallBack);
    }

    /**
     * A parameterless call to CardManageService.getCarList.
     */
    public static void doGetCarList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(CardManageService.class).getCarList(),baseHttpCallBack);
    }

    /**
     * Only the page number is passed to getCarApplyList.
     */
    public static void doGetCarApplyRecordList(int pageNumber, BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(CardManageService.class).getCarApplyList(pageNumber),baseHttpCallBack);
    }
    /**
     * Looks up one car application by id, with no body.
     */
    public static void doGetCarApplyRecordDetail(String id,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(CardManageService.class).getCarApplyRecordDetail(id),baseHttpCallBack);
    }

    /**
     * Follows the doSendLeaveRequest pattern: the caller's map, minus null values, becomes the
     * body for postSendCarApply.
     */
    public static void doSendCarApplyRequest(Map<String, Object> map,BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(CardManageService.class).postSendCarApply(body),baseHttpCallBack);
    }

    /**
     * applyBy and pageNum go as separate arguments to getCardExamineList.
     */
    public static void doGetCarExamineList(String applyBy,int pageNum, BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(CardManageService.class).getCardExamineList(applyBy,pageNum),baseHttpCallBack);
    }

    /**
     * The body is identical to doExamineLeave's, with the same approveState/approveReason keys.
     * Only the endpoint, putExamineCarApply, differs.
     */
    public static void doExamineCardApply(String id , int state , String content,BaseHttpCallBack baseHttpCallBack){
        Map map1 = new HashMap();
        map1.put("approveState",state);
        map1.put("approveReason",content);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map1));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ExamineService.class).putExamineCarApply(id,body),baseHttpCallBack);
    }

    /**
     * Builds the same five-key filter as doGetExamineList and posts it to
     * PortPlanService.postPlanList.
     */
    public static void doGetPortPlanList(String shipName,String beginTime,String endTime, int pageSize,int pageNumber, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).postPlanList(body),baseHttpCallBack);
    }

    /**
     * Builds the same five-key body again and passes it as the argument to
     * PortPlanService.getPlanHistoryList.
     */
    public static void doGetPortPlanHistoryList(String shipName,String beginTime,String endTime, int pageSize,int pageNumber, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getPlanHistoryList(body),baseHttpCallBack);
    }

    /**
     * The jobIds list keeps its order under "jobIds". An empty list sends {"jobIds":[]}.
     */
    public static void doBuildAllPlan(List<String> jobIds , BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("jobIds",jobIds);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).postBuildPlan(body),baseHttpCallBack);
    }

    /**
     * Sends the same jobIds array plus "reason". A null reason is dropped, leaving only jobIds in
     * the body.
     */
    public static void doBackPlan(String reason,List<String> jobIds , BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("jobIds",jobIds);
        map.put("reason",reason);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).postBackPlan(body),baseHttpCallBack);
    }

    /**
     * Takes a berth id, as does doGetLandPointList below. Both pass it straight to PortPlanService
     * with no body.
     */
    public static void doGetAnchorList(String berthId,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getAnchorList(berthId),baseHttpCallBack);
    }
    public static void doGetLandPointList(String berthId,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getLandPointList(berthId),baseHttpCallBack);
    }
    /**
     * This overload takes a port id and calls PortPlanService. The no-argument doGetWharfList
     * further down calls ReputeEvaluationService instead. doGetBerthList takes a wharf id.
     */
    public static void doGetWharfList(String portId,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getWharfList(portId),baseHttpCallBack);
    }
    public static void doGetBerthList(String wharfId,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getBerthList(wharfId),baseHttpCallBack);
    }
    /**
     * Has the same shape as doSaveOperateInfo (caller's map as body, id as a separate argument)
     * but is routed to PortPlanService.putSave.
     */
    public static void doSavePlanInfo(String id, Map<String, Object> map, BaseHttpCallBack baseHttpCallBack){
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).putSave(id,body),baseHttpCallBack);
    }
    /**
     * The single chooseDate is widened to a whole-day range by appending " 00:00:00" and "
     * 23:59:59". chooseDate must therefore hold a date with no time part: a value D becomes
     * beginTime "D 00:00:00" and endTime "D 23:59:59". search is added only when non-null.
     */
    public static void doGetPlanHistoryList(String search,String chooseDate,int pageSize,int pageNumber,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("beginTime",chooseDate + " 00:00:00");
        map.put("endTime",chooseDate + " 23:59:59");
        if(search != null) {
            map.put("search", search);
        }
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getPlanHistoryListByDate(body),baseHttpCallBack);
    }

    /**
     * Applies the same whole-day expansion as doGetPlanHistoryList, but under
     * startApplicationTime/endApplicationTime keys, and posts to getComposeHistoryListByDate.
     */
    public static void doGetComposeHistoryList(String search,String chooseDate,int pageSize,int pageNumber,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("startApplicationTime",chooseDate + " 00:00:00");
        map.put("endApplicationTime",chooseDate + " 23:59:59");
        if(search != null) {
            map.put("search", search);
        }
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getComposeHistoryListByDate(body),baseHttpCallBack);
    }

    /**
     * The zero-based tabIndex is shifted up by one to form the state value: tab 0 sends state 1
     * and tab 2 sends state 3.
     */
    public static void doGetReputeEvaluationList(int tabIndex, String keyword, int pageNum, int pageSize, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("state",tabIndex + 1);
        // An empty or null keyword becomes null and is dropped, so both produce no search key,
        // while "abc" sends "search":"abc".
        map.put("search",TextUtils.isEmpty(keyword) ? null : keyword);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNum);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ReputeEvaluationService.class).getReputeEvaluationList(body),baseHttpCallBack);
    }

    /**
     * Applies the same +1 shift: tabIndex 0 sends tagType 1.
     */
    public static void doGetTagListByType(int tabIndex, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("tagType",tabIndex + 1);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ReputeEvaluationService.class).getTagList(body),baseHttpCallBack);
    }

    /**
     * A parameterless call; this and doGetShipList just enqueue ReputeEvaluationService list
     * requests.
     */
    public static void doGetAgentList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ReputeEvaluationService.class).getAgentList(),baseHttpCallBack);
    }
    public static void doGetShipList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ReputeEvaluationService.class).getShipList(),baseHttpCallBack);
    }

    /**
     * This overload of doGetWharfList takes no port id and calls
     * ReputeEvaluationService.getWharfList rather than the PortPlanService version.
     */
    public static void doGetWharfList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ReputeEvaluationService.class).getWharfList(),baseHttpCallBack);
    }

    /**
     * tabIndex + 1 becomes "type", so tab 1 gives 2. The float star goes out as "score", objectId
     * as "orgId", objectName under "file", and tagList as an array of tag objects under
     * "reputationTagsList". A null remark or objectName is left out of the body.
     */
    public static void doSaveEvaluation(int tabIndex,float star, String objectId, String remark, String objectName, List<ReputeEvaluationBean.ReputationTag> tagList, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("type",tabIndex + 1);
        map.put("score",star);
        map.put("orgId",objectId);
        map.put("remarks",remark);
        map.put("file",objectName);
        map.put("reputationTagsList",tagList);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ReputeEvaluationService.class).postSave(body),baseHttpCallBack);
    }

    /**
     * beginTime and endTime are sent as startApplicationTime/endApplicationTime, matching
     * doGetScheduleList's body; only the endpoint, postHistoryList, differs.
     */
    public static void doGetScheduleHistory(String search,String beginTime,String endTime,int pageSize,int pageNumber,  BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",search);
        map.put("startApplicationTime",beginTime);
        map.put("endApplicationTime",endTime);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(ScheduleService.class).postHistoryList(body),baseHttpCallBack);
    }
    /**
     * A parameterless call to PortPlanService.getChannelList.
     */
    public static void doGetChannelList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).getChannelList(),baseHttpCallBack);
    }
    /**
     * The String argument named list is sent under the key "source" as a single string, not an
     * array. appStatus goes out as a number.
     */
    public static void doGetMyWorkState(String shipName,String beginTime,String endTime,String list,int appStatus,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        map.put("source",list);
        map.put("appStatus",appStatus);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkVisaService.class).postGetWorkState(body),baseHttpCallBack);
    }
    /**
     * Looks up share info by id, with no body.
     */
    public static void doGetShareInfoById(String id,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(MyWorkVisaService.class).getShareInfo(id),baseHttpCallBack);
    }

    /**
     * Like doGetSchedulingStatistics, jobStates holds the caller's state plus a fixed second code
     * ("MDSC" here). This body has no appType, filters by shipName, and is posted to
     * postPlanStatics.
     */
    public static void doGetPortStatics(String shipName,String beginTime,String endTime,String jobState,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("shipName",shipName);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);

        List<String> typeList = new ArrayList<>();
        typeList.add(jobState);
        typeList.add("MDSC");
        map.put("jobStates", JSON.toJSON(typeList));
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(PortPlanService.class).postPlanStatics(body),baseHttpCallBack);
    }

    /**
     * Builds a query map instead of a JSON body. The service is created from the Retrofit passed
     * in, not from ApiManager, so the request goes to whatever base URL that instance was built
     * with. The call is still enqueued through ApiManager with the callback. location must not be
     * null.
     */
    public static void doGetLocation(Retrofit retrofit, Location location,BaseHttpCallBack baseHttpCallBack){

        Map map = new HashMap();
        map.put("output","json");
        // Latitude comes first, joined to longitude by a comma: latitude 10.5 and longitude 20.25
        // give "10.5,20.25".
        map.put("location",location.getLatitude()+","+location.getLongitude());
        map.put("key","YOUR_MAP_API_KEY");
        Call<ResponseBody> call = retrofit.create(MyWorkVisaService.class).getAddressByLocation(map);
        ApiManager.getInstance().callEnqueue(call,baseHttpCallBack);
    }

    /**
     * fromTime and toTime are passed unchanged as two arguments to getLeaveDuration; no body is
     * built.
     */
    public static void doGetLeaveDuration(String fromTime,String toTime,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(LeaveManageService.class).getLeaveDuration(fromTime,toTime),baseHttpCallBack);
    }
    /**
     * A parameterless call to getLeaveResidue.
     */
    public static void doGetLeaveResidue(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(LeaveManageService.class).getLeaveResidue(),baseHttpCallBack);
    }

    /**
     * shipName is sent as "search" and beginTime as "startTime", so this body's keys differ from
     * the parameter names.
     */
    public static void doGetShipDynamicsList(String shipName,String beginTime,String endTime, int pageSize,int pageNumber, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",shipName);
        map.put("startTime",beginTime);
        map.put("endTime",endTime);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(DynamicsService.class).postShipDynamicsList(body),baseHttpCallBack);
    }

    public static void doGetShipDynamicsById(String id,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(DynamicsService.class).getShipDynamic(id),baseHttpCallBack);
    }

    /**
     * Maps name to "search", searchDate to "chooseDate" and pilotType to "pilotFlag".
     * doGetEmployeeDynamicsStatistics builds exactly the same body for a different endpoint.
     */
    public static void doGetEmployeeDynamicsList(String name,String searchDate,String pilotType, int pageSize,int pageNumber, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",name);
        map.put("chooseDate",searchDate);
        map.put("pilotFlag",pilotType);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(DynamicsService.class).postEmployeeDynamicsList(body),baseHttpCallBack);
    }

    /**
     * The body is the same as doGetEmployeeDynamicsList's, paging fields included, but it is
     * posted to postEmployeeDynamicsState.
     */
    public static void doGetEmployeeDynamicsStatistics(String name,String searchDate,String pilotType, int pageSize,int pageNumber, BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("search",name);
        map.put("chooseDate",searchDate);
        map.put("pilotFlag",pilotType);
        map.put("pageSize",pageSize);
        map.put("pageNumber",pageNumber);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(DynamicsService.class).postEmployeeDynamicsState(body),baseHttpCallBack);
    }

    /**
     * Sends the version string under "currentVersion", along with the platform, to
     * postVersionList.
     */
    public static void doGetVersionList(String version,String platform,BaseHttpCallBack baseHttpCallBack){
        Map map = new HashMap();
        map.put("currentVersion",version);
        map.put("platform",platform);
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        String jsonStr = jsonObject.toJSONString();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(AppUpDataService.class).postVersionList(body),baseHttpCallBack);
    }

    /**
     * Only platform is passed to getVersionList.
     */
    public static void doGetVersionHistoryList(String platform,int pageSize,int pageNumber,BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(AppUpDataService.class).getVersionList(platform),baseHttpCallBack);
    }

    /**
     * A parameterless call to AppUpDataService.getGroupList, whose response goes to the callback.
     */
    public static void doGetPilotOrderList(BaseHttpCallBack baseHttpCallBack){
        ApiManager.getInstance().callEnqueue(ApiManager.getInstance().create(AppUpDataService.class).getGroupList(),baseHttpCallBack);
    }
}
