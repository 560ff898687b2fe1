/*
 * Declares the Retrofit endpoints for listing, approving, replying to, praising, reading,
 * confirming and deleting documents. Callers build a Retrofit instance with the Gson converter,
 * create this interface and enqueue the returned Call. The converter turns request bodies into
 * JSON and responses into the declared types. Every method sends the user token in the
 * x-auth-token header, and each path with a {documentId} placeholder gets it filled from the
 * matching @Path argument.
 */
package com.lanravik.smartpilot.document;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DocumentInterfaceService {

    /**
     * Interface constants are implicitly public static final. Each path begins with a slash, so
     * Retrofit resolves it against the host root of the base URL and drops any path part the base
     * URL carries.
     */
    String  DOCUMENT_QUERY=  "/api/biz/incoming/query";
    String  DOCUMENT_QUERY_APPROVE=  "/api/biz/incoming/approveList";
    String  DOCUMENT_QUERY_DISPENSE=  "/api/biz/incoming/dispenseList";
    String  DOCUMENT_APPROVE=  "/api/biz/incoming/approve/{documentId}";
    String  DOCUMENT_DELETE=  "/api/biz/documents/{documentId}";
    String  DOCUMENT_READ=  "/api/biz/app/document/read/{documentId}";
    String  DOCUMENT_CONFIRM=  "/api/biz/issue/sign/{documentId}";
    String  DOCUMENT_LIST=  "/api/biz/app/document/query";  //公文列表
    String  DOCUMENT_REPLY_LIST=  "/api/biz/app/document/reply";  //回复列表
    String  DOCUMENT_REPLY= "/api/biz/app/document/reply/{documentId}";  //回复
    String  DOCUMENT_ZAN= "/api/biz/app/document/praise/{documentId}";  //点赞


    /**
     * The documentId argument fills the placeholder, so "42" turns the path into
     * /api/biz/app/document/reply/42; the reply content travels in the JSON body.
     */
    @PUT(DOCUMENT_REPLY)
    @Headers("Content-Type:application/json")
    Call<JsonObject> replyDocument(@Path("documentId") String documentId, @Body JsonObject jsonObject, @Header("x-auth-token") String token);

    /**
     * The three incoming-document queries share one shape: a DocumentQuery body posted as JSON,
     * answered with a DocumentListBean page.
     */
    @POST(DOCUMENT_QUERY)
    @Headers("Content-Type:application/json")
    Call<DocumentListBean> queryDocument(@Body DocumentQuery documentQuery, @Header("x-auth-token") String token);

    @POST(DOCUMENT_QUERY_APPROVE)
    @Headers("Content-Type:application/json")
    Call<DocumentListBean> queryApproveDocument(@Body DocumentQuery documentQuery, @Header("x-auth-token") String token);

    @POST(DOCUMENT_QUERY_DISPENSE)
    @Headers("Content-Type:application/json")
    Call<DocumentListBean> queryDespenseDocument(@Body DocumentQuery documentQuery, @Header("x-auth-token") String token);


    @POST(DOCUMENT_LIST)
    @Headers("Content-Type:application/json")
    Call<DocumentListBean> getDocumentList(@Body DocumentQuery documentQuery, @Header("x-auth-token") String token);

    @POST(DOCUMENT_REPLY_LIST)
    @Headers("Content-Type:application/json")
    Call<DocumentReplyResponse> getDocumentReplyList(@Body JsonObject jsonObject, @Header("x-auth-token") String token);

    @PUT(DOCUMENT_APPROVE)
    @Headers("Content-Type:application/json")
    Call<JsonObject> approveDocument(@Path("documentId") String documentId, @Body JsonObject jsonObject, @Header("x-auth-token") String token);

    /**
     * Call<Void> discards the response body, so callers can only check the status code, as
     * DocumentListAdapter does.
     */
    @DELETE(DOCUMENT_DELETE)
    @Headers("Content-Type:application/json")
    Call<Void> deleteDocument(@Path("documentId") String documentId, @Header("x-auth-token") String token);

    @PUT(DOCUMENT_READ)
    @Headers("Content-Type:application/json")
    Call<Void> readDocument(@Path("documentId") String documentId, @Header("x-auth-token") String token);

    @PUT(DOCUMENT_CONFIRM)
    @Headers("Content-Type:application/json")
    Call<JsonObject> confirmDocument(@Path("documentId") String documentId,@Body JsonObject body, @Header("x-auth-token") String token);


    /**
     * Unlike the other methods, the body is a plain String rather than JSON, and its Content-Type
     * header is set here.
     */
    @Headers("Content-Type:html/text")
    @PUT(DOCUMENT_ZAN)
    Call<String> zanDocument(@Path("documentId") String documentId, @Body String data, @Header("x-auth-token") String token);
}
