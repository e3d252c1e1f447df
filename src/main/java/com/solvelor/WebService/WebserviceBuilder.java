package com.solvelor.WebService;

import com.solvelor.Model.AddPrayersResponse;
import com.solvelor.Model.BadgesResponse;
import com.solvelor.Model.ChangePasswordResponse;
import com.solvelor.Model.CompassDegreeResponse;
import com.solvelor.Model.ForgotPasswordResponse;
import com.solvelor.Model.LoginResponse;
import com.solvelor.Model.MissedPrayer;
import com.solvelor.Model.MissedPrayers;
import com.solvelor.Model.NearByMosques;
import com.solvelor.Model.PurchaseStatusResponse;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.Model.TimeZoneResponse;
import com.solvelor.Model.TrendsResponse;
import com.solvelor.Model.UpdateProfileResponse;
import com.solvelor.Widget.ApplicationsConstants;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Builds the Network Calls
 */

public class WebserviceBuilder {

    /**
     * Initial Setup Calls like Signup, Login etc...
     */
    public interface InitialSetUp {

        /**
         * Login
         */
        @FormUrlEncoded
        @POST("/login/")
        void login(@Field("email") String email, @Field("password") String password, @Field("device_token") String deviceToken, @Field("type") String type, Callback<LoginResponse> jsonResponseCallback);

        /**
         * Change Password
         */
        @FormUrlEncoded
        @POST("/resetPassword/")
        void changePassword(@Field("userid") String userId, @Field("oldpass") String oldPassword, @Field("newpass") String newpass,
                            Callback<ChangePasswordResponse> jsonResponseCallback);

        /**
         * SignUp
         */
        @FormUrlEncoded
        @POST("/register/")
        void SignUp(@Field("username") String username, @Field("email") String email, @Field("password") String password,
                    @Field("gender") String gender, @Field("city") String city, @Field("lat") String lat, @Field("lng") String lng,
                    @Field("device_token") String deviceToken, @Field("type") String type, Callback<SignUpResponse> jsonResponseCallback);

        /**
         * Social Login
         */
        @FormUrlEncoded
        @POST("/socialLogin/")
        void socialLogin(@Field("logfrom") String logFrom, @Field("socialid") String socialId, @Field("device_token") String deviceToken, Callback<LoginResponse> jsonResponseCallback);

        /**
         * Social SignUp
         */
        @FormUrlEncoded
        @POST("/socialSignup/")
        void socialSignup(@Field("email") String email, @Field("password") String password, @Field("socialid") String socialId,
                          @Field("name") String name, @Field("gender") String gender, @Field("city") String city, @Field("lat") String lat,
                          @Field("lng") String lng, @Field("logfrom") String logFrom, @Field("device_token") String deviceToken,
                          @Field("type") String type,
                          Callback<LoginResponse> jsonResponseCallback);

        /**
         * Forgot Password
         */
        @FormUrlEncoded
        @POST("/forgotPassword/")
        void forgotPassword(@Field("email") String email, Callback<ForgotPasswordResponse> jsonResponseCallback);

        /**
         * Get Compass Degree
         */
        @GET("/{action}")
        void getCompassDegree(@Path("action") String action, Callback<CompassDegreeResponse> jsonResponseCallback);

        /**
         * Update SickMode status
         */
        @FormUrlEncoded
        @POST("/updateSickMode/")
        void updateSickMode(@Field("userId") String userId, @Field("sickMode") String sickMode, Callback<ChangePasswordResponse> jsonResponseCallback);

        /**
         * Update Profile status
         */
        @FormUrlEncoded
        @POST("/updateProfile/")
        void updateProfile(@Field("userId") String userId, @Field("userName") String userName,
                           @Field("gender") String gender, @Field("email") String email, @Field("city") String city,
                           @Field("lat") String lat, @Field("lng") String lng,
                           Callback<UpdateProfileResponse> jsonResponseCallback);

        /**
         * Get Prayers Details for a date
         */
        @FormUrlEncoded
        @POST("/getPrayer/")
        void getPrayer(@Field("userId") String userId, @Field("prayerDate") String prayerDate, Callback<AddPrayersResponse> jsonResponseCallback);

        /**
         * Add Prayer Details
         */
        @FormUrlEncoded
        @POST("/addPrayer/")
        void addPrayer(@Field("userId") String userId, @Field(ApplicationsConstants.PRAYER_TYPE) String prayerType, @Field("prayerDate") String prayerDate
                , @Field("prayerTime") String prayerTime, @Field("prayerStartTime") String prayerStartTime, @Field("prayerEndTime") String prayerEndTime,
                       @Field("isCheckin") String isCheckin, @Field("masjidName") String masjidName
                , Callback<AddPrayersResponse> jsonResponseCallback);


        /**
         * Add Offline Prayers
         */
        @FormUrlEncoded
        @POST("/addOfflinePrayer/")
        void addOfflinePrayer(@Field("userId") String userId, @Field("prayerArray") String prayerArray, Callback<AddPrayersResponse> jsonResponseCallback);

        /**
         * Add Update Device Token
         */
        @FormUrlEncoded
        @POST("/updatetoken/")
        void updateToken(@Field("userId") String userId, @Field("device_token") String deviceToken, Callback<LoginResponse> jsonResponseCallback);

        /**
         * Get Purchase Status
         */
        @GET("/getPurchaseStatus/")
        void getPurchaseStatus(@Query("userId") String userId, Callback<PurchaseStatusResponse> jsonResponseCallback);

        /**
         * Update Purchase Status
         */
        @FormUrlEncoded
        @POST("/purchaseProduct/")
        void purchaseProduct(@Field("userId") String userId, @Field("productType") String productType, Callback<LoginResponse> jsonResponseCallback);

        /**
         * Get User Badges
         */
        @GET("/getUserBadges/")
        void getUserBadges(@Query("userId") String userId, Callback<BadgesResponse> jsonResponseCallback);

        /**
         * Get Trends
         */
        @FormUrlEncoded
        @POST("/getTrends/")
        void getTrends(@Field("userId") String userId, @Field(ApplicationsConstants.PRAYER_TYPE) String prayerType, @Field("startDate") String startDate,
                       @Field("endDate") String endDate, @Field("param") String param, Callback<TrendsResponse> jsonResponseCallback);

        /**
         * Get Missed Prayers
         */
        @GET("/getMissedPrayer/")
        void getMissedPrayer(@Query("userId") String userId, Callback<MissedPrayers> jsonResponseCallback);

        /**
         * Delete Missed Prayers
         */
        @GET("/deleteMissedPrayer/")
        void deleteMissedPrayer(@Query("prayerId") String prayerId, Callback<MissedPrayers> jsonResponseCallback);

        /**
         * Add Missed Prayers
         */
        @FormUrlEncoded
        @POST("/addMissedPrayer/")
        void addMissedPrayer(@Field("userId") String userId, @Field(ApplicationsConstants.PRAYER_TYPE) String prayerType,
                             @Field("prayerDate") String prayerDate, Callback<MissedPrayer> jsonResponseCallback);


        /**
         * Get NearBy Mosques List
         */
        @GET("/place/nearbysearch/json")
        void getNearByMosquesList(@Query("location") String location, @Query("radius") String radius, @Query("types") String types,
                                  @Query("name") String name, @Query("key") String key, Callback<NearByMosques> jsonResponseCallback);

        /**
         * Get TimeZone
         */
        @GET("/timezone/json")
        void getTimezone(@Query("location") String location, @Query("timestamp") long timeStamp, @Query("key") String key, Callback<TimeZoneResponse> jsonResponseCallback);

    }

}
