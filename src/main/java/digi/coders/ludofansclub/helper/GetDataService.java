/*
 * Declares the backend HTTP API as a Retrofit interface. Each method is one form-encoded POST to a
 * PHP script, except getIfscDetails, which is a GET. Each method returns a Call that a Retrofit
 * instance created elsewhere turns into a request. Most methods send an apikey field first and
 * receive a Gson JsonArray that the caller unpacks itself; matchHistory binds to HistoryModel and
 * getIfscDetails to a JsonObject instead. Several scripts serve more than one method, and a flag
 * picks the server-side action: it travels either as a form field or in the query string of the
 * path, while the other values go in the form body.
 */
package digi.coders.ludofansclub.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import digi.coders.ludofansclub.model.HistoryModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GetDataService {

    /**
     * Sends the account name, email and gmail_token to GmailLogin.php; unlike login, no username
     * or password is part of the request.
     */
    @FormUrlEncoded
    @POST("GmailLogin.php")
    Call<JsonArray> gmailLogin(@Field("apikey") String apikey,
                                   @Field("name") String name,
                                   @Field("email") String email,
                                   @Field("gmail_token") String gmail_token);

    /**
     * Creates an account; every field is a String, so mobile, whatsapp_number and ref_code go to
     * the server as text exactly as the caller formats them.
     */
    @FormUrlEncoded
    @POST("Registration.php")
    Call<JsonArray> registration(@Field("apikey") String apikey,
                                 @Field("name") String name,
                                 @Field("username") String username,
                                 @Field("email") String email,
                                 @Field("mobile") String mobile,
                                 @Field("whatsapp_number") String whatsapp_number,
                                 @Field("password") String password,
                                 @Field("ref_code") String ref_code,
                                 @Field("state") String state);


    /**
     * Asks the server whether a username is available before registration; only the username and
     * apikey are sent.
     */
    @FormUrlEncoded
    @POST("CheckUserName.php")
    Call<JsonArray> checkusername(@Field("apikey") String apikey,
                                  @Field("username") String username);


    /**
     * The Java parameter is called mobile, but it is posted under the form key username, so the
     * server sees a username field holding whatever the caller passes.
     */
    @FormUrlEncoded
    @POST("OtpVerification.php")
    Call<JsonArray> sendOTP(@Field("apikey") String apikey,
                            @Field("username") String mobile,
                            @Field("otp") String otp);


    /**
     * Takes only the username, so the server decides where the new OTP goes.
     */
    @FormUrlEncoded
    @POST("ResendOtp.php")
    Call<JsonArray> reSendOTP(@Field("apikey") String apikey,
                              @Field("username") String username);

    /**
     * Posts a device token for a username to Savetokens.php.
     */
    @FormUrlEncoded
    @POST("Savetokens.php")
    Call<JsonArray> Token(@Field("apikey") String apikey,
                          @Field("username") String username,
                          @Field("token") String token);


    /**
     * Sends the same three fields as login but to checkUser.php, so the two are separate server
     * actions with identical request shapes.
     */
    @FormUrlEncoded
    @POST("checkUser.php")
    Call<JsonArray> checkUser(@Field("apikey") String apikey,
                              @Field("username") String username,
                              @Field("password") String password);


    @FormUrlEncoded
    @POST("Login.php")
    Call<JsonArray> login(@Field("apikey") String apikey,
                          @Field("username") String username,
                          @Field("password") String password);

    /**
     * CheckUserLogin, checkOnline and validuser all post to CheckUserLogin.php and are told apart
     * by the flag field value the caller supplies.
     */
    @FormUrlEncoded
    @POST("CheckUserLogin.php")
    Call<JsonArray> CheckUserLogin(@Field("apikey") String apikey,
                                   @Field("flag") String flag,
                                   @Field("user_id") String user_id,
                                   @Field("system_id") String system_id);

    /**
     * Same script as CheckUserLogin, but the fourth field is version_code instead of system_id, so
     * the server receives the app version rather than a device identifier.
     */
    @FormUrlEncoded
    @POST("CheckUserLogin.php")
    Call<JsonArray> checkOnline(@Field("apikey") String apikey,
                                @Field("flag") String flag,
                                @Field("user_id") String user_id,
                                @Field("version_code") String code);

    /**
     * Request shape is identical to CheckUserLogin; only the flag value the caller passes makes
     * the calls differ.
     */
    @FormUrlEncoded
    @POST("CheckUserLogin.php")
    Call<JsonArray> validuser(@Field("apikey") String apikey,
                              @Field("flag") String flag,
                              @Field("user_id") String user_id,
                              @Field("system_id") String system_id);

    /**
     * Starts the password reset flow keyed by mobile; otpVerify and resetPassword use the same
     * mobile value afterwards.
     */
    @FormUrlEncoded
    @POST("ForgetPassword.php")
    Call<JsonArray> forgetPassword(@Field("apikey") String apikey,
                                   @Field("mobile") String mobile);


    /**
     * Posts the mobile and the OTP the user typed to the reset-flow verification script.
     */
    @FormUrlEncoded
    @POST("ForgetPasswordOtpVerfication.php")
    Call<JsonArray> otpVerify(@Field("apikey") String apikey,
                              @Field("mobile") String mobile,
                              @Field("otp") String otp);

    /**
     * Sends the new password together with a token field for the same mobile.
     */
    @FormUrlEncoded
    @POST("ResetPassword.php")
    Call<JsonArray> resetPassword(@Field("apikey") String apikey,
                                  @Field("mobile") String mobile,
                                  @Field("password") String password,
                                  @Field("token") String token);


    /**
     * Takes only user_id and sends no apikey field.
     */
    @FormUrlEncoded
    @POST("MyRefer.php")
    Call<JsonArray> myRefer(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("slider.php")
    Call<JsonArray> slider(@Field("apikey") String apikey);

    @FormUrlEncoded
    @POST("LivePaymentKey.php")
    Call<JsonArray> getGateway(@Field("apikey") String apikey);


    @FormUrlEncoded
    @POST("Notification.php")
    Call<JsonArray> notification(@Field("apikey") String apikey,
                                 @Field("user_id") String user_id);

    /**
     * flag=firstplayer rides in the URL query string while the other values are form fields; the
     * bonus, winning and deposit amounts are sent as text.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=firstplayer")
    Call<JsonArray> setMatch(@Field("apikey") String apikey,
                             @Field("first_playerid") String first_playerid,
                             @Field("match_amount") String match_amount,
                             @Field("ludoking_user") String ludoking_user,
                             @Field("appcode") String appcode,
                             @Field("game_modeid") String game_modeid,
                             @Field("bonus") String bonus,
                             @Field("winning") String winning,
                             @Field("deposit") String deposit);


    /**
     * appcode is an int here but a String in setMatch and showMatch; Retrofit turns it into text
     * with its string form before encoding.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=secondplayerjoin")
    Call<JsonArray> joinMatch(@Field("apikey") String apikey,
                              @Field("second_playerid") String second_playerid,
                              @Field("match_id") String match_id,
                              @Field("ludoking_user") String ludoking_user,
                              @Field("appcode") int appcode,
                              @Field("bonus") String bonus,
                              @Field("winning") String winning,
                              @Field("deposit") String deposit);


    /**
     * showMatch and ongoingMatch send identical fields and differ only in the flag in the path.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=showmatch")
    Call<JsonArray> showMatch(@Field("apikey") String apikey,
                              @Field("user_id") String user_id,
                              @Field("appcode") String appcode);


    @FormUrlEncoded
    @POST("creatematch.php?flag=ongoingmatch")
    Call<JsonArray> ongoingMatch(@Field("apikey") String apikey,
                                 @Field("user_id") String user_id,
                                 @Field("appcode") String appcode);

    /**
     * The reply is bound to HistoryModel instead of a JsonArray, so its shape must match that
     * model for parsing to succeed; the date strings are sent unformatted.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=matchhistory")
    Call<HistoryModel> matchHistory(@Field("apikey") String apikey,
                                    @Field("user_id") String user_id,
                                    @Field("start_date") String start_date,
                                    @Field("close_date") String close_date);

    /**
     * Fetches the room code for a match, sending only user_id and match_id.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=roomcode")
    Call<JsonArray> getroomcode(@Field("apikey") String apikey,
                                @Field("user_id") String user_id,
                                @Field("match_id") String match_id);

    /**
     * Sends a room_id for a match, the counterpart of getroomcode.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=room")
    Call<JsonArray> roomCode(@Field("apikey") String apikey,
                             @Field("user_id") String user_id,
                             @Field("room_id") String room_id,
                             @Field("match_id") String match_id);

    /**
     * Uploads a match outcome; match_status, the prof field and the reason all go as plain form
     * strings.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=resultupload")
    Call<JsonArray> sendResult(@Field("apikey") String apikey,
                               @Field("user_id") String user_id,
                               @Field("match_status") String match_status,
                               @Field("match_id") String match_id,
                               @Field("prof") String prof,
                               @Field("reason") String reason);


    /**
     * cancel and cancelMatch have the same fields and reach different actions only through their
     * flag values.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=cancel")
    Call<JsonArray> cancel(@Field("apikey") String apikey,
                           @Field("user_id") String user_id,
                           @Field("match_id") String match_id,
                           @Field("reason") String reason);

    @FormUrlEncoded
    @POST("creatematch.php?flag=cancelmatch")
    Call<JsonArray> cancelMatch(@Field("apikey") String apikey,
                                @Field("user_id") String user_id,
                                @Field("match_id") String match_id,
                                @Field("reason") String reason);

    @FormUrlEncoded
    @POST("creatematch.php?flag=roomcodestatus")
    Call<JsonArray> roomcodestatus(@Field("apikey") String apikey,
                                   @Field("user_id") String user_id,
                                   @Field("match_id") String match_id);


    /**
     * Needs only the apikey; the latest notice comes back as a JsonArray.
     */
    @FormUrlEncoded
    @POST("creatematch.php?flag=latestnotice")
    Call<JsonArray> latestNotice(@Field("apikey") String apikey);


    @FormUrlEncoded
    @POST("Update.php")
    Call<JsonArray> getUpdates(@Field("apikey") String apikey);

    /**
     * Saves the ludokinguser_name for a username.
     */
    @FormUrlEncoded
    @POST("ludokingusername.php")
    Call<JsonArray> ludokingusername(@Field("apikey") String apikey,
                                     @Field("username") String username,
                                     @Field("ludokinguser_name") String ludokinguser_name);

    /**
     * The Java parameter order_status is sent under the key payment_type, together with a
     * start_date and close_date range.
     */
    @FormUrlEncoded
    @POST("TransactionHistory.php")
    Call<JsonArray> txthistory(@Field("apikey") String apikey,
                               @Field("user_id") String user_id,
                               @Field("payment_type") String order_status,
                               @Field("start_date") String start_date,
                               @Field("close_date") String close_date);


    /**
     * status, statusforpaytmtransfer and addwallet all post to AddWalletAmount.php with a flag
     * field; this one adds payment_source as its extra field.
     */
    @FormUrlEncoded
    @POST("AddWalletAmount.php")
    Call<JsonArray> status(@Field("apikey") String apikey,
                           @Field("user_id") String user_id,
                           @Field("amount") String amount,
                           @Field("txt_id") String txt_id,
                           @Field("flag") String flag,
                           @Field("payment_source") String payment_source);


    /**
     * Same script and leading fields as status, but the last field is screen_shot, posted as a
     * String, so any image must already be encoded as text.
     */
    @FormUrlEncoded
    @POST("AddWalletAmount.php")
    Call<JsonArray> statusforpaytmtransfer(@Field("apikey") String apikey,
                                           @Field("user_id") String user_id,
                                           @Field("amount") String amount,
                                           @Field("txt_id") String txt_id,
                                           @Field("flag") String flag,
                                           @Field("screen_shot") String screen_shot);


    /**
     * Adds a status field and a txt_data field, so the server gets the transaction outcome and its
     * raw data in one request.
     */
    @FormUrlEncoded
    @POST("AddWalletAmount.php")
    Call<JsonArray> addwallet(@Field("apikey") String apikey,
                              @Field("user_id") String user_id,
                              @Field("amount") String amount,
                              @Field("status") String status,
                              @Field("txt_id") String txt_id,
                              @Field("flag") String flag,
                              @Field("txt_data") String txt_data);


    /**
     * Files a complaint with a subject and a query text; the name and mobile are sent from the
     * caller, not looked up.
     */
    @FormUrlEncoded
    @POST("complaint.php")
    Call<JsonArray> complain(@Field("apikey") String apikey,
                             @Field("user_id") String user_id,
                             @Field("name") String name,
                             @Field("mobile") String mobile,
                             @Field("subject") String subject,
                             @Field("query") String query);

    /**
     * Requests a withdrawal; type and upiid describe where the amount goes.
     */
    @FormUrlEncoded
    @POST("withdrawal.php")
    Call<JsonArray> withdraw(@Field("apikey") String apikey,
                             @Field("user_id") String user_id,
                             @Field("amount") String amount,
                             @Field("txt_id") String txt_id,
                             @Field("type") String type,
                             @Field("upiid") String upiid);


    @FormUrlEncoded
    @POST("PendingWithdrawal.php")
    Call<JsonArray> pendingWithdraw(@Field("apikey") String apikey,
                                    @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("RecentMoneywithdrawals.php")
    Call<JsonArray> recentMoneywithdrawals(@Field("apikey") String apikey,
                                           @Field("user_id") String user_id);


    /**
     * Fetches the full profile by username rather than by user_id.
     */
    @FormUrlEncoded
    @POST("UserFullDetails.php")
    Call<JsonArray> userFullDeails(@Field("apikey") String apikey,
                                   @Field("username") String username);


    @FormUrlEncoded
    @POST("Leaderboard.php")
    Call<JsonArray> getLeaderboard(@Field("apikey") String apikey,
                                   @Field("game_modeid") String game_modeid);


    /**
     * Takes a single date string that picks the day or period of top players.
     */
    @FormUrlEncoded
    @POST("TopPlayer.php")
    Call<JsonArray> getTopPlayers(@Field("apikey") String apikey,
                                  @Field("date") String date);

    @FormUrlEncoded
    @POST("HowtoLinks.php")
    Call<JsonArray> links(@Field("apikey") String apikey);

    @FormUrlEncoded
    @POST("ComplainLinks.php")
    Call<JsonArray> getcomplain(@Field("apikey") String apikey);

    @FormUrlEncoded
    @POST("AllQuery.php")
    Call<JsonArray> allQuery(@Field("apikey") String apikey,
                             @Field("user_id") String user_id);

    /**
     * photo is a form String, so the caller must turn the image into text before sending.
     */
    @FormUrlEncoded
    @POST("Updatephoto.php")
    Call<JsonArray> updateProfilePhoto(@Field("apikey") String apikey,
                                       @Field("user_id") String user_id,
                                       @Field("photo") String photo);

    @FormUrlEncoded
    @POST("OnlineUserCount.php")
    Call<JsonArray> onlineUserCount(@Field("apikey") String apikey);

    /**
     * Notifies about a match using the first player's username and the match's appcode.
     */
    @FormUrlEncoded
    @POST("NotifyUser.php")
    Call<JsonArray> notifyUser(@Field("apikey") String apikey,
                               @Field("match_id") String match_id,
                               @Field("first_username") String first_username,
                               @Field("appcode") String appcode);


    @FormUrlEncoded
    @POST("GameMode.php")
    Call<JsonArray> getAllGames(@Field("apikey") String apikey);


    /**
     * Changes name, ludokinguser_name and email in one request; all three are sent even when only
     * one changed.
     */
    @FormUrlEncoded
    @POST("UpdateProfile.php")
    Call<JsonArray> updateProfile(@Field("apikey") String apikey,
                                  @Field("user_id") String user_id,
                                  @Field("name") String name,
                                  @Field("ludokinguser_name") String ludokinguser_name,
                                  @Field("email") String email);


    /**
     * Sends the old password plus the new one twice; the server compares npass and cpass.
     */
    @FormUrlEncoded
    @POST("ChangePassword.php")
    Call<JsonArray> ChangePassword(@Field("apikey") String apikey,
                                   @Field("username") String username,
                                   @Field("opass") String opass,
                                   @Field("npass") String npass,
                                   @Field("cpass") String cpass);

    @FormUrlEncoded
    @POST("CheckReferCode.php")
    Call<JsonArray> checkReferCode(@Field("apikey") String apikey,
                                   @Field("refer_code") String refer_code);


    /**
     * sendChips, reqMoney, receiveMoney and pendingMoney all use SendMoney.php with a different
     * flag in the query string.
     */
    @FormUrlEncoded
    @POST("SendMoney.php?flag=sendmoney")
    Call<JsonArray> sendChips(@Field("apikey") String apikey,
                              @Field("user_id") String user_id,
                              @Field("username") String username,
                              @Field("amount") String amount);

    @FormUrlEncoded
    @POST("SendMoney.php?flag=recivedrequest")
    Call<JsonArray> reqMoney(@Field("apikey") String apikey,
                             @Field("user_id") String user_id);


    /**
     * Accepting a transfer needs its request_id and a pass_code in addition to the user_id.
     */
    @FormUrlEncoded
    @POST("SendMoney.php?flag=recivemoney")
    Call<JsonArray> receiveMoney(@Field("apikey") String apikey,
                                 @Field("user_id") String user_id,
                                 @Field("request_id") String request_id,
                                 @Field("pass_code") String pass_code);


    @FormUrlEncoded
    @POST("SendMoney.php?flag=pendingmoney")
    Call<JsonArray> pendingMoney(@Field("apikey") String apikey,
                                 @Field("user_id") String user_id);


    /**
     * sendSms and showChat share Livechat.php, take no apikey, and depend on the flag field to
     * pick sending or listing.
     */
    @FormUrlEncoded
    @POST("Livechat.php")
    Call<JsonArray> sendSms(@Field("flag") String flag,
                            @Field("sender_id") String sender_id,
                            @Field("receiver_id") String receiver_id,
                            @Field("match_id") String match_id,
                            @Field("msg") String msg);

    /**
     * Lists the chat for one match_id; the flag value picks this action.
     */
    @FormUrlEncoded
    @POST("Livechat.php")
    Call<JsonArray> showChat(@Field("flag") String flag,
                             @Field("match_id") String match_id);

    /**
     * The ifsc value becomes the whole relative path and resolves against the Retrofit instance's
     * base URL; the reply is one JsonObject rather than an array.
     */
    @GET("{ifsc}")
    Call<JsonObject> getIfscDetails(@Path("ifsc") String ifsc);

}
