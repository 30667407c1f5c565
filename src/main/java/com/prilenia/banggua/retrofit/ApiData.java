/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: Retrofit builds an
 * implementation in which each method maps to one request on the path in its annotation. The
 * returned RxJava Observable carries the response converted into the named bean class. Every path
 * starts with a slash, so it is resolved against the host of the base URL and is not appended to
 * any path the base URL carries. Form-encoded methods send each @Field or @FieldMap entry as a
 * body parameter, and all paged calls take pageIndex and pageSize as strings.
 */
package com.prilenia.banggua.retrofit;

import com.prilenia.banggua.bean.AllCategoryBean;
import com.prilenia.banggua.bean.BannerBean;
import com.prilenia.banggua.bean.BaseBean;
import com.prilenia.banggua.bean.CategoryBean;
import com.prilenia.banggua.bean.CommentBean;
import com.prilenia.banggua.bean.InteractiveBean;
import com.prilenia.banggua.bean.InteractiveDetailBean;
import com.prilenia.banggua.bean.LectureBean;
import com.prilenia.banggua.bean.LectureDetailBean;
import com.prilenia.banggua.bean.LoginBean;
import com.prilenia.banggua.bean.PayBean;
import com.prilenia.banggua.bean.TagBean;
import com.prilenia.banggua.bean.TreeCategoryBean;
import com.prilenia.banggua.bean.UpdateBean;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.bean.VideoDetail;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiData {
    //登录
    @FormUrlEncoded
    @POST("/app/user/login")
    Observable<LoginBean> login(@FieldMap Map<String, String> map);


    //注册
    @FormUrlEncoded
    @POST("/app/user/register")
    Observable<BaseBean> register(@FieldMap Map<String, String> map);

    //获取个人信息
    @FormUrlEncoded
    @POST("/app/user/info")
    Observable<LoginBean> getUserInfo(@Field("token") String token);

    //获取上传图片的token
    @GET("/app/qiniu/uptoken")
    Observable<BaseBean> uptoken();

    /**
     *根据base64格式的图片获取 图片地址
     */
    @FormUrlEncoded
    @POST("/api/common/upload/base64")
    Observable<BaseBean> upload(@Field("base64") String image);

    //解绑、绑定
    @FormUrlEncoded
    @POST("/app/user/bind/device")
    Observable<BaseBean> bind(@Field("token") String token, @Field("brand") String brand, @Field("model") String model,
                              @Field("imei") String imei);

    //设置序列号
    @FormUrlEncoded
    @POST("/app/user/serial")
    Observable<BaseBean> serial(@Field("token") String token, @Field("serialNumber") String serialNumber);



    /// 获取首页上的banner //
    @POST("/app/banner/list")
    Observable<BannerBean> getBanner();


    // 首页推荐列表  //
    @FormUrlEncoded
    @POST("/app/video/index/recommend")
    Observable<VideoBean> getMainRecommend(@Field("token") String token, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    //获取分类列表
    @FormUrlEncoded
    @POST("/app/video/level/node")
    Observable<CategoryBean> getCategory(@Field("pid") String pid);

    /**
     * 获取tag标签列表
     */
    @FormUrlEncoded
    @POST("/app/video/tags/list")
    Observable<TagBean> getTags(@Field("level1") String level1, @Field("level2") String level2, @Field("level3") String level3, @Field("questionType") String questionType);

    /**
     * Filters videos by the same level1, level2, level3 and questionType values that getTags
     * sends, narrowed further by a tag and paged. A null filter is dropped from the body, so
     * level3 = null sends only level1 and level2.
     */
    @FormUrlEncoded
    @POST("/app/video/list/byLevel")
    Observable<VideoBean> getVideoByLevel(@Field("token") String token, @Field("level1") String level1, @Field("level2") String level2, @Field("level3") String level3, @Field("questionType") String questionType, @Field("tag") String tag, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);


    //根据分类获取视频//
    @FormUrlEncoded
    @POST("/app/video/list/byCategory")
    Observable<VideoBean> getVideoByCg(@Field("token") String token, @Field("categoryId") String categoryId,
                                       @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    //获取视频详情
    @FormUrlEncoded
    @POST("/app/video/detail")
    Observable<VideoDetail> getVideoDetail(@Field("id") String id, @Field("token") String token);

    /**
     * Plain GET with no parameters and no form body, unlike the POST calls around it; the answer
     * arrives in the generic BaseBean.
     */
    @GET("/app/config/tel")
    Observable<BaseBean> getPhone();

    //收藏、取消收藏
    @FormUrlEncoded
    @POST("/app/video/collect")
    Observable<BaseBean> collect(@Field("id") String id, @Field("token") String token);

    //获取课程列表
    @FormUrlEncoded
    @POST("/app/lecture/list")
    Observable<LectureBean> getLectureList(@Field("token") String token, @Field("pageIndex") String pageIndex,
                                           @Field("pageSize") String pageSize);

    //获取课程详情
    @FormUrlEncoded
    @POST("/app/lecture/detail")
    Observable<LectureDetailBean> getLectureDetail(@Field("id") String id, @Field("token") String token);

    /**
     * Creates a lecture order from the lecture id and a payType string. The follow-up calls
     * getPayStatus and getPayParams identify the order by orderCode, not by the lecture id.
     */
    @FormUrlEncoded
    @POST("/app/lecture/order/create")
    Observable<PayBean> payLecture(@Field("token") String token, @Field("id") String id,
                                   @Field("payType") String payType);

    /**
     * payType is an int here but a String in the other payment calls; Retrofit writes its string
     * form, so 2 goes out as payType=2, the same body as the String "2".
     */
    @FormUrlEncoded
    @POST("/app/lecture/order/payStatus")
    Observable<BaseBean> getPayStatus(@Field("token") String token, @Field("orderCode") String orderCode, @Field("payType") int payType);

    //获取支付信息
    @FormUrlEncoded
    @POST("/api/pay/getParams")
    Observable<PayBean> getPayInfo(@Field("payType") String payType, @Field("orderCode") String orderCode);

    //获取已支付的课程列表
    @FormUrlEncoded
    @POST("/app/lecture/order/myList")
    Observable<LectureBean> getLectureOrderList(@Field("token") String token, @Field("type") String type,
                                                @Field("pageIndex") String pageIndex,
                                                @Field("pageSize") String pageSize);

    /**
     * Video counterpart of payLecture: it posts to the video order path and names the item videoId
     * instead of id, with the same PayBean result.
     */
    @FormUrlEncoded
    @POST("/app/video/order/create")
    Observable<PayBean> payVideo(@Field("token") String token, @Field("videoId") String videoId, @Field("payType") String payType);

    /**
     * Same PayBean result as getPayInfo, but on the lecture order path and with the token added.
     */
    @FormUrlEncoded
    @POST("/app/lecture/order/payParams")
    Observable<PayBean> getPayParams(@Field("token") String token, @Field("payType") String payType,
                                     @Field("orderCode") String orderCode);

    /**
     * A chapter's detail is decoded into VideoDetail, the bean getVideoDetail also returns, so one
     * parser serves both.
     */
    @FormUrlEncoded
    @POST("/app/lecture/chapter/detail")
    Observable<VideoDetail> getChapterDetail(@Field("token") String token, @Field("chapterId") String chapterId);

    //发布互动
    @FormUrlEncoded
    @POST("/app/subject/publish")
    Observable<BaseBean> publish(@FieldMap Map<String, String> map);

    //互动列表
    @FormUrlEncoded
    @POST("/app/subject/list")
    Observable<InteractiveBean> getSubjectList(@Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    /**
     * 我的互动列表
     */
    @FormUrlEncoded
    @POST("/app/subject/mySubject")
    Observable<InteractiveBean> getMySubjectList(@Field("token") String token, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    /**
     * Fetched by id alone with no token field.
     */
    @FormUrlEncoded
    @POST("/app/subject/detail")
    Observable<InteractiveDetailBean> getSubjectDetail(@Field("id") String id);

    /**
     * The content text goes out as a form field, which Retrofit URL-encodes; id names the subject
     * being commented on.
     */
    @FormUrlEncoded
    @POST("/app/subject/comment")
    Observable<BaseBean> commentSubject(@Field("id") String id, @Field("token") String token, @Field("content") String content);


    /**
     * Shares CommentBean with getCommentList and differs only in path, so both comment lists parse
     * the same way.
     */
    @FormUrlEncoded
    @POST("/app/subject/comment/list")
    Observable<CommentBean> getSubjectCommentList(@Field("id") String id, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    //获取评论接口
    @FormUrlEncoded
    @POST("/app/video/comment/list")
    Observable<CommentBean> getCommentList(@Field("id") String id, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);


    //获取所有类型的树形列表
    @POST("/app/video/level/tree")
    Observable<TreeCategoryBean> getCategoryTree();

    //获取问题分类结构
    @POST("/app/video/questiontype/list")
    Observable<TreeCategoryBean> getQuestion();

    //获取错误码分类
    @POST("/app/video/errorcode/list")
    Observable<TreeCategoryBean> getErrorCode();

    /**
     * POST with no parameters and no form body; the groups come back as AllCategoryBean, not the
     * TreeCategoryBean of the tree calls above.
     */
    @POST("/app/video/category/group")
    Observable<AllCategoryBean> getCategoryByGroup();

    /***
     * 发表评论
     */
    @FormUrlEncoded
    @POST("/app/video/comment")
    Observable<BaseBean> comment(@Field("id") String id, @Field("token") String token, @Field("content") String content);

    /**
     * Posts the video id and token together with a batchNo string; only the generic BaseBean comes
     * back.
     */
    @FormUrlEncoded
    @POST("/app/video/play")
    Observable<BaseBean> play(@Field("id") String id, @Field("token") String token,@Field("batchNo") String batchNo);


    /*** 获取历史浏览记录
     */
    @FormUrlEncoded
    @POST("/app/video/history/old")
    Observable<VideoBean> getHistoryOld(@Field("token") String token, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);


    /**
     * Unlike getHistoryOld it takes no pageIndex or pageSize, so the whole result for this path
     * arrives in one VideoBean.
     */
    @FormUrlEncoded
    @POST("/app/video/history/today")
    Observable<VideoBean> getHistoryToday(@Field("token") String token);

    /***
     * 获取我收藏的视频 返回的数据与视频列表的接口一样
     */
    @FormUrlEncoded
    @POST("/app/video/myCollect")
    Observable<VideoBean> getMyCollect(@Field("token") String token, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    /*** 推荐视频列表*/
    @FormUrlEncoded
    @POST("/app/video/list/recommend")
    Observable<VideoBean> getVideoRecommend(@Field("token") String token, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    /**
     * 检查更新
     */
    @FormUrlEncoded
    @POST("/app/version/check")
    Observable<UpdateBean> getUpdate(@Field("platform") String platform);

}
