/*
 * Retrofit interface that declares the HTTP calls the app makes, and ApiFactory.getUchiService()
 * supplies the instance the tasks use. Two styles sit side by side. HTML form flows need a page
 * fetched first (getCookieFor..., getTokenFor...) so the caller can scrape an authenticity_token,
 * then post it back with utf8 and commit fields. JSON endpoints under /api/v1/app take a
 * caller-built HashMap body and return models bound by the converter. Login, for example, runs
 * getCookieForLogin and then login, as UserLoginFirstTask and UserLoginTask do.
 */
package ru.evtadex.uchi.Tasks;

import com.squareup.okhttp.ResponseBody;

import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Url;

import ru.evtadex.uchi.Models.Account;
import ru.evtadex.uchi.Models.LoginPass;
import ru.evtadex.uchi.Models.Navigation.AccountInfo;
import ru.evtadex.uchi.Models.Navigation.Avatar;
import ru.evtadex.uchi.Models.Navigation.Banner;
import ru.evtadex.uchi.Models.Navigation.Bead;
import ru.evtadex.uchi.Models.Navigation.MainItem;
import ru.evtadex.uchi.Models.Navigation.Message;
import ru.evtadex.uchi.Models.Navigation.RatingType;
import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.Models.PassedOlymp.OlympBox;
import ru.evtadex.uchi.Models.Person;
import ru.evtadex.uchi.Models.Portfolio.PortfolioHeader;
import ru.evtadex.uchi.Models.PurchaseStatus;
import ru.evtadex.uchi.Models.Registration.City;
import ru.evtadex.uchi.Models.Registration.Email;
import ru.evtadex.uchi.Models.Registration.LearningLevel;
import ru.evtadex.uchi.Models.Registration.School;
import ru.evtadex.uchi.Models.SubscriptionStatus;

/**
 * Interface for work with retrofit.
 * All REST interact endpoints.
 */
public interface UchiService {
    /**
     * Paths that begin with a slash resolve against the host root of the base URL and drop any
     * path the base URL carries.
     */
    @GET("/api/v1/app/student/rewards")
    Call<List<PortfolioHeader>> getPortfolio();

    /**
     * The response body is the login page HTML, from which UserLoginFirstTask takes the
     * authenticity_token that login needs.
     */
    @GET("/")
    Call<ResponseBody> getCookieForLogin();

    @FormUrlEncoded
    @POST("/login")
    Call<ResponseBody> login(
            @Header("Accept") String header_accept1,
            @Header("Accept-Language") String header_accept_language,
            @Header("Accept-Encoding") String header_accept_encoding,
            @Field("utf8") String utf8,
            @Field("authenticity_token") String authenticity_token,
            @Field("next") String next,
            @Field("login") String login,
            @Field("password") String pass,
            @Field("firebase_token") String token,
            @Field("commit") String commit
    );

    @GET()
    Call<List<SubjectBox>> getSubjectItems(@Url String xUrl);

    /**
     * Works like getSubjectItems, taking its URL from the caller, but binds the body to a list of
     * SubjectItem.
     */
    @GET()
    Call<List<SubjectItem>> getAvaliableLessons(@Url String xUrl);

    @GET("/api/v1/app/student/account_info")
    Call<AccountInfo> getAccountInfo();

    @GET("/api/v1/app/student/avatars")
    Call<List<Avatar>> getAvatars();

    /**
     * PATCH with a JSON map body whose keys the caller chooses; the reply binds to Message.
     */
    @PATCH("/api/v1/app/student/update_avatar")
    Call<Message> setNewAvatar(@Body HashMap<String,Object> mapAvatar);

    @GET("/api/v1/app/student/banner")
    Call<Banner> getBanner();

    /**
     * Loads the parent sign-up page so its form token can be scraped and passed to registerParent.
     */
    @GET("/guests/parents/new")
    Call<ResponseBody> getCookieForRegistration();

    /**
     * The bracketed field names use nested attribute syntax: a teacher record with one group at
     * index 0, which holds one student at index 0.
     */
    @FormUrlEncoded
    @POST("/guests/parents")
    Call<ResponseBody> registerParent(
            @Field("utf8") String utf8,
            @Field("authenticity_token") String token,
            @Field("teacher[groups_attributes][0][learning_level_id]") String learning_level_id,
            @Field("teacher[groups_attributes][0][students_attributes][0][name]") String name,
            @Field("teacher[groups_attributes][0][students_attributes][0][gender]") String gender,
            @Field("teacher[name]") String child_name,
            @Field("teacher[email]") String email,
            @Field("teacher[password]") String pass,
            @Field("commit") String commit
    );

    @GET("/api/v1/addresses/primary_country_info")
    Call<ResponseBody> initCountryRouter();

    @GET("/api/v1/addresses/cities")
    Call<List<City>> getCities(
            @Query("region_code")String region,
            @Query("query") String name,
            @Query("with_regions") String none
    );

    @GET("/api/v1/app/learning_levels")
    Call<List<LearningLevel>> getLearningLevels();

    /**
     * Same null-omission rule as getCities; the city code goes in the fias_addrobj_aoguid query
     * key.
     */
    @GET("/api/v1/teachers/boarding/approved_schools")
    Call<List<School>> getSchools(
            @Query("region")String region,
            @Query("fias_addrobj_aoguid")String cityCode,
            @Query("query")String name
    );

    /**
     * This path has no leading slash, so it resolves relative to the base URL's path instead of
     * the host root; the same holds for registerNewFlowParent.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/v1/app/firebase_tokens")
    Call<ResponseBody> firebaseTokenSend(@Body HashMap<String, Object> map);

    /**
     * The trailing slash is part of the requested path and is sent as written.
     */
    @GET("/api/v1/app/cloudpayment_email/")
    Call<Email> getEmailForPay();

    @GET("/api/v1/app/payments/get_user_data/")
    Call<Account> getAccountIDForPay();

    /**
     * getPrices, getPricesGame and getPricesParent share this path and differ only in which query
     * parameter, if any, is attached.
     */
    @GET("/api/v1/app/payments/get_price_list")
    Call<ResponseBody> getPrices(@Query("subject_id")String subjectId);

    @GET("/api/v1/app/payments/get_price_list")
    Call<ResponseBody> getPricesGame();

    @GET("/api/v1/app/student/passed_olympiads")
    Call<List<OlympBox>> getPassedOlymp();

    /**
     * Fetches the page whose form token resetPass must post back.
     */
    @GET("/forget_password")
    Call<ResponseBody> getTokenForResetPass();

    @FormUrlEncoded
    @POST("/forget_password")
    Call<ResponseBody> resetPass(
            @Field("utf8") String utf8,
            @Field("authenticity_token") String authenticity_token,
            @Field("email") String email,
            @Field("commit") String commit
    );

    @GET("/logout?locale=ru")
    Call<ResponseBody> logout();

    /**
     * Supplies the form token that checkInviteCode posts.
     */
    @GET("/guests/parent/invite")
    Call<ResponseBody> getTokenForCheckInviteCode();

    @FormUrlEncoded
    @POST("/guests/parent/check_code")
    Call<ResponseBody> checkInviteCode(
            @Field("utf8")String utf8,
            @Field("authenticity_token")String token,
            @Field("parent_code")String code,
            @Field("commit")String commit
    );

    /**
     * The invite code is sent as the parent_code query; the token on the returned page feeds
     * registerInviteParent.
     */
    @GET("/guests/parent2s/new")
    Call<ResponseBody> getTokenInviteCodeRegistration(@Query("parent_code")String code);

    @FormUrlEncoded
    @POST("/guests/parent2s")
    Call<ResponseBody> registerInviteParent(
            @Field("utf8") String utf8,
            @Field("authenticity_token") String authenticity_token,
            @Field("parent2[parent_code]") String parent_code,
            @Field("parent2[last_name]") String last_name,
            @Field("parent2[name]") String name,
            @Field("parent2[middle_name]") String middle_name,
            @Field("parent2[email]") String email,
            @Field("parent2[password]") String password,
            @Field("commit") String commit
    );

    @GET("/api/v1/app/payments/get_user_data")
    Call<Account> getAccountIDParentForPay(@Query("student_id")String id);

    @GET("/api/v1/app/payments/get_price_list")
    Call<ResponseBody> getPricesParent(@Query("student_id")String id);

    /**
     * Supplies the form token that confirmParentRegistration posts.
     */
    @GET("/parents/boarding/welcome")
    Call<ResponseBody> getCookieForConfirmRegistration();

    @FormUrlEncoded
    @POST("/parents/boarding/complete")
    Call<ResponseBody> confirmParentRegistration(
            @Field("utf8")String utf8,
            @Field("authenticity_token")String authenticity_token
    );

    @GET("/parents/selected_account/standart")
    Call<ResponseBody> confirmStandartPlan();

    /**
     * The four teacher calls that follow each post a caller-built map and are declared to return
     * the body as a String.
     */
    @POST("/api/v1/app/teachers")
    Call<String> registerTeacherSelf(@Body HashMap<String,Object> map);

    @POST("/api/v1/app/teachers/create_profile")
    Call<String> registerTeacherSelfData(@Body HashMap<String,Object> map);

    @POST("/api/v1/app/teachers/create_school")
    Call<String> registerTeacherSchool(@Body HashMap<String,Object> map);

    @POST("/api/v1/app/teachers/create_group")
    Call<String> registerTeacherClass(@Body HashMap<String,Object> map);

    /**
     * The explicit Content-Type header marks the map body as JSON; purchaseSubject and
     * commitSubject both bind the reply to PurchaseStatus.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/v1/app/payments/charge_cloudpayment")
    Call<PurchaseStatus> purchaseSubject(@Body HashMap<String,Object> map);

    @Headers({"Content-Type: application/json"})
    @POST("/api/v1/app/payments/pay")
    Call<SubscriptionStatus> purchaseSubscription(@Body HashMap<String,Object> map);

    @Headers({"Content-Type: application/json"})
    @POST("/api/v1/app/payments/commit_cloudpayment_3ds")
    Call<PurchaseStatus> commitSubject(@Body HashMap<String,Object> map);

    @POST("api/v1/app/parent2s/create_self_education_parent")
    Call<LoginPass> registerNewFlowParent(@Body HashMap<String,Object> map);

    @POST("/api/v1/app/parent2s")
    Call<String> registerByInvCode(@Body HashMap<String,Object> map);

    @POST("/api/v1/app/parent2s/check_code")
    Call<Person> checkInvCode(@Body HashMap<String,Object> map);

    @POST("/api/v1/app/student/update_student_email")
    Call<Message> setNewEmail(@Body HashMap<String,Object> map);

    /**
     * Posts the same nested group and student fields as registerParent, without the parent's own
     * name, email and password.
     */
    @FormUrlEncoded
    @POST("/guests/parents/account")
    Call<ResponseBody> registerParentChild(
            @Field("utf8") String utf8,
            @Field("authenticity_token") String authenticity_token,
            @Field("teacher[groups_attributes][0][learning_level_id]") String learning_level_id,
            @Field("teacher[groups_attributes][0][students_attributes][0][name]") String name,
            @Field("teacher[groups_attributes][0][students_attributes][0][gender]") String gender,
            @Field("commit") String commit
    );

    /**
     * Called by SendBiEvent, which only reads the status code.
     */
    @POST("/api/v1/app/student/update_student_email")
    Call<ResponseBody> sendEvent(@Body HashMap<String, Object> map);

    @GET("/api/v1/app/student/main_menu")
    Call<List<MainItem>> getMainItems();

    @GET("/api/v1/app/student/future_olymps")
    Call<List<MainItem>> getFutureItems();

    /**
     * The subject id goes in the subject_id query and the reply binds to Bead.
     */
    @GET("/api/v1/app/student/beads_left")
    Call<Bead> getBeadsLeft(@Query("subject_id")String id);

    @GET("/api/v1/app/student/cards/{cardId}/rating_type")
    Call<RatingType> getCardRatingType(@Path("cardId")String id);

    /**
     * The same {cardId} substitution applies, and the map is sent as the request body.
     */
    @POST("/api/v1/app/student/cards/{cardId}/set_rating")
    Call<Message> setCardRating(@Path("cardId")String id,@Body HashMap<String,Object> map);

}
